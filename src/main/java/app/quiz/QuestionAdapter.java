/*
 * Binds each question in the shared SessionHolder question list to a recycled row that carries
 * controls for every answer kind. Single and true/false questions use one radio group,
 * multi-choice uses six check boxes, fill-in-the-blank uses six radio groups, and match-the-column
 * uses a six-by-six check-box grid. onBindViewHolder picks a panel from the question's type
 * string, shows only as many controls as the question's counts allow, wires listeners and then
 * restores any saved answer. The private helpers write each user tap back into the same Question
 * objects and notify the QuestionListener. A per-row clear control wipes both the widgets and the
 * stored answer, and the scrollbar methods label items and delegate depth lookups to a helper
 * built by initDepths.
 */
package app.quiz;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model3.Question;
import app.resources.SessionHolder;
import app.util.AppUtils;
import app.util.QuestionType;
import listeners.QuestionListener;

import res.ColorIds;
import res.DimenIds;
import res.IdRes;
import res.LayoutIds;
import res.RString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The adapter keeps no list of its own. Item count and every bound question are read from
 * SessionHolder.getInstance().getQuestionList() by adapter position, so that list must not change
 * size or order between a count and the binds that follow. As a scrollbar adapter it declares no
 * headers, reports zero header and row heights, and labels each element with its one-based number.
 */
public class QuestionAdapter extends
        RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>
        implements com.turingtechnologies.materialscrollbar.RecyclerHelper.IMeasurableAdapter,
        com.turingtechnologies.materialscrollbar.ICustomAdapter,
        com.turingtechnologies.materialscrollbar.ICustomScroller{
    /**
     * Null until initDepths runs. getDepthForItem, getTotalDepth and getItemIndexForScroll dereference it, so they must not be called before initDepths.
     */
    com.turingtechnologies.materialscrollbar.RecyclerHelper.DepthTable scrollHelper;
    /**
     * Used in onBindViewHolder and the helpers for the typeface call, the font-name string, the
     * clear-control colours and the top-padding dimension.
     */
    private Context mContext;



    /**
     * Called with the adapter position each time a stored answer for that question is written or
     * wiped: a single-choice tap, a blank choice, a multi or matrix toggle, or a clear.
     */
    private QuestionListener mListner;

    /**
     * Keeps both references for the adapter's life; the question data itself is always fetched
     * from SessionHolder, never passed in here.
     */
    public QuestionAdapter(Context context, QuestionListener listner){
        this.mContext = context;
        this.mListner = listner;
    }

    /**
     * viewType is ignored, so every row inflates the same item_question layout and every holder
     * carries the widgets for all four answer panels, whatever its question type.
     */
    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_question,parent,false);

        return new QuestionViewHolder(view);
    }

    /**
     * Because holders are recycled, each type branch must reset every control it uses: visibility,
     * checked state, hidden texts and the clear control. Otherwise a row would show the previous
     * question's answer. The listeners created here capture this call's position and look the
     * question up by it again when they fire.
     */
    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, final int position) {

        // Applies the question font from the string resource each time, then builds the label from
        // the one-based index run through AppUtils.formatThreeDigits plus a trailing period;
        // position 6 yields the formatted form of 7 followed by ".".
        AppUtils.applyTypeface(mContext , holder.mTvQuestionText, mContext.getString(RString.question_font));
        holder.mTvQuestionText.setText(AppUtils.formatThreeDigits(position+1)+".");
        holder.mTvQuestionText.setTextColor(Color.BLACK);
        // Restored on every bind because the ORDER branch hides this label and a recycled holder
        // may still have it hidden.
        holder.mTvQuestionText.setVisibility(View.VISIBLE);
        // This reference is used for the type, counts and saved answer during binding and by the
        // clear handler's type checks; writes in the listeners go through a fresh list lookup by
        // position.
        final Question question = SessionHolder.getInstance().getQuestionList().get(position);

        // Single-choice and true/false share the singleChoiceGroup panel. The match is
        // case-insensitive against the enum constants' toString, so a type of "singlechoice" also
        // lands here if the constant prints as SINGLECHOICE.
        if(question.getType().equalsIgnoreCase(QuestionType.SINGLECHOICE.toString()) || question.getType().equalsIgnoreCase(QuestionType.BOOLEANCHOICE.toString())){

            holder.booleanLayout.setVisibility(View.VISIBLE);
            holder.multiLayout.setVisibility(View.GONE);
            holder.fibLayout.setVisibility(View.GONE);
            holder.matrixLayout.setVisibility(View.GONE);
            holder.mTvClearText.setVisibility(View.VISIBLE);
            // Starts disabled with the disabled colour; the restore step below re-enables it only
            // if a saved answer maps to an existing radio button.
            holder.mTvClearText.setEnabled(false);
            // The radio and multi panels centre the clear container at full row height with no
            // padding, while the blank and matrix panels use wrap-content height with a top
            // padding. Each branch therefore sets its own params, or a recycled row would keep the
            // other layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            holder.mClearContainer.setLayoutParams(params);
            holder.mClearContainer.setPadding(0,0,0,0);
            holder.mClearContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_disabled));
            // Alternating shading by position parity: even positions get white and odd ones get
            // the row_alternate colour, so position 3 is shaded and position 4 is white.
            if(position % 2 == 0)
                holder.mRowDivider.setBackgroundColor(Color.WHITE);
            else
                holder.mRowDivider.setBackgroundColor(mContext.getResources().getColor(ColorIds.row_alternate));
            // Each radio button's tag must be a numeric string (parseInt on getTag().toString()),
            // read as that option's one-based number. A button is shown only when that number is
            // at most getOptionCount(); with tags 1 to 6 in order, an option count of 2 shows A
            // and B and hides C to F.
            if(Integer.parseInt(holder.radioButtonA.getTag().toString()) <= question.getOptionCount()){
                holder.radioButtonA.setVisibility(View.VISIBLE);
            }
            else {
                holder.radioButtonA.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.radioButtonB.getTag().toString()) <= question.getOptionCount()){
                holder.radioButtonB.setVisibility(View.VISIBLE);
            }
            else {
                holder.radioButtonB.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.radioButtonC.getTag().toString()) <= question.getOptionCount()){
                holder.radioButtonC.setVisibility(View.VISIBLE);
            }
            else {
                holder.radioButtonC.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.radioButtonD.getTag().toString()) <= question.getOptionCount()){
                holder.radioButtonD.setVisibility(View.VISIBLE);
            }
            else {
                holder.radioButtonD.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.radioButtonE.getTag().toString()) <= question.getOptionCount()){
                holder.radioButtonE.setVisibility(View.VISIBLE);
            }
            else {
                holder.radioButtonE.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.radioButtonF.getTag().toString()) <= question.getOptionCount()){
                holder.radioButtonF.setVisibility(View.VISIBLE);
            }
            else {
                holder.radioButtonF.setVisibility(View.GONE);
            }

            // The listener is attached before the saved answer is restored, so the restoring
            // setChecked and clearCheck calls also reach it. The isPressed test keeps those
            // programmatic changes from being recorded; only a change made through a button the
            // user is pressing writes to the question.
            holder.singleChoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View radioButton = group.findViewById(checkedId);

                    if (radioButton != null && radioButton.isPressed()) {
                        // indexOfChild counts every child of the group, hidden ones included, so
                        // the stored number depends on the radio buttons being direct children in
                        // A-to-F order. Tapping the third child gives idx 2 and stores the answer
                        // "3".
                        int idx = group.indexOfChild(radioButton);
                        if (idx != -1) {
                            int idxAnswer = idx + 1;
                            SessionHolder.getInstance().getQuestionList().get(position).setStudentAnswer("" + idxAnswer);

                            // The answer log keeps every selection in order, comma-separated:
                            // choosing option 2 and then option 4 leaves the student answer "4"
                            // and the log "2,4".
                            if (TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(position).getAnswerLog())) {
                                SessionHolder.getInstance().getQuestionList().get(position).setAnswerLog("" + idxAnswer);

                            } else {
                                SessionHolder.getInstance().getQuestionList().get(position).setAnswerLog(SessionHolder.getInstance().getQuestionList().get(position).getAnswerLog() + "," + idxAnswer);
                            }
                            mListner.onAnswerChanged(position);
                            // Enables this holder's clear control directly, because no rebind
                            // follows the listener call from here.
                            holder.mTvClearText.setEnabled(true);
                            holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

                        }
                    }

                }
            });

            // An empty string and "-1" both mean no saved answer, so every button is unchecked and
            // the clear control stays disabled.
            if(TextUtils.isEmpty(question.getStudentAnswer()) || question.getStudentAnswer().equalsIgnoreCase("-1")){

                holder.singleChoiceGroup.clearCheck();
                holder.mTvClearText.setEnabled(false);
                holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_disabled));

            }

            else if (!TextUtils.isEmpty(question.getStudentAnswer()) && !question.getStudentAnswer().equalsIgnoreCase("-1")) {
                // True/false and single-choice store different numbers. For true/false a stored 1
                // maps to the first child and any other parsed value to the second; for
                // single-choice a stored n maps to child n-1, so "3" checks the third button.
                // parseIntSafe supplies the number in both cases.
                int anssignedIdx = 0;
                if (question.getType().equalsIgnoreCase(QuestionType.BOOLEANCHOICE.toString())) {
                    if (AppUtils.parseIntSafe(question.getStudentAnswer()) == 1)
                        anssignedIdx = 0;
                    else
                        anssignedIdx = 1;
                } else
                    anssignedIdx = AppUtils.parseIntSafe(question.getStudentAnswer()) - 1;
                // ViewGroup.getChildAt returns null for an index outside the group, so a stored
                // value that maps below 0 or past the last child checks nothing and leaves the
                // clear control disabled.
                if(((RadioButton)holder.singleChoiceGroup.getChildAt(anssignedIdx))!=null){
                    ((RadioButton) holder.singleChoiceGroup.getChildAt(anssignedIdx)).setChecked(true);
                    holder.mTvClearText.setEnabled(true);
                    holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));
                }
            }
        }else if(question.getType().equalsIgnoreCase(QuestionType.MULTICHOICE.toString())){
            // Multi-choice panel: six independent check boxes whose selections are kept as
            // option-number strings in the question's selected-options list.
            holder.booleanLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.VISIBLE);
            holder.fibLayout.setVisibility(View.GONE);
            holder.matrixLayout.setVisibility(View.GONE);
            holder.mTvClearText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            holder.mClearContainer.setLayoutParams(params);
            holder.mClearContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            holder.mClearContainer.setPadding(0,0,0,0);
            if(position % 2 == 0)
                holder.mRowDivider.setBackgroundColor(Color.WHITE);
            else
                holder.mRowDivider.setBackgroundColor(mContext.getResources().getColor(ColorIds.row_alternate));
            // The same tag rule as the radio buttons: each check box tag is parsed as its
            // one-based option number and compared with getOptionCount(), so a four-option
            // question hides E and F when the tags run 1 to 6.
            if(Integer.parseInt(holder.checkBoxA.getTag().toString()) <= question.getOptionCount()){
                holder.checkBoxA.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxA.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxB.getTag().toString()) <= question.getOptionCount()){
                holder.checkBoxB.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxB.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxC.getTag().toString()) <= question.getOptionCount()){
                holder.checkBoxC.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxC.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxD.getTag().toString()) <= question.getOptionCount()){
                holder.checkBoxD.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxD.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxE.getTag().toString()) <= question.getOptionCount()){
                holder.checkBoxE.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxE.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxF.getTag().toString()) <= question.getOptionCount()){
                holder.checkBoxF.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxF.setVisibility(View.GONE);
            }



            // Each box passes its fixed option string, "1" for A through "6" for F, to
            // onMultiChoiceChanged. The listeners are set before the reset below, so the
            // setChecked(false) calls reach them too; since those boxes are not pressed, nothing
            // is logged or stored.
            holder.checkBoxA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMultiChoiceChanged(buttonView,isChecked,position,"1",holder.mTvClearText);

                }
            });
            holder.checkBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMultiChoiceChanged(buttonView,isChecked,position,"2",holder.mTvClearText);
                }
            });
            holder.checkBoxC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMultiChoiceChanged(buttonView,isChecked,position,"3",holder.mTvClearText);
                }
            });
            holder.checkBoxD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMultiChoiceChanged(buttonView,isChecked,position,"4",holder.mTvClearText);
                }
            });
            holder.checkBoxE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMultiChoiceChanged(buttonView,isChecked,position,"5",holder.mTvClearText);
                }
            });
            holder.checkBoxF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMultiChoiceChanged(buttonView,isChecked,position,"6",holder.mTvClearText);
                }
            });


            // Every box is unchecked first because a recycled holder may carry checks from another
            // question. The clear control starts disabled and is re-enabled only if the restore
            // below checks at least one box.
            holder.checkBoxA.setChecked(false);
            holder.checkBoxB.setChecked(false);
            holder.checkBoxC.setChecked(false);
            holder.checkBoxD.setChecked(false);
            holder.checkBoxE.setChecked(false);
            holder.checkBoxF.setChecked(false);
            holder.mTvClearText.setEnabled(false);
            holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_disabled));

            // Restore walks idx from 0 up to getOptionCount()-1 and checks the box for option
            // idx+1 when that string is in the list. Saved options ["2","5"] with an option count
            // of 4 check only B: option 5 is past the count and never reached, and idx values of 6
            // and above match no box.
            if(question.getSelectedOptions()!=null && question.getSelectedOptions().size()>0){
                boolean isCheckSet = false;
                ArrayList<String> selectedAnsList = question.getSelectedOptions();
                if(question.getSelectedOptions().size()>0){
                    for(int idx = 0; idx<question.getOptionCount(); idx++){
                        if(idx == 0 && selectedAnsList.contains(Integer.toString(1))) {
                            holder.checkBoxA.setChecked(true);
                            isCheckSet = true;
                        }
                        else if(idx == 1 && selectedAnsList.contains(Integer.toString(2))) {
                            holder.checkBoxB.setChecked(true);
                            isCheckSet = true;
                        }
                        else if(idx == 2 && selectedAnsList.contains(Integer.toString(3))) {
                            holder.checkBoxC.setChecked(true);
                            isCheckSet = true;
                        }
                        else if(idx == 3 && selectedAnsList.contains(Integer.toString(4))) {
                            holder.checkBoxD.setChecked(true);
                            isCheckSet = true;
                        }
                        else if(idx == 4 && selectedAnsList.contains(Integer.toString(5))) {
                            holder.checkBoxE.setChecked(true);
                            isCheckSet = true;
                        }
                        else if(idx == 5 && selectedAnsList.contains(Integer.toString(6))) {
                            holder.checkBoxF.setChecked(true);
                            isCheckSet = true;
                        }
                    }

                }
                // isCheckSet is true only when some box was actually checked, so a list holding
                // only out-of-range options leaves the clear control disabled.
                if(isCheckSet) {
                    holder.mTvClearText.setEnabled(true);
                    holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));
                }

            }

        }else if(question.getType().equalsIgnoreCase(QuestionType.FIB.toString())) {
            // Fill-in-the-blank panel: up to six blanks, each a radio group whose chosen child
            // index is kept per blank in the question's fibAnswers map.
            holder.fibLayout.setVisibility(View.VISIBLE);
            holder.booleanLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.GONE);
            holder.matrixLayout.setVisibility(View.GONE);
            holder.mTvClearText.setVisibility(View.VISIBLE);
            holder.mTvClearText.setEnabled(false);
            // This panel and the matrix panel always use a white divider, unlike the parity
            // shading of the radio and multi panels.
            holder.mRowDivider.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            holder.mClearContainer.setLayoutParams(params);
            // The top padding comes from the clear_top_padding dimension, truncated from float
            // pixels to int by the cast.
            holder.mClearContainer.setPadding(0,(int)mContext.getResources().getDimension(DimenIds.clear_top_padding),0,0);
            holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_disabled));

            // Blank rows follow the same tag rule: a blank is shown while its parsed tag is at
            // most getOptionCount(), so here the option count is the number of blanks.
            if(Integer.parseInt(holder.fib1.getTag().toString()) <= question.getOptionCount()){
                holder.fib1.setVisibility(View.VISIBLE);
            }
            else {
                holder.fib1.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.fib2.getTag().toString()) <= question.getOptionCount()){
                holder.fib2.setVisibility(View.VISIBLE);
            }
            else {
                holder.fib2.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.fib3.getTag().toString()) <= question.getOptionCount()){
                holder.fib3.setVisibility(View.VISIBLE);
            }
            else {
                holder.fib3.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.fib4.getTag().toString()) <= question.getOptionCount()){
                holder.fib4.setVisibility(View.VISIBLE);
            }
            else {
                holder.fib4.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.fib5.getTag().toString()) <= question.getOptionCount()){
                holder.fib5.setVisibility(View.VISIBLE);
            }
            else {
                holder.fib5.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.fib6.getTag().toString()) <= question.getOptionCount()){
                holder.fib6.setVisibility(View.VISIBLE);
            }
            else {
                holder.fib6.setVisibility(View.GONE);
            }



            // Each group's listener passes its own hidden text view and a zero-based blank index,
            // 0 for the first group through 5 for the sixth. That index is the key under which
            // onFibRadioChanged stores the choice.
            holder.fibRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    onFibRadioChanged(group,checkedId,position,holder.tvFIBoption1,0,holder.mTvClearText);

                }
            });

            holder.fibRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    onFibRadioChanged(group,checkedId,position,holder.tvFIBoption2,1,holder.mTvClearText);

                }
            });
            holder.fibRadioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    onFibRadioChanged(group,checkedId,position,holder.tvFIBoption3,2,holder.mTvClearText);

                }
            });
            holder.fibRadioGroup4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    onFibRadioChanged(group,checkedId,position,holder.tvFIBoption4,3,holder.mTvClearText);

                }
            });
            holder.fibRadioGroup5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    onFibRadioChanged(group,checkedId,position,holder.tvFIBoption5,4,holder.mTvClearText);

                }
            });
            holder.fibRadioGroup6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    onFibRadioChanged(group,checkedId,position,holder.tvFIBoption6,5,holder.mTvClearText);

                }
            });



            // All six groups are unchecked and the hidden texts emptied before the restore. The
            // clearCheck calls reach the listeners above, but no button is pressed, so
            // onFibRadioChanged records nothing.
            holder.fibRadioGroup1.clearCheck();
            holder.fibRadioGroup2.clearCheck();
            holder.fibRadioGroup3.clearCheck();
            holder.fibRadioGroup4.clearCheck();
            holder.fibRadioGroup5.clearCheck();
            holder.fibRadioGroup6.clearCheck();

            holder.tvFIBoption1.setText("");
            holder.tvFIBoption2.setText("");
            holder.tvFIBoption3.setText("");
            holder.tvFIBoption4.setText("");
            holder.tvFIBoption5.setText("");
            holder.tvFIBoption6.setText("");

            holder.mTvClearText.setEnabled(false);
            holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_disabled));
            // fibAnswerMap maps a blank's zero-based index to the child index chosen in that
            // blank's group, with -1 treated as no choice. Only blanks below getOptionCount() are
            // restored. With {0:2, 1:-1} and two blanks, the first group's third child is checked
            // and its text set to "2", while the second stays empty.
            HashMap<Integer,Integer> fibAnswerMap = SessionHolder.getInstance().getQuestionList().get(position).getFibAnswers();
            for(int idx = 0; idx<question.getOptionCount(); idx++){
                if(fibAnswerMap!=null) {
                    if (idx == 0) {
                        if(fibAnswerMap.containsKey(0)){
                            // The stored index is passed straight to getChildAt and cast to
                            // RadioButton, so it must name an existing radio-button child of the
                            // group.
                            int fib1SelectedId = fibAnswerMap.get(0);
                            if(fib1SelectedId!=-1){
                                ((RadioButton)holder.fibRadioGroup1.getChildAt(fib1SelectedId)).setChecked(true);
                                // The hidden text mirrors the stored child index as decimal text,
                                // the same value onFibRadioChanged writes on a tap.
                                holder.tvFIBoption1.setText("" + fib1SelectedId);
                                holder.mTvClearText.setEnabled(true);
                                holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

                            }
                        }
                    }
                    if (idx == 1) {
                        if(fibAnswerMap.containsKey(1)){
                            int fib2SelectedId = fibAnswerMap.get(1);
                            if(fib2SelectedId!=-1){
                                ((RadioButton)holder.fibRadioGroup2.getChildAt(fib2SelectedId)).setChecked(true);
                                holder.tvFIBoption2.setText("" + fib2SelectedId);
                                holder.mTvClearText.setEnabled(true);
                                holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

                            }
                        }
                    }
                    if (idx == 2) {
                        if(fibAnswerMap.containsKey(2)){
                            int fib3SelectedId = fibAnswerMap.get(2);
                            if(fib3SelectedId!=-1){
                                ((RadioButton)holder.fibRadioGroup3.getChildAt(fib3SelectedId)).setChecked(true);
                                holder.tvFIBoption3.setText("" + fib3SelectedId);
                                holder.mTvClearText.setEnabled(true);
                                holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

                            }
                        }
                    }
                    if (idx == 3) {
                        if(fibAnswerMap.containsKey(3)){
                            int fib4SelectedId = fibAnswerMap.get(3);
                            if(fib4SelectedId!=-1){
                                ((RadioButton)holder.fibRadioGroup4.getChildAt(fib4SelectedId)).setChecked(true);
                                holder.tvFIBoption4.setText("" + fib4SelectedId);
                                holder.mTvClearText.setEnabled(true);
                                holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

                            }
                        }
                    }
                    if (idx == 4) {
                        if(fibAnswerMap.containsKey(4)){
                            int fib5SelectedId = fibAnswerMap.get(4);
                            if(fib5SelectedId!=-1){
                                ((RadioButton)holder.fibRadioGroup5.getChildAt(fib5SelectedId)).setChecked(true);
                                holder.tvFIBoption5.setText("" + fib5SelectedId);
                                holder.mTvClearText.setEnabled(true);
                                holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

                            }
                        }
                    }
                    if (idx == 5) {
                        if(fibAnswerMap.containsKey(5)){
                            int fib6SelectedId = fibAnswerMap.get(5);
                            if(fib6SelectedId!=-1){
                                ((RadioButton)holder.fibRadioGroup6.getChildAt(fib6SelectedId)).setChecked(true);
                                holder.tvFIBoption6.setText("" + fib6SelectedId);
                                holder.mTvClearText.setEnabled(true);
                                holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

                            }
                        }
                    }
                }

            }
        }else if(question.getType().equalsIgnoreCase(QuestionType.MATCHCOLUMN.toString())){

            // Match-the-column panel: a grid of rows A to F and columns p to u. Answers are kept
            // as a map from row number 1 to 6 to a list of column strings "1" to "6".
            holder.booleanLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.GONE);
            holder.fibLayout.setVisibility(View.GONE);
            holder.matrixLayout.setVisibility(View.VISIBLE);
            holder.mTvClearText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            holder.mClearContainer.setLayoutParams(params);
            holder.mClearContainer.setPadding(0,(int)mContext.getResources().getDimension(DimenIds.clear_top_padding),0,0);
            holder.mRowDivider.setBackgroundColor(Color.WHITE);

            // Rows are shown or hidden by the question's row count; the columns inside each row
            // are handled by the tag checks that follow.
            setRowVisibility(holder, question);

            // Each grid box's tag is parsed and compared with getColumnCount() rather than the
            // option count. All six rows use the same test, so with tags 1 to 6 a column count of
            // 3 shows only the p, q and r boxes in every visible row.
            if(Integer.parseInt(holder.checkBoxMatrixA_p.getTag().toString()) <= question.getColumnCount()){
               holder.checkBoxMatrixA_p.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixA_p.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixA_q.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixA_q.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixA_q.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixA_r.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixA_r.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixA_r.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixA_s.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixA_s.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixA_s.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixA_t.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixA_t.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixA_t.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixA_u.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixA_u.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixA_u.setVisibility(View.GONE);
            }

            if(Integer.parseInt(holder.checkBoxMatrixB_p.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixB_p.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixB_p.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixB_q.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixB_q.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixB_q.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixB_r.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixB_r.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixB_r.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixB_s.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixB_s.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixB_s.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixB_t.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixB_t.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixB_t.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixB_u.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixB_u.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixB_u.setVisibility(View.GONE);
            }

            if(Integer.parseInt(holder.checkBoxMatrixC_p.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixC_p.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixC_p.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixC_q.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixC_q.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixC_q.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixC_r.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixC_r.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixC_r.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixC_s.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixC_s.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixC_s.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixC_t.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixC_t.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixC_t.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixC_u.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixC_u.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixC_u.setVisibility(View.GONE);
            }

            if(Integer.parseInt(holder.checkBoxMatrixD_p.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixD_p.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixD_p.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixD_q.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixD_q.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixD_q.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixD_r.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixD_r.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixD_r.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixD_s.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixD_s.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixD_s.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixD_t.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixD_t.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixD_t.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixD_u.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixD_u.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixD_u.setVisibility(View.GONE);
            }

            if(Integer.parseInt(holder.checkBoxMatrixE_p.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixE_p.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixE_p.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixE_q.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixE_q.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixE_q.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixE_r.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixE_r.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixE_r.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixE_s.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixE_s.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixE_s.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixE_t.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixE_t.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixE_t.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixE_u.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixE_u.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixE_u.setVisibility(View.GONE);
            }

            if(Integer.parseInt(holder.checkBoxMatrixF_p.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixF_p.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixF_p.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixF_q.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixF_q.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixF_q.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixF_r.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixF_r.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixF_r.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixF_s.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixF_s.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixF_s.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixF_t.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixF_t.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixF_t.setVisibility(View.GONE);
            }
            if(Integer.parseInt(holder.checkBoxMatrixF_u.getTag().toString()) <= question.getColumnCount()){
                holder.checkBoxMatrixF_u.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxMatrixF_u.setVisibility(View.GONE);
            }




            // Each grid box passes its row number (A=1 through F=6) and its column string (p="1"
            // through u="6"). So checkBoxMatrixC_r reports row 3 and column "3", and
            // checkBoxMatrixF_p reports row 6 and column "1".
            holder.checkBoxMatrixA_p.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView, isChecked, position, 1, "1", holder.mTvClearText);

                }
            });


            holder.checkBoxMatrixA_q.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,1,"2",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixA_r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,1,"3",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixA_s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,1,"4",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixA_t.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,1,"5",holder.mTvClearText);
                }
            });
            holder.checkBoxMatrixA_u.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,1,"6",holder.mTvClearText);

                }
            });

            holder.checkBoxMatrixB_p.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,2,"1",holder.mTvClearText);

                }
            });

            holder.checkBoxMatrixB_q.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,2,"2",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixB_r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,2,"3",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixB_s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,2,"4",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixB_t.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,2,"5",holder.mTvClearText);
                }
            });
            holder.checkBoxMatrixB_u.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,2,"6",holder.mTvClearText);

                }
            });

            holder.checkBoxMatrixC_p.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,3,"1",holder.mTvClearText);
                }
            });


            holder.checkBoxMatrixC_q.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,3,"2",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixC_r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,3,"3",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixC_s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,3,"4",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixC_t.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,3,"5",holder.mTvClearText);
                }
            });
            holder.checkBoxMatrixC_u.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,3,"6",holder.mTvClearText);

                }
            });

            holder.checkBoxMatrixD_p.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,4,"1",holder.mTvClearText);
                }
            });


            holder.checkBoxMatrixD_q.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,4,"2",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixD_r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,4,"3",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixD_s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,4,"4",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixD_t.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,4,"5",holder.mTvClearText);
                }
            });
            holder.checkBoxMatrixD_u.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,4,"6",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixE_p.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,5,"1",holder.mTvClearText);
                }
            });


            holder.checkBoxMatrixE_q.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,5,"2",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixE_r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,5,"3",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixE_s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,5,"4",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixE_t.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,5,"5",holder.mTvClearText);
                }
            });
            holder.checkBoxMatrixE_u.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,5,"6",holder.mTvClearText);

                }
            });

            holder.checkBoxMatrixF_p.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,6,"1",holder.mTvClearText);
                }
            });


            holder.checkBoxMatrixF_q.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,6,"2",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixF_r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,6,"3",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixF_s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,6,"4",holder.mTvClearText);

                }
            });
            holder.checkBoxMatrixF_t.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onMatrixOptionChanged(buttonView,isChecked,position,6,"5",holder.mTvClearText);
                }
            });
            holder.checkBoxMatrixF_u.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMatrixOptionChanged(buttonView,isChecked,position,6,"6",holder.mTvClearText);

                }
            });


            // Read through a fresh lookup by position. The null check below covers questions with
            // no matrix answer yet.
            HashMap<Integer, ArrayList<String>> extraAnsMap = SessionHolder.getInstance().getQuestionList().get(position).getMatrixAnswers();
            // All 36 boxes are unchecked because a recycled holder may carry another question's
            // grid. These calls reach the listeners set above, but no box is pressed, so
            // onMatrixOptionChanged changes nothing.
            holder.checkBoxMatrixA_p.setChecked(false);
            holder.checkBoxMatrixA_q.setChecked(false);
            holder.checkBoxMatrixA_r.setChecked(false);
            holder.checkBoxMatrixA_s.setChecked(false);
            holder.checkBoxMatrixA_t.setChecked(false);
            holder.checkBoxMatrixA_u.setChecked(false);

            holder.checkBoxMatrixB_p.setChecked(false);
            holder.checkBoxMatrixB_q.setChecked(false);
            holder.checkBoxMatrixB_r.setChecked(false);
            holder.checkBoxMatrixB_s.setChecked(false);
            holder.checkBoxMatrixB_t.setChecked(false);
            holder.checkBoxMatrixB_u.setChecked(false);

            holder.checkBoxMatrixC_p.setChecked(false);
            holder.checkBoxMatrixC_q.setChecked(false);
            holder.checkBoxMatrixC_r.setChecked(false);
            holder.checkBoxMatrixC_s.setChecked(false);
            holder.checkBoxMatrixC_t.setChecked(false);
            holder.checkBoxMatrixC_u.setChecked(false);

            holder.checkBoxMatrixD_p.setChecked(false);
            holder.checkBoxMatrixD_q.setChecked(false);
            holder.checkBoxMatrixD_r.setChecked(false);
            holder.checkBoxMatrixD_s.setChecked(false);
            holder.checkBoxMatrixD_t.setChecked(false);
            holder.checkBoxMatrixD_u.setChecked(false);

            holder.checkBoxMatrixE_p.setChecked(false);
            holder.checkBoxMatrixE_q.setChecked(false);
            holder.checkBoxMatrixE_r.setChecked(false);
            holder.checkBoxMatrixE_s.setChecked(false);
            holder.checkBoxMatrixE_t.setChecked(false);
            holder.checkBoxMatrixE_u.setChecked(false);

            holder.checkBoxMatrixF_p.setChecked(false);
            holder.checkBoxMatrixF_q.setChecked(false);
            holder.checkBoxMatrixF_r.setChecked(false);
            holder.checkBoxMatrixF_s.setChecked(false);
            holder.checkBoxMatrixF_t.setChecked(false);
            holder.checkBoxMatrixF_u.setChecked(false);
            holder.mTvClearText.setEnabled(false);
            holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_disabled));
            // Each row key present in the map checks the boxes whose column strings appear in its
            // list. With {2:["4","1"]}, B_p and B_s are checked. The clear control is enabled
            // whenever a row key exists, even if its list has become empty after unchecks.
            if(extraAnsMap!=null){
                if(extraAnsMap.containsKey(1)){
                    ArrayList<String> selectedAnsList = extraAnsMap.get(1);
                    // Sorts, in place, the list object the map returned before the membership
                    // tests; the tests give the same checks in any order.
                    Collections.sort(selectedAnsList);
                    if(selectedAnsList.contains("1"))
                        holder.checkBoxMatrixA_p.setChecked(true);
                    if(selectedAnsList.contains("2"))
                        holder.checkBoxMatrixA_q.setChecked(true);
                    if(selectedAnsList.contains("3"))
                        holder.checkBoxMatrixA_r.setChecked(true);
                    if(selectedAnsList.contains("4"))
                        holder.checkBoxMatrixA_s.setChecked(true);
                    if(selectedAnsList.contains("5"))
                        holder.checkBoxMatrixA_t.setChecked(true);
                    if(selectedAnsList.contains("6"))
                        holder.checkBoxMatrixA_u.setChecked(true);
                    holder.mTvClearText.setEnabled(true);
                    holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));
                }
                if(extraAnsMap.containsKey(2)){
                    ArrayList<String> selectedAnsList = extraAnsMap.get(2);
                    Collections.sort(selectedAnsList);
                    if(selectedAnsList.contains("1"))
                        holder.checkBoxMatrixB_p.setChecked(true);
                    if(selectedAnsList.contains("2"))
                        holder.checkBoxMatrixB_q.setChecked(true);
                    if(selectedAnsList.contains("3"))
                        holder.checkBoxMatrixB_r.setChecked(true);
                    if(selectedAnsList.contains("4"))
                        holder.checkBoxMatrixB_s.setChecked(true);
                    if(selectedAnsList.contains("5"))
                        holder.checkBoxMatrixB_t.setChecked(true);
                    if(selectedAnsList.contains("6"))
                        holder.checkBoxMatrixB_u.setChecked(true);
                    holder.mTvClearText.setEnabled(true);
                    holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

                }
                if(extraAnsMap.containsKey(3)){
                    ArrayList<String> selectedAnsList = extraAnsMap.get(3);
                    Collections.sort(selectedAnsList);
                    if(selectedAnsList.contains("1"))
                        holder.checkBoxMatrixC_p.setChecked(true);
                    if(selectedAnsList.contains("2"))
                        holder.checkBoxMatrixC_q.setChecked(true);
                    if(selectedAnsList.contains("3"))
                        holder.checkBoxMatrixC_r.setChecked(true);
                    if(selectedAnsList.contains("4"))
                        holder.checkBoxMatrixC_s.setChecked(true);
                    if(selectedAnsList.contains("5"))
                        holder.checkBoxMatrixC_t.setChecked(true);
                    if(selectedAnsList.contains("6"))
                        holder.checkBoxMatrixC_u.setChecked(true);
                    holder.mTvClearText.setEnabled(true);
                    holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));


                }
                if(extraAnsMap.containsKey(4)){
                    ArrayList<String> selectedAnsList = extraAnsMap.get(4);
                    Collections.sort(selectedAnsList);
                    if(selectedAnsList.contains("1"))
                        holder.checkBoxMatrixD_p.setChecked(true);
                    if(selectedAnsList.contains("2"))
                        holder.checkBoxMatrixD_q.setChecked(true);
                    if(selectedAnsList.contains("3"))
                        holder.checkBoxMatrixD_r.setChecked(true);
                    if(selectedAnsList.contains("4"))
                        holder.checkBoxMatrixD_s.setChecked(true);
                    if(selectedAnsList.contains("5"))
                        holder.checkBoxMatrixD_t.setChecked(true);
                    if(selectedAnsList.contains("6"))
                        holder.checkBoxMatrixD_u.setChecked(true);
                    holder.mTvClearText.setEnabled(true);
                    holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

                }
                if(extraAnsMap.containsKey(5)){
                    ArrayList<String> selectedAnsList = extraAnsMap.get(5);
                    Collections.sort(selectedAnsList);
                    if(selectedAnsList.contains("1"))
                        holder.checkBoxMatrixE_p.setChecked(true);
                    if(selectedAnsList.contains("2"))
                        holder.checkBoxMatrixE_q.setChecked(true);
                    if(selectedAnsList.contains("3"))
                        holder.checkBoxMatrixE_r.setChecked(true);
                    if(selectedAnsList.contains("4"))
                        holder.checkBoxMatrixE_s.setChecked(true);
                    if(selectedAnsList.contains("5"))
                        holder.checkBoxMatrixE_t.setChecked(true);
                    if(selectedAnsList.contains("6"))
                        holder.checkBoxMatrixE_u.setChecked(true);
                    holder.mTvClearText.setEnabled(true);
                    holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

                }
                if(extraAnsMap.containsKey(6)){
                    ArrayList<String> selectedAnsList = extraAnsMap.get(6);
                    Collections.sort(selectedAnsList);
                    if(selectedAnsList.contains("1"))
                        holder.checkBoxMatrixF_p.setChecked(true);
                    if(selectedAnsList.contains("2"))
                        holder.checkBoxMatrixF_q.setChecked(true);
                    if(selectedAnsList.contains("3"))
                        holder.checkBoxMatrixF_r.setChecked(true);
                    if(selectedAnsList.contains("4"))
                        holder.checkBoxMatrixF_s.setChecked(true);
                    if(selectedAnsList.contains("5"))
                        holder.checkBoxMatrixF_t.setChecked(true);
                    if(selectedAnsList.contains("6"))
                        holder.checkBoxMatrixF_u.setChecked(true);
                    holder.mTvClearText.setEnabled(true);
                    holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));
                }

            }
        }else if(question.getType().equals(QuestionType.ORDER.toString())){
            // ORDER questions show no number label, clear control or answer panel, so this row
            // renders only what the layout holds outside those views. The type test here is
            // exact-case equals, unlike the case-insensitive tests above.
            holder.mTvQuestionText.setVisibility(View.GONE);
            holder.mTvClearText.setVisibility(View.GONE);
            holder.booleanLayout.setVisibility(View.GONE);
            holder.fibLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.GONE);
            holder.matrixLayout.setVisibility(View.GONE);
          }

        // The handler is attached on every bind, whatever the type, so it replaces any handler
        // from an earlier bind of this holder. It acts only when the clear text is both visible
        // and enabled. Its type tests use exact-case equals, so a type that matched above only
        // through equalsIgnoreCase gets no widget reset here, though the answer and log below are
        // still emptied.
        holder.mClearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(holder.mTvClearText.getVisibility() == View.VISIBLE) {
                    if (holder.mTvClearText.isEnabled()) {
                        if (question.getType().equals(QuestionType.SINGLECHOICE.toString()) || question.getType().equals(QuestionType.BOOLEANCHOICE.toString())) {
                            // clearCheck fires the group listener without a pressed button, so
                            // nothing is written there; the stored answer is emptied further down
                            // instead.
                            holder.singleChoiceGroup.clearCheck();
                        }else if(question.getType().equals(QuestionType.FIB.toString())){
                            holder.fibRadioGroup1.clearCheck();
                            holder.fibRadioGroup2.clearCheck();
                            holder.fibRadioGroup3.clearCheck();
                            holder.fibRadioGroup4.clearCheck();
                            holder.fibRadioGroup5.clearCheck();
                            holder.fibRadioGroup6.clearCheck();

                            holder.tvFIBoption1.setText("");
                            holder.tvFIBoption2.setText("");
                            holder.tvFIBoption3.setText("");
                            holder.tvFIBoption4.setText("");
                            holder.tvFIBoption5.setText("");
                            holder.tvFIBoption6.setText("");
                            // Widget resets never write through the listeners because no view is
                            // pressed, so each kind's stored answer is nulled here explicitly: the
                            // blank map here, the option list and the matrix map in the branches
                            // below.
                            SessionHolder.getInstance().getQuestionList().get(position).setFibAnswers(null);


                        }else if(question.getType().equals(QuestionType.MULTICHOICE.toString())){

                            holder.checkBoxA.setChecked(false);
                            holder.checkBoxB.setChecked(false);
                            holder.checkBoxC.setChecked(false);
                            holder.checkBoxD.setChecked(false);
                            holder.checkBoxE.setChecked(false);
                            holder.checkBoxF.setChecked(false);
                            SessionHolder.getInstance().getQuestionList().get(position).setSelectedOptions(null);

                        }else if(question.getType().equals(QuestionType.MATCHCOLUMN.toString())){

                            holder.checkBoxMatrixA_p.setChecked(false);
                            holder.checkBoxMatrixA_q.setChecked(false);
                            holder.checkBoxMatrixA_r.setChecked(false);
                            holder.checkBoxMatrixA_s.setChecked(false);
                            holder.checkBoxMatrixA_t.setChecked(false);
                            holder.checkBoxMatrixA_u.setChecked(false);

                            holder.checkBoxMatrixB_p.setChecked(false);
                            holder.checkBoxMatrixB_q.setChecked(false);
                            holder.checkBoxMatrixB_r.setChecked(false);
                            holder.checkBoxMatrixB_s.setChecked(false);
                            holder.checkBoxMatrixB_t.setChecked(false);
                            holder.checkBoxMatrixB_u.setChecked(false);

                            holder.checkBoxMatrixC_p.setChecked(false);
                            holder.checkBoxMatrixC_q.setChecked(false);
                            holder.checkBoxMatrixC_r.setChecked(false);
                            holder.checkBoxMatrixC_s.setChecked(false);
                            holder.checkBoxMatrixC_t.setChecked(false);
                            holder.checkBoxMatrixC_u.setChecked(false);

                            holder.checkBoxMatrixD_p.setChecked(false);
                            holder.checkBoxMatrixD_q.setChecked(false);
                            holder.checkBoxMatrixD_r.setChecked(false);
                            holder.checkBoxMatrixD_s.setChecked(false);
                            holder.checkBoxMatrixD_t.setChecked(false);
                            holder.checkBoxMatrixD_u.setChecked(false);

                            holder.checkBoxMatrixE_p.setChecked(false);
                            holder.checkBoxMatrixE_q.setChecked(false);
                            holder.checkBoxMatrixE_r.setChecked(false);
                            holder.checkBoxMatrixE_s.setChecked(false);
                            holder.checkBoxMatrixE_t.setChecked(false);
                            holder.checkBoxMatrixE_u.setChecked(false);

                            holder.checkBoxMatrixF_p.setChecked(false);
                            holder.checkBoxMatrixF_q.setChecked(false);
                            holder.checkBoxMatrixF_r.setChecked(false);
                            holder.checkBoxMatrixF_s.setChecked(false);
                            holder.checkBoxMatrixF_t.setChecked(false);
                            holder.checkBoxMatrixF_u.setChecked(false);
                            SessionHolder.getInstance().getQuestionList().get(position).setMatrixAnswers(null);

                        }
                        // Shared by all four kinds: the clear control goes back to disabled, the
                        // student answer and the answer log both become empty strings, and the
                        // listener is told this position changed.
                        holder.mTvClearText.setEnabled(false);
                        holder.mTvClearText.setTextColor(mContext.getResources().getColor(ColorIds.clear_disabled));
                        SessionHolder.getInstance().getQuestionList().get(position).setStudentAnswer("");
                        SessionHolder.getInstance().getQuestionList().get(position).setAnswerLog("");
                        mListner.onAnswerChanged(position);
                    }

                }

            }
        });
    }

    //Matrix
    private void setRowVisibility(QuestionViewHolder holder, Question question) {
        // Shows the first getRowCount() rows and hides the rest, so a count of 3 shows rows 1 to 3
        // and hides 4 to 6. A count outside 0 to 6 matches no case and leaves each row as the
        // previous bind left it.
        switch (question.getRowCount()){
            case 0:
                holder.optionRow1.setVisibility(View.GONE);
                holder.optionRow2.setVisibility(View.GONE);
                holder.optionRow3.setVisibility(View.GONE);
                holder.optionRow4.setVisibility(View.GONE);
                holder.optionRow5.setVisibility(View.GONE);
                holder.optionRow6.setVisibility(View.GONE);

                break;
            case 1:
                holder.optionRow1.setVisibility(View.VISIBLE);
                holder.optionRow2.setVisibility(View.GONE);
                holder.optionRow3.setVisibility(View.GONE);
                holder.optionRow4.setVisibility(View.GONE);
                holder.optionRow5.setVisibility(View.GONE);
                holder.optionRow6.setVisibility(View.GONE);
                break;
            case 2:
                holder.optionRow1.setVisibility(View.VISIBLE);
                holder.optionRow2.setVisibility(View.VISIBLE);
                holder.optionRow3.setVisibility(View.GONE);
                holder.optionRow4.setVisibility(View.GONE);
                holder.optionRow5.setVisibility(View.GONE);
                holder.optionRow6.setVisibility(View.GONE);
                break;
            case 3:
                holder.optionRow1.setVisibility(View.VISIBLE);
                holder.optionRow2.setVisibility(View.VISIBLE);
                holder.optionRow3.setVisibility(View.VISIBLE);
                holder.optionRow4.setVisibility(View.GONE);
                holder.optionRow5.setVisibility(View.GONE);
                holder.optionRow6.setVisibility(View.GONE);
                break;
            case 4:
                holder.optionRow1.setVisibility(View.VISIBLE);
                holder.optionRow2.setVisibility(View.VISIBLE);
                holder.optionRow3.setVisibility(View.VISIBLE);
                holder.optionRow4.setVisibility(View.VISIBLE);
                holder.optionRow5.setVisibility(View.GONE);
                holder.optionRow6.setVisibility(View.GONE);
                break;
            case 5:
                holder.optionRow1.setVisibility(View.VISIBLE);
                holder.optionRow2.setVisibility(View.VISIBLE);
                holder.optionRow3.setVisibility(View.VISIBLE);
                holder.optionRow4.setVisibility(View.VISIBLE);
                holder.optionRow5.setVisibility(View.VISIBLE);
                holder.optionRow6.setVisibility(View.GONE);
                break;
            case 6:
                holder.optionRow1.setVisibility(View.VISIBLE);
                holder.optionRow2.setVisibility(View.VISIBLE);
                holder.optionRow3.setVisibility(View.VISIBLE);
                holder.optionRow4.setVisibility(View.VISIBLE);
                holder.optionRow5.setVisibility(View.VISIBLE);
                holder.optionRow6.setVisibility(View.VISIBLE);
                break;

        }

    }


    /**
     * No element is ever a header, which goes with the zero returned by getHeaderHeight.
     */
    @Override
    public boolean isHeader(int position) {
        return false;
    }

    @Override
    public int getDepthForItem(int position) {
        // Delegates to scrollHelper, which exists only after initDepths has run.
        return scrollHelper.depthOf(position);
    }

    /**
     * Produces the scrollbar's label as the one-based position plus a period, so position 0 gives
     * "1." and position 41 gives "42.". Unlike the row label, it is not passed through
     * formatThreeDigits.
     */
    @Override
    public String getCustomStringForElement(int position) {
        return (position+1) + ".";
    }

    @Override
    public int getTotalDepth() {
        // Delegates to scrollHelper and requires initDepths to have run first.
        return scrollHelper.totalDepth();
    }

    /**
     * Records a blank's choice only for user presses. It stores the zero-based child index under
     * blank index qIdx, creating the map when the question has none, then writes the map back,
     * notifies the listener, mirrors the index into the hidden text and enables clear. Choosing
     * the third option of the second blank stores {1:2} and sets the text to "2". The answer log
     * is not touched.
     */
    private void onFibRadioChanged(RadioGroup buttonView, int checkedId, int position, TextView hiddenText, int qIdx, TextView clearTextView){

        View radioButton = buttonView.findViewById(checkedId);
        if (radioButton != null && radioButton.isPressed()) {
            // Unlike single-choice, the stored value is the raw child index, not index plus one,
            // and the restore code in onBindViewHolder reads it back the same way.
            int idx = buttonView.indexOfChild(radioButton);
            if (idx != -1) {
                HashMap<Integer, Integer> fibAnswerMap = SessionHolder.getInstance().getQuestionList().get(position).getFibAnswers();
                if(fibAnswerMap == null)
                    fibAnswerMap = new HashMap<>();
                fibAnswerMap.put(qIdx,idx);

                SessionHolder.getInstance().getQuestionList().get(position).setFibAnswers(fibAnswerMap);
                mListner.onAnswerChanged(position);
                hiddenText.setText("" + idx);
                clearTextView.setEnabled(true);
                clearTextView.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

            }
        }
    }

    /**
     * Records one grid box toggle, for user presses only. Checking adds the column string to row
     * qIdx's list, creating the map or the list when absent. Unchecking removes it but keeps the
     * row key. Ticking B_q then B_s gives {2:["2","4"]}; unticking B_q leaves {2:["4"]}. The
     * listener is notified after either kind of change.
     */
    private void onMatrixOptionChanged(CompoundButton buttonView, boolean isChecked, int position, int qIdx, String ansIdx, TextView clearTextView){
        if (buttonView.isPressed()) {
            HashMap<Integer, ArrayList<String>> extraAnsMap = SessionHolder.getInstance().getQuestionList().get(position).getMatrixAnswers();
            if(isChecked){
                if(extraAnsMap==null){

                    // With no map yet, a fresh one holding just this row and column is set on the
                    // question; later toggles then change that same map in place through
                    // getMatrixAnswers.
                    HashMap<Integer, ArrayList<String>> ansMap = new HashMap<>();
                    ArrayList<String> ansList = new ArrayList<>();
                    ansList.add(ansIdx);
                    ansMap.put(qIdx,ansList);
                    SessionHolder.getInstance().getQuestionList().get(position).setMatrixAnswers(ansMap);

                }else{
                    ArrayList<String> ansIndexList = new ArrayList<>();

                    if(extraAnsMap.containsKey(qIdx)){
                        ansIndexList = extraAnsMap.get(qIdx);
                    }
                    ansIndexList.add(ansIdx);
                    extraAnsMap.put(qIdx,ansIndexList);

                }
                clearTextView.setEnabled(true);
                clearTextView.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));
            }else{

                // The clear control is disabled only when there is no map or it is empty. Removing
                // the last column from a row leaves that row's key, often with an empty list, so
                // the control stays enabled.
                if(extraAnsMap!=null && extraAnsMap.size()>0){
                    if(extraAnsMap.containsKey(qIdx)){
                        ArrayList<String> ansIndexList = extraAnsMap.get(qIdx);
                        // ansIdx is a String, so this is remove(Object): it removes the first
                        // equal entry rather than treating the value as a list position.
                        ansIndexList.remove(ansIdx);
                        extraAnsMap.put(qIdx,ansIndexList);
                    }

                }else{
                    clearTextView.setEnabled(false);
                    clearTextView.setTextColor(mContext.getResources().getColor(ColorIds.clear_disabled));
                }
            }
            mListner.onAnswerChanged(position);
        }

    }

    /**
     * Records one multi-choice toggle for user presses only. Checking adds the option string if it
     * is not already there, or starts a new list when the stored one is null or empty. Unchecking
     * removes it. Every toggle is then appended to the answer log, so checking 2, checking 5 and
     * unchecking 2 leaves the options ["5"] and the log "2C,5C,2U".
     */
    private void onMultiChoiceChanged(CompoundButton buttonView, boolean isChecked, int position, String ansIdx, TextView clearTextView){
        if (buttonView.isPressed()) {
            ArrayList<String> ansIdxList = SessionHolder.getInstance().getQuestionList().get(position).getSelectedOptions();

            // The suffix defaults to unchecked and switches to "C" only in the checked branch, so
            // each log entry is the option string plus exactly one letter.
            String addRemLabel = "U";
            if(isChecked){
                addRemLabel = "C";
                // An empty list is treated like null: a new single-item list replaces it through
                // setSelectedOptions rather than growing the stored one.
                if(ansIdxList!=null && SessionHolder.getInstance().getQuestionList().get(position).getSelectedOptions().size()!=0){
                    if (!SessionHolder.getInstance().getQuestionList().get(position).getSelectedOptions().contains(ansIdx)) {
                        SessionHolder.getInstance().getQuestionList().get(position).getSelectedOptions().add(ansIdx);
                    }
                }else {

                    ArrayList<String> ansList = new ArrayList<>();
                    ansList.add(ansIdx);
                    SessionHolder.getInstance().getQuestionList().get(position).setSelectedOptions(ansList);
                }
                clearTextView.setEnabled(true);
                clearTextView.setTextColor(mContext.getResources().getColor(ColorIds.clear_enabled));

            }else{

                // Clear is disabled only when the list was already null or empty when unchecked.
                // Removing the last option leaves an empty list and keeps the control enabled
                // until the next bind re-evaluates it.
                if(ansIdxList!=null && SessionHolder.getInstance().getQuestionList().get(position).getSelectedOptions().size()>0){
                    if (SessionHolder.getInstance().getQuestionList().get(position).getSelectedOptions().contains(ansIdx)) {
                        SessionHolder.getInstance().getQuestionList().get(position).getSelectedOptions().remove(ansIdx);
                    }
                }
                else{

                    clearTextView.setEnabled(false);
                    clearTextView.setTextColor(mContext.getResources().getColor(ColorIds.clear_disabled));
                }

            }
            // Append the toggled option to the comma-separated log, C for checked and U for unchecked
            if(TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(position).getAnswerLog())){
                SessionHolder.getInstance().getQuestionList().get(position).setAnswerLog(ansIdx + addRemLabel);

            }else{
                SessionHolder.getInstance().getQuestionList().get(position).setAnswerLog(SessionHolder.getInstance().getQuestionList().get(position).getAnswerLog() +","+ ansIdx + addRemLabel);
            }
            mListner.onAnswerChanged(position);
        }

    }
    /**
     * Zero height goes with isHeader returning false for every position.
     */
    @Override
    public int getHeaderHeight() {
        return 0;
    }

    @Override
    public void initDepths(int startOffset) {
        // Creates the helper used by the three scroller answers, replacing any earlier one.
        scrollHelper = new com.turingtechnologies.materialscrollbar.RecyclerHelper.DepthTable(startOffset);
        // Binds the helper to this adapter, so later depth and index answers use this adapter's
        // own scroller methods and item count.
        scrollHelper.bind(this);

    }

    /**
     * Reports a row height of zero for all rows; the depth and index answers come from
     * scrollHelper instead.
     */
    @Override
    public int getRowHeight() {
        return 0;
    }


    /**
     * A null or empty session list both count as zero items, so no bind runs and nothing reads
     * from a missing list. Otherwise the count is the list's current size.
     */
    @Override
    public int getItemCount() {

        if (SessionHolder.getInstance().getQuestionList() != null &&
                SessionHolder.getInstance().getQuestionList().size() > 0) {
            return SessionHolder.getInstance().getQuestionList().size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemIndexForScroll(float offset) {
        // Delegates to scrollHelper and requires initDepths to have run first.
        return scrollHelper.indexAt(offset);
    }

    /**
     * Resolves every control of all four answer panels once per inflated row. The adapter then
     * only toggles visibility and state, so one holder can serve any question type on a later
     * bind.
     */
    public static class QuestionViewHolder extends
            RecyclerView.ViewHolder {


        /**
         * The question number label; hidden for ORDER questions and made visible again on every
         * other bind.
         */
        private final TextView mTvQuestionText;


        /**
         * Panel roots: onBindViewHolder shows exactly one of the four for each non-ORDER type and
         * hides all four for ORDER.
         */
        View booleanLayout;
        View multiLayout;
        View rootView;
        View fibLayout;
        View matrixLayout;
        /**
         * Its enabled state is the flag the clear handler checks before acting, so every path that
         * stores or wipes an answer also sets this enabled state and colour.
         */
        private TextView mTvClearText;
        private LinearLayout mRowDivider;
        private LinearLayout mClearContainer;

        //SC,BC

        public RadioGroup singleChoiceGroup; //SC, BC
        /**
         * The six buttons must be the group's children in A-to-F order, because the stored
         * single-choice answer is the child index plus one.
         */
        private RadioButton radioButtonA; //SC, BC
        private RadioButton radioButtonB;
        private RadioButton radioButtonC; //SC
        private RadioButton radioButtonD; //SC
        private RadioButton radioButtonE; //SC
        private RadioButton radioButtonF; //SC

        //MC

        private CheckBox checkBoxA; //MC
        /**
         * Boxes A to F report option strings "1" to "6" to onMultiChoiceChanged, and the restore
         * loop in onBindViewHolder maps them back in the same order.
         */
        private CheckBox checkBoxB; //MC
        private CheckBox checkBoxC; //MC
        private CheckBox checkBoxD; //MC
        private CheckBox checkBoxE; //MC
        private CheckBox checkBoxF; //MC

        //FiB


        private LinearLayout fib1;
        private LinearLayout fib2;
        private LinearLayout fib3;
        private LinearLayout fib4;
        private LinearLayout fib5;
        private LinearLayout fib6;

        /**
         * Each group's child index is the value stored per blank in fibAnswers, so the radio
         * buttons inside a group must keep the order the stored indexes assume.
         */
        private RadioGroup fibRadioGroup1;
        private RadioGroup fibRadioGroup2;
        private RadioGroup fibRadioGroup3;
        private RadioGroup fibRadioGroup4;
        private RadioGroup fibRadioGroup5;
        private RadioGroup fibRadioGroup6;




        /**
         * Hidden mirrors holding each blank's chosen child index as text. They are set on a tap
         * and on restore, and emptied on reset and on clear.
         */
        private TextView tvFIBoption1;
        private TextView tvFIBoption2;
        private TextView tvFIBoption3;
        private TextView tvFIBoption4;
        private TextView tvFIBoption5;
        private TextView tvFIBoption6;


        //Matrix

        private CheckBox checkBoxMatrixA_p;
        private CheckBox checkBoxMatrixA_q;
        private CheckBox checkBoxMatrixA_r;
        private CheckBox checkBoxMatrixA_s;
        private CheckBox checkBoxMatrixA_t;
        private CheckBox checkBoxMatrixA_u;

        /**
         * Across the grid, the letter after "Matrix" is the row (A=1 to F=6) and the suffix is the
         * column (p="1" to u="6"), matching the arguments each listener passes to
         * onMatrixOptionChanged.
         */
        private CheckBox checkBoxMatrixB_p;
        private CheckBox checkBoxMatrixB_q;
        private CheckBox checkBoxMatrixB_r;
        private CheckBox checkBoxMatrixB_s;
        private CheckBox checkBoxMatrixB_t;
        private CheckBox checkBoxMatrixB_u;

        private CheckBox checkBoxMatrixC_p;
        private CheckBox checkBoxMatrixC_q;
        private CheckBox checkBoxMatrixC_r;
        private CheckBox checkBoxMatrixC_s;
        private CheckBox checkBoxMatrixC_t;
        private CheckBox checkBoxMatrixC_u;

        private CheckBox checkBoxMatrixD_p;
        private CheckBox checkBoxMatrixD_q;
        private CheckBox checkBoxMatrixD_r;
        private CheckBox checkBoxMatrixD_s;
        private CheckBox checkBoxMatrixD_t;
        private CheckBox checkBoxMatrixD_u;

        private CheckBox checkBoxMatrixE_p;
        private CheckBox checkBoxMatrixE_q;
        private CheckBox checkBoxMatrixE_r;
        private CheckBox checkBoxMatrixE_s;
        private CheckBox checkBoxMatrixE_t;
        private CheckBox checkBoxMatrixE_u;

        private CheckBox checkBoxMatrixF_p;
        private CheckBox checkBoxMatrixF_q;
        private CheckBox checkBoxMatrixF_r;
        private CheckBox checkBoxMatrixF_s;
        private CheckBox checkBoxMatrixF_t;
        private CheckBox checkBoxMatrixF_u;


        /**
         * Whole-row containers for the match grid; setRowVisibility shows the first rowCount of
         * them and hides the rest.
         */
        LinearLayout optionRow1;
        LinearLayout optionRow2;
        LinearLayout optionRow3;
        LinearLayout optionRow4;
        LinearLayout optionRow5;
        LinearLayout optionRow6;

        /**
         * Every lookup uses an IdRes id in itemView and casts to the expected widget type, so the
         * inflated layout must hold each of these ids with a matching view class.
         */
        public QuestionViewHolder(View itemView) {
            super(itemView);

            mTvQuestionText = (TextView) itemView.findViewById(IdRes.question_text);
            booleanLayout = itemView.findViewById(IdRes.single_choice_layout);
            multiLayout = itemView.findViewById(IdRes.multi_choice_layout);
            matrixLayout = itemView.findViewById(IdRes.matrix_layout);
            mTvClearText = (TextView) itemView.findViewById(IdRes.clear_text);
            mClearContainer = (LinearLayout) itemView.findViewById(IdRes.clear_container);
            rootView = itemView;
            fibLayout = itemView.findViewById(IdRes.fib_layout);
            mRowDivider  = (LinearLayout)itemView.findViewById(IdRes.row_divider);

            singleChoiceGroup = (RadioGroup) itemView.findViewById(IdRes.single_choice_group);

            radioButtonA = (RadioButton)itemView.findViewById(IdRes.radio_button_a);
            radioButtonB = (RadioButton)itemView.findViewById(IdRes.radio_button_b);
            radioButtonC = (RadioButton)itemView.findViewById(IdRes.radio_button_c);
            radioButtonD = (RadioButton)itemView.findViewById(IdRes.radio_button_d);
            radioButtonE = (RadioButton)itemView.findViewById(IdRes.radio_button_e);
            radioButtonF = (RadioButton)itemView.findViewById(IdRes.radio_button_f);

            checkBoxA = (CheckBox)itemView.findViewById(IdRes.check_box_a);
            checkBoxB = (CheckBox)itemView.findViewById(IdRes.check_box_b);
            checkBoxC = (CheckBox)itemView.findViewById(IdRes.check_box_c);
            checkBoxD = (CheckBox)itemView.findViewById(IdRes.check_box_d);
            checkBoxE = (CheckBox)itemView.findViewById(IdRes.check_box_e);
            checkBoxF = (CheckBox)itemView.findViewById(IdRes.check_box_f);

            //FiB
            fib1 = (LinearLayout)itemView.findViewById(IdRes.fib_1);
            fib2 = (LinearLayout)itemView.findViewById(IdRes.fib_2);
            fib3 = (LinearLayout)itemView.findViewById(IdRes.fib_3);
            fib4 = (LinearLayout)itemView.findViewById(IdRes.fib_4);
            fib5 = (LinearLayout)itemView.findViewById(IdRes.fib_5);
            fib6 = (LinearLayout)itemView.findViewById(IdRes.fib_6);

            fibRadioGroup1 = (RadioGroup)itemView.findViewById(IdRes.fib_radio_group_1);
            fibRadioGroup2 = (RadioGroup)itemView.findViewById(IdRes.fib_radio_group_2);
            fibRadioGroup3 = (RadioGroup)itemView.findViewById(IdRes.fib_radio_group_3);
            fibRadioGroup4 = (RadioGroup)itemView.findViewById(IdRes.fib_radio_group_4);
            fibRadioGroup5 = (RadioGroup)itemView.findViewById(IdRes.fib_radio_group_5);
            fibRadioGroup6 = (RadioGroup)itemView.findViewById(IdRes.fib_radio_group_6);

            tvFIBoption1 = (TextView) itemView.findViewById(IdRes.fib_option_1);
            tvFIBoption2 = (TextView) itemView.findViewById(IdRes.fib_option_2);
            tvFIBoption3 = (TextView) itemView.findViewById(IdRes.fib_option_3);
            tvFIBoption4 = (TextView) itemView.findViewById(IdRes.fib_option_4);
            tvFIBoption5 = (TextView) itemView.findViewById(IdRes.fib_option_5);
            tvFIBoption6 = (TextView) itemView.findViewById(IdRes.fib_option_6);


            // matrix
            checkBoxMatrixA_p = (CheckBox)itemView.findViewById(IdRes.matrix_a_p);
            checkBoxMatrixA_q = (CheckBox)itemView.findViewById(IdRes.matrix_a_q);
            checkBoxMatrixA_r = (CheckBox)itemView.findViewById(IdRes.matrix_a_r);
            checkBoxMatrixA_s = (CheckBox)itemView.findViewById(IdRes.matrix_a_s);
            checkBoxMatrixA_t = (CheckBox)itemView.findViewById(IdRes.matrix_a_t);
            checkBoxMatrixA_u = (CheckBox)itemView.findViewById(IdRes.matrix_a_u);
            checkBoxMatrixB_p = (CheckBox)itemView.findViewById(IdRes.matrix_b_p);
            checkBoxMatrixB_q = (CheckBox)itemView.findViewById(IdRes.matrix_b_q);
            checkBoxMatrixB_r = (CheckBox)itemView.findViewById(IdRes.matrix_b_r);
            checkBoxMatrixB_s = (CheckBox)itemView.findViewById(IdRes.matrix_b_s);
            checkBoxMatrixB_t = (CheckBox)itemView.findViewById(IdRes.matrix_b_t);
            checkBoxMatrixB_u = (CheckBox)itemView.findViewById(IdRes.matrix_b_u);
            checkBoxMatrixC_p = (CheckBox)itemView.findViewById(IdRes.matrix_c_p);
            checkBoxMatrixC_q = (CheckBox)itemView.findViewById(IdRes.matrix_c_q);
            checkBoxMatrixC_r = (CheckBox)itemView.findViewById(IdRes.matrix_c_r);
            checkBoxMatrixC_s = (CheckBox)itemView.findViewById(IdRes.matrix_c_s);
            checkBoxMatrixC_t = (CheckBox)itemView.findViewById(IdRes.matrix_c_t);
            checkBoxMatrixC_u = (CheckBox)itemView.findViewById(IdRes.matrix_c_u);
            checkBoxMatrixD_p = (CheckBox)itemView.findViewById(IdRes.matrix_d_p);
            checkBoxMatrixD_q = (CheckBox)itemView.findViewById(IdRes.matrix_d_q);
            checkBoxMatrixD_r = (CheckBox)itemView.findViewById(IdRes.matrix_d_r);
            checkBoxMatrixD_s = (CheckBox)itemView.findViewById(IdRes.matrix_d_s);
            checkBoxMatrixD_t = (CheckBox)itemView.findViewById(IdRes.matrix_d_t);
            checkBoxMatrixD_u = (CheckBox)itemView.findViewById(IdRes.matrix_d_u);
            checkBoxMatrixE_p = (CheckBox)itemView.findViewById(IdRes.matrix_e_p);
            checkBoxMatrixE_q = (CheckBox)itemView.findViewById(IdRes.matrix_e_q);
            checkBoxMatrixE_r = (CheckBox)itemView.findViewById(IdRes.matrix_e_r);
            checkBoxMatrixE_s = (CheckBox)itemView.findViewById(IdRes.matrix_e_s);
            checkBoxMatrixE_t = (CheckBox)itemView.findViewById(IdRes.matrix_e_t);
            checkBoxMatrixE_u = (CheckBox)itemView.findViewById(IdRes.matrix_e_u);
            checkBoxMatrixF_p = (CheckBox)itemView.findViewById(IdRes.matrix_f_p);
            checkBoxMatrixF_q = (CheckBox)itemView.findViewById(IdRes.matrix_f_q);
            checkBoxMatrixF_r = (CheckBox)itemView.findViewById(IdRes.matrix_f_r);
            checkBoxMatrixF_s = (CheckBox)itemView.findViewById(IdRes.matrix_f_s);
            checkBoxMatrixF_t = (CheckBox)itemView.findViewById(IdRes.matrix_f_t);
            checkBoxMatrixF_u = (CheckBox)itemView.findViewById(IdRes.matrix_f_u);

            // Row containers are found separately from their check boxes, so hiding a row hides
            // its six boxes whatever their own visibility is set to.
            optionRow1 = (LinearLayout)itemView.findViewById(IdRes.option_row_1);
            optionRow2 = (LinearLayout)itemView.findViewById(IdRes.option_row_2);
            optionRow3 = (LinearLayout)itemView.findViewById(IdRes.option_row_3);
            optionRow4 = (LinearLayout)itemView.findViewById(IdRes.option_row_4);
            optionRow5 = (LinearLayout)itemView.findViewById(IdRes.option_row_5);
            optionRow6 = (LinearLayout)itemView.findViewById(IdRes.option_row_6);





        }
    }

}
