/*
 * Turns a list of test records into cards in a RecyclerView, each showing the test's stats, a
 * solution strip and a test area, and sends taps to the ITestDisplayClickListener. The caller
 * supplies the list through setData, and getItemCount treats a missing list as empty. For each
 * card, onBindViewHolder uses a stored unlock flag, the product's subscription type and the
 * record's status codes to decide whether the test area and the solution strip are enabled. A tap
 * on the test area reads a stored free-test count and either forwards the record or opens a dialog
 * whose button starts RoboCourseActivity.
 */
package com.quanenia.mtrobomateplus.test.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.ITestDisplayClickListener;
import com.quanenia.mtrobomateplus.learning.RoboCourseActivity;
import lorritra.lorritra.HoloCircularProgressBar;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.ViewHolder> {

    /**
     * Used for resources, preferences, the Dialog and startActivity with no new-task flag, so it
     * should be an Activity context.
     */
    Context mContext;
    ITestDisplayClickListener mListener;
    /**
     * Stays null until setData is called; onBindViewHolder indexes it directly by adapter
     * position.
     */
    ArrayList<ProductContentDetailVo> productVo;

    public TestListAdapter(Context context, ITestDisplayClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_only_test_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Only stores the reference and does not notify the adapter, so the caller must call a notify
     * method for cards to redraw; later changes the caller makes to this same list are seen on the
     * next bind.
     */
    public void setData(ArrayList<ProductContentDetailVo> pvo) {
        this.productVo = pvo;
    }

    @Override
    public void onBindViewHolder(final TestListAdapter.ViewHolder holder, int position) {
        final ProductContentDetailVo vo = productVo.get(position);

        // Fonts and glyphs are reapplied on every bind, including for recycled holders.
        Utility.applyRoboTypface(mContext, holder.getPlay(), ">", -1, 0, -1f);
        Utility.applyRoboTypface(mContext, holder.getSolutionicon(), "\u0160", mContext.getResources().getColor(R.color.test_list_back_top), 0, -1f);

        Utility.applyOpenSansTypface(mContext, holder.getTitle(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getQuestion(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getMarks(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getAttempt(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getQuestionTitle(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getMarksTitle(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getAttemptTitle(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getSolutionText(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getDuration(), mContext.getString(R.string.opensans_regular_2));

        // Phones get full-width cards of fixed height; other screens get fixed-width cards of full
        // height. setMargins takes raw pixels, so the margins do not scale with screen density.
        if (Utility.IsScreenTypeMobile(mContext)) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.test_list_Height));
            param.setMargins(0, 10, 20, 20);
            holder.mTestContainer.setLayoutParams(param);
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.test_list_width), LinearLayout.LayoutParams.MATCH_PARENT);
            param.setMargins(0, 10, 15, 0);
            holder.mTestContainer.setLayoutParams(param);
        }

        holder.getRltTest().setBackground(Utility.getRectangleBorder(mContext.getResources().getColor(R.color.test_list_back_top), new float[]{4, 4, 4, 4, 0, 0, 0, 0}, 1, mContext.getResources().getColor(R.color.test_list_back_top)));
        holder.getSolutionContainer().setBackground(Utility.getRectangleBorder(mContext.getResources().getColor(R.color.test_list_back_bottom), new float[]{0, 0, 0, 0, 4, 4, 4, 4}, 1, mContext.getResources().getColor(R.color.gray)));

        holder.getTitle().setText(vo.getProductContentDisplayName());
        holder.getQuestionTitle().setText(vo.getDimension2());
        holder.getQuestion().setText(vo.getDimension2Value());
        // Values are joined with plain string concatenation, so with name "Duration", value "60"
        // and unit "min" this shows "Duration: 60 min", and a null part appears as the text
        // "null".
        holder.getDuration().setText(vo.getDimension3() + ": " + vo.getDimension3Value() + " " + vo.getDimension3Unit());
        holder.getTestType().setText(vo.getTestCategoryName());
        // Empty or null marks show "0"; "45.5" becomes "45.50" with the default locale's decimal
        // separator; "45" is shown as is. A value with a dot that is not a number makes parseFloat
        // throw NumberFormatException.
        String TotalMark = vo.getTotalMarks();
        if (TextUtils.isEmpty(TotalMark)) {
            TotalMark = "0";
        } else if (TotalMark.contains(".")) {
            TotalMark = String.format("%.2f", Float.parseFloat(TotalMark));
        }
        holder.getMarks().setText(TotalMark);
        holder.getAttempt().setText(TextUtils.isEmpty(vo.getTestAttemptCount()) ? "0" : vo.getTestAttemptCount());


        // Per-user, per-product flag: user code "U1" and product code "P9" give the key
        // "U1_P9_unlock_content", and a missing key counts as locked.
        Boolean isUnLocked = MTPreferenceUtils.getBoolean(String.format("%1$s_%2$s_unlock_content", Utility.getUserCode(mContext), Utility.getProductCode(mContext)), false, mContext);
        // The test area is enabled when the flag is set or the subscription type matches either
        // premium constant, ignoring case. getProductSubscriptionType must not return null here.
        if (isUnLocked || Utility.getProductSubscriptionType(mContext).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUMPLUS.toString()) || Utility.getProductSubscriptionType(mContext).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString())) {
            Utility.applyRoboTypface(mContext, holder.getLock(), "u", -1, 0, -1f);
            holder.getRltTest().setEnabled(true);
            holder.getRltTest().setAlpha(1.0f);
            holder.getSolutionContainer().setVisibility(View.VISIBLE);
            // With the unlock flag set, the solution strip is always clickable. Without it,
            // subjective tests hide the strip, and other tests enable it only once an attempt
            // count is recorded.
            if (isUnLocked) {
                holder.getSolutionContainer().setEnabled(true);
                holder.getSolutionContainer().setAlpha(1.0f);
                holder.getSolutionContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.TestClick(vo, false);
                    }
                });
            } else if (vo.getTestCategoryName() != null && vo.getTestCategoryName().equalsIgnoreCase("subjective")) {
                // Subjective tests hide the strip even when attempts exist.
                holder.getSolutionContainer().setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(vo.getTestAttemptCount())) {
                // No recorded attempts: the strip stays visible but disabled and dimmed to 0.4.
                holder.getSolutionContainer().setEnabled(false);
                holder.getSolutionContainer().setAlpha(0.4f);
            } else {
                holder.getSolutionContainer().setEnabled(true);
                holder.getSolutionContainer().setAlpha(1.0f);
                holder.getSolutionContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.TestClick(vo, false);
                    }
                });
            }
        } else {
            // Without the flag or a premium subscription, the record's solution and content status
            // codes decide what is enabled.
            holder.getSolutionContainer().setVisibility(View.VISIBLE);

            // Solution status "R" enables the strip whatever the attempt count.
            if (vo.getSolutionStatus() != null && vo.getSolutionStatus().equalsIgnoreCase("R")) {
                holder.getSolutionContainer().setEnabled(true);
                holder.getSolutionContainer().setAlpha(1.0f);
                holder.getSolutionContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.TestClick(vo, false);
                    }
                });
            } else if (TextUtils.isEmpty(vo.getTestAttemptCount())) {
                holder.getSolutionContainer().setEnabled(false);
                holder.getSolutionContainer().setAlpha(0.4f);
            } else if (vo.getSolutionStatus() == null || vo.getSolutionStatus().equalsIgnoreCase("L")) {
                // Null or "L" status keeps the strip disabled unless Utility.Donullcheck gives an
                // attempt count above 0 and the content type code is "02". In this branch, and
                // again below, getContentTypeCode must not be null.
                holder.getSolutionContainer().setEnabled(false);
                holder.getSolutionContainer().setAlpha(0.4f);
                if (Utility.Donullcheck(vo.getTestAttemptCount()) > 0) {
                    if (vo.getContentTypeCode().equalsIgnoreCase("02")) {
                        holder.getSolutionContainer().setEnabled(true);
                        holder.getSolutionContainer().setAlpha(1.0f);
                        holder.getSolutionContainer().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mListener.TestClick(vo, false);
                            }
                        });
                    }
                }
            } else {
                // Any other solution status with recorded attempts enables the strip.
                holder.getSolutionContainer().setEnabled(true);
                holder.getSolutionContainer().setAlpha(1.0f);
                holder.getSolutionContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.TestClick(vo, false);
                    }
                });
            }

            // Content status "R", or content type "02", enables the test area with the "u" glyph;
            // anything else shows the "l" glyph, disables the area and sets its alpha to 0.5.
            if (vo.getContentStatus() != null && vo.getContentStatus().equalsIgnoreCase("R")) {
                Utility.applyRoboTypface(mContext, holder.getLock(), "u", -1, 0, -1f);
                holder.getRltTest().setEnabled(true);
                holder.getRltTest().setAlpha(1.0f);
            } else {
                if (vo.getContentTypeCode().equalsIgnoreCase("02")) {
                    Utility.applyRoboTypface(mContext, holder.getLock(), "u", -1, 0, -1f);
                    holder.getRltTest().setEnabled(true);
                    holder.getRltTest().setAlpha(1.0f);
                } else {
                    Utility.applyRoboTypface(mContext, holder.getLock(), "l", -1, 0, -1f);
                    holder.getRltTest().setEnabled(false);
                    holder.getRltTest().setAlpha(.5f);
                }
            }
        }
        // The remaining-count label is shown only when the product is online and the
        // "validityfilter" preference (default "D") equals "v", ignoring case.
        if (Utility.isProductOnline(mContext)) {
            if (MTPreferenceUtils.getString("validityfilter", "D", mContext).equalsIgnoreCase("v")) {
                holder.mTvTestLimit.setVisibility(View.VISIBLE);
                // The count key follows the unlock key's pattern, such as
                // "U1_P9_key_user_test_count", and defaults to 0.
                int limit = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_test_count", Utility.getUserCode(mContext), Utility.getProductCode(mContext)), 0, mContext);
                holder.mTvTestLimit.setText(String.format(mContext.getResources().getString(R.string.free_test_remaining_message_inner), String.valueOf(limit)));
            } else {
                holder.mTvTestLimit.setVisibility(View.GONE);
            }
        } else {
            holder.mTvTestLimit.setVisibility(View.GONE);
        }
        // The preferences are read again at tap time, so a count that changed after binding is
        // honoured. The listener is set even on a disabled test area, which receives no touch
        // clicks while disabled.
        holder.getRltTest().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isProductOnline(mContext)) {
                    if (MTPreferenceUtils.getString("validityfilter", "D", mContext).equalsIgnoreCase("v")) {
                        holder.mTvTestLimit.setVisibility(View.VISIBLE);
                        int limit = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_test_count", Utility.getUserCode(mContext), Utility.getProductCode(mContext)), 0, mContext);
                        // With no free tests left, the label is refreshed and the dialog is shown
                        // instead of calling TestClick. Any other value forwards the record with
                        // true; taps on the solution strip pass false.
                        if (limit == 0) {
                            holder.mTvTestLimit.setText(String.format(mContext.getResources().getString(R.string.free_test_remaining_message_inner), String.valueOf(limit)));
                            popupSubscriptionExpired();
                        } else {
                            holder.mTvTestLimit.setText(String.format(mContext.getResources().getString(R.string.free_test_remaining_message_inner), String.valueOf(limit)));
                            mListener.TestClick(vo, true);
                        }

                    } else {
                        // With the filter off or the product offline, the tap always goes through
                        // and the label is hidden.
                        holder.mTvTestLimit.setVisibility(View.GONE);
                        mListener.TestClick(vo, true);
                    }
                } else {
                    holder.mTvTestLimit.setVisibility(View.GONE);
                    mListener.TestClick(vo, true);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return (productVo == null) ? 0 : productVo.size();
    }

    /**
     * Looks up every child view once per inflated item, so binds reuse the references instead of
     * searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle, mPlay, mQuestion, mMarks, mAttempt, mQuestionTitle, mMarksTitle, mAttemptTitle, mTvDuration, mSolutionIcon, mSolutiontext,mTvTestType;
        LinearLayout mLnrSolution, mTestContainer;
        RelativeLayout rltTest, mAvContainer;
        HoloCircularProgressBar progressBar;

        TextView mPlayAV;
        HoloCircularProgressBar progressBarAV;
        TextView mLock, mTvTestLimit;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            mPlay = (TextView) itemView.findViewById(R.id.txtPlay);
            mQuestion = (TextView) itemView.findViewById(R.id.txtQuestionsValue);
            mMarks = (TextView) itemView.findViewById(R.id.txtMarksValue);
            mAttempt = (TextView) itemView.findViewById(R.id.txtAttemptValue);
            mQuestionTitle = (TextView) itemView.findViewById(R.id.txtQuestions);
            mMarksTitle = (TextView) itemView.findViewById(R.id.txtMarks);
            mAttemptTitle = (TextView) itemView.findViewById(R.id.txtAttempt);
            mTvDuration = (TextView) itemView.findViewById(R.id.txtDuration);
            mSolutionIcon = (TextView) itemView.findViewById(R.id.txtSolutionIcon);
            mSolutiontext = (TextView) itemView.findViewById(R.id.txtSolution);
            mTvTestType = (TextView) itemView.findViewById(R.id.txtTestType);
            mLnrSolution = (LinearLayout) itemView.findViewById(R.id.lnrSolution);
            rltTest = (RelativeLayout) itemView.findViewById(R.id.rltTop);
            progressBar = (HoloCircularProgressBar) itemView.findViewById(R.id.progress_tests);
            mAvContainer = (RelativeLayout) itemView.findViewById(R.id.avRlContainer);
            mTestContainer = (LinearLayout) itemView.findViewById(R.id.test_data);
            mPlayAV = (TextView) itemView.findViewById(R.id.txtPlay_av);
            progressBarAV = (HoloCircularProgressBar) itemView.findViewById(R.id.progress_tests_av);
            mLock = (TextView) itemView.findViewById(R.id.txtLock);
            mTvTestLimit=(TextView) itemView.findViewById(R.id.txtTestLimit);

        }

        private TextView getTitle() {
            return mTitle;
        }

        private TextView getPlay() {
            return mPlay;
        }

        private TextView getQuestion() {
            return mQuestion;
        }

        private TextView getMarks() {
            return mMarks;
        }

        private TextView getAttempt() {
            return mAttempt;
        }

        private TextView getQuestionTitle() {
            return mQuestionTitle;
        }

        private TextView getMarksTitle() {
            return mMarksTitle;
        }

        private TextView getAttemptTitle() {
            return mAttemptTitle;
        }

        private TextView getSolutionicon() {
            return mSolutionIcon;
        }

        private TextView getSolutionText() {
            return mSolutiontext;
        }

        private RelativeLayout getRltTest() {
            return rltTest;
        }

        private LinearLayout getSolutionContainer() {
            return mLnrSolution;
        }

        private TextView getLock() {
            return mLock;
        }

        public TextView getDuration() {
            return mTvDuration;
        }
        public TextView getTestType() {
            return mTvTestType;
        }
    }

    /**
     * Builds and shows a modal dialog that cannot be closed by touching outside it. Its subscribe
     * button opens the course screen and then dismisses the dialog; the close glyph only dismisses
     * it.
     */
    private void popupSubscriptionExpired() {
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.popup_subscription_expired);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets only the bordered, rounded container from the
        // layout show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
        LinearLayout mainContainer = (LinearLayout) dialog.findViewById(R.id.subs_expired_pop_container);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
        TextView tvHeading1 = (TextView) dialog.findViewById(R.id.heading1);
        TextView tvHeading2 = (TextView) dialog.findViewById(R.id.heading2);
        TextView tvHeading3 = (TextView) dialog.findViewById(R.id.heading3);
        tvHeading3.setVisibility(View.GONE);
        Button btnSubscribe = (Button) dialog.findViewById(R.id.btn_popup_subscribe);
        // Both radius arrays use eight entries of 4, and the border width is 2.
        mainContainer.setBackground(Utility.getRectangleBorder(-1, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, 0));
        Utility.applyRoboTypface(mContext, tvClose, "x", Color.BLACK, 0, mContext.getResources().getDimension(R.dimen.close_button_size));
        Utility.applyOpenSansTypface(mContext, tvTitle, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, tvHeading1, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, tvHeading2, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, tvHeading3, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, btnSubscribe, mContext.getString(R.string.opensans_regular_2));
        Utility.setSelector(mContext, btnSubscribe, 0, R.color.referal_dialog_color, R.color.referal_button_pressed, R.color.transparent_bg, R.color.transparent_bg);
        tvHeading1.setText(mContext.getResources().getString(R.string.free_test_expired_popup_message));
        tvHeading3.setVisibility(View.GONE);
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCourseScreen();
                dialog.dismiss();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Launches RoboCourseActivity from mContext; see the field note on the context type.
     */
    private void showCourseScreen() {
        Intent i = new Intent(mContext, RoboCourseActivity.class);
        mContext.startActivity(i);
    }

}
