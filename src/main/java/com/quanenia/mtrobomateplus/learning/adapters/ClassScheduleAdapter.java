/*
 * Binds a list of ProductContentDetailVo items into rows that show one of two cards from the same
 * item layout: an assessment card, or a lecture card with a thumbnail and duration.
 * onBindViewHolder picks the card from the item's assessment flag and fills its views. For
 * assessment cards it then decides which parts are enabled or dimmed from the subscription type, a
 * stored unlock flag, the online state and the item's status fields. It sizes the row for phone or
 * larger screens. Clicks go to the IScheduleClick listener with the item and a boolean that is
 * true only for the assessment card's top area, so setData must supply the list before the
 * RecyclerView asks for its size.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.IScheduleClick;
import lorritra.lorritra.HoloCircularProgressBar;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.File;
import java.util.ArrayList;

public class ClassScheduleAdapter extends RecyclerView.Adapter<ClassScheduleAdapter.ViewHolder> {

    /**
     * List backing the rows, held by reference; changes to it show only after the caller notifies
     * the adapter.
     */
    ArrayList<ProductContentDetailVo> mData;
    Context mContext;
    /**
     * Receives every row click; it is called without a null check, so it must be non-null before
     * any row can be tapped.
     */
    IScheduleClick mListener;
    /**
     * Row height in pixels recorded through setParentHeight; it stays 0 until a phone-layout
     * assessment row is bound, and lecture rows and larger screens never set it.
     */
    int height = 0;

    public ClassScheduleAdapter(Context context, IScheduleClick listenett) {
        mContext = context;
        mListener = listenett;
    }

    /**
     * Replaces the list reference without calling any notify method, so the caller must refresh
     * the RecyclerView afterwards.
     */
    public void setData(ArrayList<ProductContentDetailVo> data) {
        mData = data;
    }

    @Override
    public ClassScheduleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {

        // create a new view
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_test_list, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Both containers' visibility is set on every call so a recycled holder shows only the card
     * for its new item. The assessment flag is read without a null check, so getIsAssessment must
     * return a value; "1" or "true" in any letter case selects the assessment card, and anything
     * else selects the lecture card.
     */
    @Override
    public void onBindViewHolder(final ClassScheduleAdapter.ViewHolder holder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (mData.get(position).getIsAssessment().equalsIgnoreCase("1") ||
                mData.get(position).getIsAssessment().equalsIgnoreCase("True")) {
            holder.mTestContainer.setVisibility(View.VISIBLE);
            holder.mAvLectureContainer.setVisibility(View.GONE);
            // The play, solution and lock views are TextViews whose single character is drawn in
            // the typeface applied by applyRoboTypface, so changing the character changes the
            // icon.
            Utility.applyRoboTypface(mContext, holder.getPlay(), ">", -1, Typeface.NORMAL, -1);
            Utility.applyRoboTypface(mContext, holder.getSolutionicon(), "Š", mContext.getResources().getColor(R.color.test_list_back_top), Typeface.NORMAL, -1);
            Utility.applyRoboTypface(mContext, holder.getLock(), "l", -1, Typeface.NORMAL, -1);
            Utility.applyOpenSansTypface(mContext, holder.getTitle(), mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.getVolume(), mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.getQuestion(), mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.getMarks(), mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.getAttempt(), mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.getQuestionTitle(), mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.getMarksTitle(), mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.getAttemptTitle(), mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.getSolutionText(), mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.getDuration(), mContext.getString(R.string.opensans_regular_2));

            // The two corner-radius arrays mirror each other, with the first four values at 4 for
            // the top card and the last four at 4 for the solution strip, so the corners rounded
            // on one are flat on the other.
            holder.getRltTest().setBackground(Utility.getRectangleBorder(mContext.getResources().getColor(R.color.test_list_back_top), new float[]{4f, 4f, 4f, 4f, 0f, 0f, 0f, 0f}, 1, mContext.getResources().getColor(R.color.test_list_back_top)));
            holder.getSolutionContainer().setBackground(Utility.getRectangleBorder(mContext.getResources().getColor(R.color.test_list_back_bottom), new float[]{0f, 0f, 0f, 0f, 4f, 4f, 4f, 4f}, 1, mContext.getResources().getColor(R.color.gray)));
            // The lock view is made visible on every assessment bind; which glyph it shows is
            // decided in the branches below.
            holder.getLock().setVisibility(View.VISIBLE);
            holder.mTitle.setText(mData.get(position).getProductContentDisplayName());
            // Label, value and unit are joined, e.g. "Duration", "60" and "min" give "Duration: 60
            // min"; a null part appears as the text "null" through string concatenation.
            holder.getDuration().setText(mData.get(position).getDimension3() + ": " + mData.get(position).getDimension3Value() + " " + mData.get(position).
                    getDimension3Unit());
            holder.getTestType().setText(mData.get(position).getTestCategoryName());
            holder.getQuestion().setText(mData.get(position).getDimension2Value());
            // Marks are shown as given, except that an empty or null value shows "0". A value
            // containing a dot is reformatted to two decimals in the default locale: "12.5"
            // becomes "12.50", while "40" stays "40". A non-numeric value with a dot makes
            // parseFloat throw NumberFormatException.
            String TotalMark = mData.get(position).getTotalMarks();
            if (TextUtils.isEmpty(TotalMark)) {
                TotalMark = "0";
            } else if (TotalMark.contains(".")) {
                TotalMark = String.format("%.2f", Float.parseFloat(TotalMark));
            }
            holder.getMarks().setText(TotalMark);
            // A null or empty attempt count is shown as "0".
            holder.getAttempt().setText(TextUtils.isEmpty(mData.get(position).getTestAttemptCount()) ? "0" : mData.get(position).getTestAttemptCount());
            // For premium subscriptions the top card and solution strip are both enabled but drawn
            // at 40% opacity with the lock glyph "l". The top card's click listener is attached at
            // the end of the method.
            if (Utility.getProductSubscriptionType(mContext).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString())) {
                Utility.applyRoboTypface(mContext, holder.getLock(), "l", -1, Typeface.NORMAL, -1);
                holder.getRltTest().setEnabled(true);
                holder.getRltTest().setAlpha(0.4F);
                holder.getSolutionContainer().setEnabled(true);
                holder.getSolutionContainer().setAlpha(0.4F);
                holder.getSolutionContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onScheduleClickListener(mData.get(position), false);
                    }
                });
            } else {
                // Unlock flag kept in preferences per user and per product under
                // "<userCode>_<productCode>_unlock_content"; it defaults to false.
                Boolean isUnLocked = MTPreferenceUtils.getBoolean(String.format("%1$s_%2$s_unlock_content", Utility.getUserCode(mContext), Utility.getProductCode(mContext)), false, mContext);
                // Status-driven gating applies only when content is neither unlocked nor the
                // product online; otherwise every part is enabled at full opacity with the glyph
                // "u".
                if ((!isUnLocked) && (!Utility.isProductOnline(mContext))) {
                    // Solution strip cases are checked in order. Status "R" enables it; otherwise
                    // no recorded attempt disables it; otherwise any non-null status other than
                    // "L" enables it; otherwise, for "L" or null, it is disabled. So an attempted
                    // item with status "L" stays dimmed.
                    if (mData.get(position).getSolutionStatus() != null && mData.get(position).getSolutionStatus().equalsIgnoreCase("R")) {
                        holder.getSolutionContainer().setEnabled(true);
                        holder.getSolutionContainer().setAlpha(1.0F);
                        holder.getSolutionContainer().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mListener.onScheduleClickListener(mData.get(position), false);
                            }
                        });
                    } else if (TextUtils.isEmpty(mData.get(position).getTestAttemptCount())) {
                        // A disabled view delivers no clicks, so a listener left from an earlier
                        // bind of this recycled holder does not fire.
                        holder.getSolutionContainer().setEnabled(false);
                        holder.getSolutionContainer().setAlpha(0.4F);
                    } else if (mData.get(position).getSolutionStatus() != null && !mData.get(position).getSolutionStatus().
                            equalsIgnoreCase("L")) {
                        holder.getSolutionContainer().setEnabled(true);
                        holder.getSolutionContainer().setAlpha(1.0F);
                        holder.getSolutionContainer().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mListener.onScheduleClickListener(mData.get(position), false);
                            }
                        });
                    } else {
                        holder.getSolutionContainer().setEnabled(false);
                        holder.getSolutionContainer().setAlpha(0.4F);
                    }

                    // Top card rules: content status "R" unlocks it regardless of attempts, and
                    // otherwise it unlocks only once an attempt count is recorded. For example,
                    // status null with attempt count "2" gives glyph "u", enabled, at full
                    // opacity.
                    if (mData.get(position).getContentStatus() != null && mData.get(position).getContentStatus().equalsIgnoreCase("R")) {
                        Utility.applyRoboTypface(mContext, holder.getLock(), "u", -1, Typeface.NORMAL, -1);
                        holder.getRltTest().setEnabled(true);
                        holder.getRltTest().setAlpha(1.0F);
                    } else if (TextUtils.isEmpty(mData.get(position).getTestAttemptCount())) {
                        Utility.applyRoboTypface(mContext, holder.getLock(), "l", -1, Typeface.NORMAL, -1);
                        holder.getRltTest().setEnabled(false);
                        holder.getRltTest().setAlpha(0.4F);
                    } else {
                        Utility.applyRoboTypface(mContext, holder.getLock(), "u", -1, Typeface.NORMAL, -1);
                        holder.getRltTest().setEnabled(true);
                        holder.getRltTest().setAlpha(1.0F);
                    }
                } else {
                    holder.getSolutionContainer().setEnabled(true);
                    holder.getSolutionContainer().setAlpha(1.0F);
                    holder.getRltTest().setEnabled(true);
                    holder.getRltTest().setAlpha(1.0F);
                    Utility.applyRoboTypface(mContext, holder.getLock(), "u", -1, Typeface.NORMAL, -1);
                    holder.getSolutionContainer().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onScheduleClickListener(mData.get(position), false);
                        }
                    });
                }
            }

            // Phone layout: full width, a fixed height from test_list_Height, and pixel margins of
            // 20 left and right and 10 bottom; the same height is recorded for getParentHeight.
            if (Utility.IsScreenTypeMobile(mContext)) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) mContext.getResources().getDimension(R.dimen.test_list_Height));
                param.setMargins(20, 0, 20, 10);
                holder.getMainContainer().setLayoutParams(param);
                setParentHeight((int) mContext.getResources().getDimension(R.dimen.test_list_Height));
            } else {
                // Larger screens get a fixed width and height from dimension resources, with
                // 40-pixel top and right margins.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        (int) mContext.getResources().getDimension(R.dimen.test_list_width),
                        (int) mContext.getResources().getDimension(R.dimen.test_list_Height));
                param.setMargins(0, 40, 40, 0);
                holder.getMainContainer().setLayoutParams(param);
            }
        } else {
            // Lecture card: the assessment container is hidden, and only the play glyph, title and
            // duration views are styled and filled.
            holder.mTestContainer.setVisibility(View.GONE);
            holder.mAvLectureContainer.setVisibility(View.VISIBLE);
            Utility.applyRoboTypface(mContext, holder.mTvtPlayAV, ">", -1, Typeface.NORMAL, -1);
            Utility.applyOpenSansTypface(mContext, holder.mTvAVTitle, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mTvAVDutation, mContext.getString(R.string.opensans_regular_2));

            if (Utility.IsScreenTypeMobile(mContext)) {
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) mContext.getResources().getDimension(R.dimen.test_av_list_Height));
                param1.setMargins(20, 10, 20, 10);
                holder.getMainContainer().setLayoutParams(param1);
            } else {
                // On larger screens the outer container takes the assessment card's width and
                // height, while the lecture container inside it gets the same width and the
                // lecture height.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        (int) mContext.getResources().getDimension(R.dimen.test_list_width),
                        (int) mContext.getResources().getDimension(R.dimen.test_list_Height));
                param.setMargins(0, 40, 20, 0);
                holder.getMainContainer().setLayoutParams(param);

                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                        (int) mContext.getResources().getDimension(R.dimen.test_list_width),
                        (int) mContext.getResources().getDimension(R.dimen.test_av_list_Height));
                param1.setMargins(0, 0, 20, 0);
                holder.mAvLectureContainer.setLayoutParams(param1);
            }

            // thumbnail is stored next to the video with a .jpg extension
            String strRelativeUrl = mData.get(position).getProductContentFileUrl().replaceAll("\\.mp4", "\\.jpg");

            // The full path is the stored folder location, then the product code, then the content
            // URL with every ".mp4" replaced by ".jpg". For example, "lec/intro.mp4" for product
            // "P1" resolves to "<location>/P1/lec/intro.jpg".
            String strFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", mContext);
            String strCompleteUrl = strFolderLocation + File.separator + Utility.getProductCode(mContext) + File.separator + strRelativeUrl;

            File f = new File(strCompleteUrl);
            // When no thumbnail file exists, the image view's background is cleared.
            if (f.exists()) {
                Resources res = mContext.getResources();

                // The file is decoded again on every bind; nothing here caches the bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(strCompleteUrl);
                BitmapDrawable bd = new BitmapDrawable(res, bitmap);
                holder.mAvImageView.setBackground(bd);
            } else {
                holder.mAvImageView.setBackground(null);
            }

            holder.mTvAVTitle.setText(mData.get(position).getProductContentDisplayName());
            // The lecture duration omits the label: value "45" with unit "min" shows "45 min".
            holder.mTvAVDutation.setText(mData.get(position).getDimension3Value() + " " + mData.get(position).
                    getDimension3Unit());

            // Logs the labelled form that the assessment card would display, for diagnostics only.
            Log.i("Duration Value = ", mData.get(position).getDimension3() + ": " + mData.get(position).getDimension3Value() + " " + mData.get(position).
                    getDimension3Unit());

        }

        // Both listeners are attached on every bind, whichever card is visible. The top card
        // passes true, while the solution strip and lecture card pass false, and each uses the
        // position captured when the row was bound.
        holder.getRltTest().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mListener.onScheduleClickListener(mData.get(position), true);
            }
        });

        holder.mAvLectureContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mListener.onScheduleClickListener(mData.get(position), false);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Assumes setData has supplied a non-null list; if it is called before that, it throws
        // NullPointerException.
        return mData.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle, mVolume, mPlay, mQuestion, mMarks, mAttempt, mQuestionTitle, mMarksTitle, mAttemptTitle, mLock, mSolutionIcon,
                mSolutiontext, mTvDuration;
        RelativeLayout parentView;
        LinearLayout mLnrSolution;
        RelativeLayout rltTest;
        HoloCircularProgressBar progressBar;
        TextView mTvTestType;
        LinearLayout mTestContainer;
        RelativeLayout mAvLectureContainer;
        TextView mTvtPlayAV;
        TextView mTvAVTitle;
        TextView mTvAVDutation;
        RelativeLayout mAvContainer;
        ImageView mAvImageView;

        /**
         * Looks up every view once from list_item_test_list, which holds both the assessment and
         * lecture views, so binding reuses these references instead of searching the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            mVolume = (TextView) itemView.findViewById(R.id.txtVolume);
            mPlay = (TextView) itemView.findViewById(R.id.txtPlay);
            mQuestion = (TextView) itemView.findViewById(R.id.txtQuestionsValue);
            mMarks = (TextView) itemView.findViewById(R.id.txtMarksValue);
            mAttempt = (TextView) itemView.findViewById(R.id.txtAttemptValue);
            mQuestionTitle = (TextView) itemView.findViewById(R.id.txtQuestions);
            mMarksTitle = (TextView) itemView.findViewById(R.id.txtMarks);
            mAttemptTitle = (TextView) itemView.findViewById(R.id.txtAttempt);
            mLock = (TextView) itemView.findViewById(R.id.txtLock);
            mSolutionIcon = (TextView) itemView.findViewById(R.id.txtSolutionIcon);
            mSolutiontext = (TextView) itemView.findViewById(R.id.txtSolution);
            mTvDuration = (TextView) itemView.findViewById(R.id.txtDuration);
            parentView = (RelativeLayout) itemView.findViewById(R.id.mainContainer);
            mLnrSolution = (LinearLayout) itemView.findViewById(R.id.lnrSolution);
            rltTest = (RelativeLayout) itemView.findViewById(R.id.rltTop);
            progressBar = (HoloCircularProgressBar) itemView.findViewById(R.id.progress_tests);
            mTvTestType = (TextView) itemView.findViewById(R.id.txtTestType);
            mTestContainer = (LinearLayout) itemView.findViewById(R.id.test_data);
            mAvLectureContainer = (RelativeLayout) itemView.findViewById(R.id.avLecture);
            mTvtPlayAV = (TextView) itemView.findViewById(R.id.txtPlay_av);
            mTvAVTitle = (TextView) itemView.findViewById(R.id.avtxtTitle);
            mTvAVDutation = (TextView) itemView.findViewById(R.id.avtxtduration);
            mAvContainer = (RelativeLayout) itemView.findViewById(R.id.avRlContainer);
            mAvImageView = (ImageView) itemView.findViewById(R.id.avImageView);

        }

        /**
         * These getters are private, but the enclosing adapter can still call them because it is
         * the outer class.
         */
        private TextView getTitle() {
            return mTitle;
        }

        private TextView getVolume() {
            return mVolume;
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

        private TextView getLock() {
            return mLock;
        }

        private RelativeLayout getRltTest() {
            return rltTest;
        }

        private RelativeLayout getMainContainer() {
            return parentView;
        }

        private LinearLayout getSolutionContainer() {
            return mLnrSolution;
        }

        public TextView getDuration() {
            return mTvDuration;
        }

        public TextView getTestType() {
            return mTvTestType;
        }

        public RelativeLayout getAvLectureContainer() {
            return mAvLectureContainer;
        }

        public RelativeLayout getAvContainer() {
            return mAvContainer;
        }

    }

    /**
     * Called while binding phone-layout assessment rows with the test_list_Height dimension in
     * pixels, so each such row stores the same value.
     */
    public void setParentHeight(int height) {
        this.height = height;
    }

    /**
     * Returns 0 until a phone-layout assessment row has been bound.
     */
    public int getParentHeight() {
        return height;
    }

}
