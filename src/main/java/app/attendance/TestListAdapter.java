/*
 * Renders a list of ContentItem tiles, each either an assessment card with question, mark and
 * attempt counts plus a solution strip, or an audio/video lecture card with a thumbnail. Both
 * variants live in one item layout, and each bind hides whichever does not apply. For assessments,
 * whether the top card and the solution strip are enabled comes from the user plan, an unlock
 * preference keyed by user and product, the all-content flag, the item's content and solution
 * status codes and its attempt count. Tile sizes and margins differ between a mobile user agent or
 * portrait mode and other landscape screens. Taps go to one ItemClickListener, with true for the
 * top card and false for the solution strip and the lecture card.
 */
package app.attendance;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import listeners.ItemClickListener;
import app.model3.ContentItem;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.UserPlan;

import java.io.File;
import java.util.ArrayList;

import lorritra.lorritra.HoloCircularProgressBar;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestViewHolder> {

    /**
     * Used for resources, typefaces, preferences and the device checks on every bind.
     */
    Context context;
    /**
     * Must be set through setItems before the RecyclerView asks for a count, because getItemCount
     * reads its size directly.
     */
    ArrayList<ContentItem> items;

    ItemClickListener listener;
    /**
     * Written by setListHeight during assessment binds on the mobile or portrait path, holding the
     * test_list_Height dimension in pixels.
     */
    int listHeight = 0;

    /**
     * The listener is fixed here; the items arrive later through setItems.
     */
    public TestListAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;

    }


    /**
     * Looks up every view of both card variants once per inflated row, so binds only toggle
     * visibility and write values. Being static, it holds no reference to the adapter.
     */
    public static class TestViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView volumeText;
        TextView playText;
        TextView questionsValue;
        TextView marksValue;
        TextView attemptValue;
        TextView questionsLabel;
        TextView marksLabel;
        TextView attemptLabel;
        TextView lockText;
        TextView solutionText;
        TextView solutionIcon;
        TextView durationText;
        RelativeLayout mainContainer;
        LinearLayout solutionLayout;
        RelativeLayout topLayout;
        HoloCircularProgressBar progressBar;
        TextView testTypeText;
        LinearLayout testData;
        RelativeLayout avLectureLayout;
        TextView avPlayText;
        TextView avTitleText;
        TextView avDurationText;
        RelativeLayout avContainer;
        ImageView avImage;
        TextView noTileText;

        public TestViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtTitle);
            volumeText = itemView.findViewById(R.id.txtVolume);
            playText = itemView.findViewById(R.id.txtPlay);
            questionsValue = itemView.findViewById(R.id.txtQuestionsValue);
            marksValue = itemView.findViewById(R.id.txtMarksValue);
            attemptValue = itemView.findViewById(R.id.txtAttemptValue);
            questionsLabel = itemView.findViewById(R.id.txtQuestions);
            marksLabel = itemView.findViewById(R.id.txtMarks);
            attemptLabel = itemView.findViewById(R.id.txtAttempt);
            lockText = itemView.findViewById(R.id.txtLock);
            solutionIcon = itemView.findViewById(R.id.txtSolutionIcon);
            solutionText = itemView.findViewById(R.id.txtSolution);
            durationText = itemView.findViewById(R.id.txtDuration);
            mainContainer = itemView.findViewById(R.id.mainContainer);
            solutionLayout = itemView.findViewById(R.id.lnrSolution);
            topLayout = itemView.findViewById(R.id.rltTop);
            progressBar = itemView.findViewById(R.id.progress_tests);
            testTypeText = itemView.findViewById(R.id.txtTestType);
            testData = itemView.findViewById(R.id.test_data);
            avLectureLayout = itemView.findViewById(R.id.avLecture);
            avPlayText = itemView.findViewById(R.id.txtPlay_av);
            avTitleText = itemView.findViewById(R.id.avtxtTitle);
            avDurationText = itemView.findViewById(R.id.avtxtduration);
            avContainer = itemView.findViewById(R.id.avRlContainer);
            avImage = itemView.findViewById(R.id.avImageView);
            noTileText = itemView.findViewById(R.id.txtNoTile);
        }

        /**
         * These private getters stay reachable from the enclosing adapter, since Java lets an
         * outer class use the private members of its nested classes.
         */
        private TextView getTitleText() {
            return titleText;
        }

        private TextView getVolumeText() {
            return volumeText;
        }

        private TextView getPlayText() {
            return playText;
        }

        private TextView getQuestionsValue() {
            return questionsValue;
        }

        private TextView getMarksValue() {
            return marksValue;
        }

        private TextView getAttemptValue() {
            return attemptValue;
        }

        private TextView getQuestionsLabel() {
            return questionsLabel;
        }

        private TextView getMarksLabel() {
            return marksLabel;
        }

        private TextView getAttemptLabel() {
            return attemptLabel;
        }

        private TextView getLockText() {
            return lockText;
        }

        private TextView getSolutionIcon() {
            return solutionIcon;
        }

        private TextView getSolutionText() {
            return solutionText;
        }

        private RelativeLayout getMainContainer() {
            return mainContainer;
        }

        private LinearLayout getSolutionLayout() {
            return solutionLayout;
        }

        private RelativeLayout getTopLayout() {
            return topLayout;
        }

        public TextView getDurationText() {
            return durationText;
        }

        public TextView getTestTypeText() {
            return testTypeText;
        }
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed for layout parameters only; attachToRoot false leaves adding the
        // view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_test_list, parent, false);
        TestViewHolder testViewHolder = new TestViewHolder(view);
        return testViewHolder;
    }

    @Override
    public void onBindViewHolder(final TestViewHolder holder, final int position) {

        // An item counts as an assessment when its flag is "1" or "true" in any letter case; every
        // other value, such as "0", takes the lecture branch. The flag must not be null, since
        // equalsIgnoreCase is called on it.
        if (items.get(position).getIsAssessment().equalsIgnoreCase("1") || items.get(position).getIsAssessment().equalsIgnoreCase("True")) {
            holder.testData.setVisibility(View.VISIBLE);
            holder.avLectureLayout.setVisibility(View.GONE);
            // Icon text is set on every bind; the lock glyph starts as "l" here, and later steps
            // may swap it to "u" while enabling the top card.
            AppUtils.styleTextView(context, holder.getPlayText(), ">", context.getResources().getColor(R.color.test_tile_top_text_color), 0, -1.0f);
            AppUtils.styleTextView(context, holder.getSolutionIcon(), "\u0160", context.getResources().getColor(R.color.test_tile_bottom_text_color), 0, -1.0f);
            AppUtils.styleTextView(context, holder.getLockText(), "l", context.getResources().getColor(R.color.test_tile_top_text_color), 0, -1.0f);

            // Typefaces are reapplied on each bind for all ten text views of the assessment card.
            AppUtils.applyTypeface(context, holder.getTitleText(), context.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(context, holder.getVolumeText(), context.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(context, holder.getQuestionsValue(), context.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(context, holder.getMarksValue(), context.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(context, holder.getAttemptValue(), context.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(context, holder.getMarksLabel(), context.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(context, holder.getAttemptLabel(), context.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(context, holder.getQuestionsLabel(), context.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(context, holder.getSolutionText(), context.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(context, holder.getDurationText(), context.getString(R.string.opensans_regular_2));

            // rounded top corners for the upper tile, rounded bottom corners for the solution strip
            holder.getTopLayout().setBackground(AppUtils.createShapeDrawable(context.getResources().getColor(R.color.test_list_back_top),
                    new float[]{4f, 4f, 4f, 4f, 0f, 0f, 0f, 0f}, 1,
                    context.getResources().getColor(R.color.test_list_back_top)));
            // The last colour argument is gray here, while the top layout passes its own fill
            // colour again.
            holder.getSolutionLayout().setBackground(AppUtils.createShapeDrawable(context.getResources().getColor(R.color.test_list_back_bottom),
                    new float[]{0f, 0f, 0f, 0f, 4f, 4f, 4f, 4f}, 1,
                    context.getResources().getColor(R.color.gray)));
            holder.getLockText().setVisibility(View.VISIBLE);

            // A placeholder item with content code "NotAvailable" shows the no-tile label over a
            // dimmed, disabled card, and none of the text fields or lock rules below are applied
            // to it.
            if (items.get(position).getProductConentCode().equals("NotAvailable")) {
                holder.noTileText.setVisibility(View.VISIBLE);
                holder.testData.setEnabled(false);
                holder.testData.setAlpha(0.4f);
            } else {
                holder.testData.setEnabled(true);
                holder.testData.setAlpha(1f);
                holder.noTileText.setVisibility(View.GONE);
                holder.titleText.setText(items.get(position).getProductContentDisplayName());
                // Builds the duration line from three parts; for example dimension3 "Duration",
                // value "60" and unit "Min" give "Duration: 60 Min".
                holder.getDurationText().setText(items.get(position).getDimension3() + ": " + items.get(position).getDimension3Value() + " " + items.get(position).getDimension3Unit());
                holder.getTestTypeText().setText(items.get(position).getTestCategoryName());
                holder.getQuestionsValue().setText(items.get(position).getDimension2Value());

                // Marks are normalised for display: empty or null becomes "0", a decimal string is
                // reformatted to two places so "45.5" shows "45.50", and a whole number such as
                // "50" is shown as given. String.format uses the default locale, so the decimal
                // separator follows it.
                String marks = items.get(position).getTotalMarks();
                if (TextUtils.isEmpty(marks)) {
                    marks = "0";
                } else if (marks.contains(".")) {
                    marks = String.format("%.2f", Float.parseFloat(marks));
                }
                holder.getMarksValue().setText(marks);
                // A missing attempt count also shows as "0".
                holder.getAttemptValue().setText(!TextUtils.isEmpty(items.get(position).getTestAttemptCount()) ? items.get(position).getTestAttemptCount() : "0");

                // Premium users get both the top card and the solution strip enabled at full
                // opacity, and the solution strip reports the item with false.
                if (AppUtils.getUserPlan(context).equalsIgnoreCase(UserPlan.PRIMIUM.toString())) {
                    AppUtils.styleTextView(context, holder.getLockText(), "u", context.getResources().getColor(R.color.test_tile_top_text_color), 0, -1.0f);
                    holder.getTopLayout().setEnabled(true);
                    holder.getTopLayout().setAlpha(1f);
                    holder.getSolutionLayout().setEnabled(true);
                    holder.getSolutionLayout().setAlpha(1f);
                    holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(items.get(position), false);
                        }
                    });
                } else if (!Boolean.valueOf(PreferenceHelper.getBoolean(String.format("%1$s_%2$s_unlock_content", AppUtils.getUserId(context),
                        AppUtils.getProductCode(context)), false, context)) && !AppUtils.isAllContentUnlocked(context)) {
                    // This branch runs when the plan is not premium, the unlock flag stored in
                    // preferences under "<userId>_<productCode>_unlock_content" is false, and not
                    // all content is unlocked. The solution strip is decided in order: status "R"
                    // enables it even with no attempts; otherwise no attempt count disables it;
                    // otherwise any status other than "L" enables it; a null status or "L"
                    // disables it. So an attempted test with status "L" stays dimmed.
                    if (items.get(position).getSolutionStatus() != null && items.get(position).getSolutionStatus().equalsIgnoreCase("R")) {
                        holder.getSolutionLayout().setEnabled(true);
                        holder.getSolutionLayout().setAlpha(1f);
                        holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onItemClick(items.get(position), false);
                            }
                        });
                    } else if (TextUtils.isEmpty(items.get(position).getTestAttemptCount())) {
                        holder.getSolutionLayout().setEnabled(false);
                        holder.getSolutionLayout().setAlpha(0.4f);
                    } else if (items.get(position).getSolutionStatus() != null && !items.get(position).getSolutionStatus().equalsIgnoreCase("L")) {
                        holder.getSolutionLayout().setEnabled(true);
                        holder.getSolutionLayout().setAlpha(1f);
                        holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onItemClick(items.get(position), false);
                            }
                        });
                    } else {
                        holder.getSolutionLayout().setEnabled(false);
                        holder.getSolutionLayout().setAlpha(0.4f);
                    }

                    // The top card opens when the content status is "R" or the test has any
                    // attempt count; only an unattempted test without status "R" shows the "l"
                    // glyph and is disabled at 0.4 alpha.
                    if (items.get(position).getContentStatus() != null && items.get(position).getContentStatus().equalsIgnoreCase("R")) {
                        AppUtils.styleTextView(context, holder.getLockText(), "u", context.getResources().getColor(R.color.test_tile_top_text_color), 0, -1.0f);
                        holder.getTopLayout().setEnabled(true);
                        holder.getTopLayout().setAlpha(1f);
                    } else if (!TextUtils.isEmpty(items.get(position).getTestAttemptCount())) {
                        AppUtils.styleTextView(context, holder.getLockText(), "u", context.getResources().getColor(R.color.test_tile_top_text_color), 0, -1.0f);
                        holder.getTopLayout().setEnabled(true);
                        holder.getTopLayout().setAlpha(1f);
                    } else {
                        AppUtils.styleTextView(context, holder.getLockText(), "l", context.getResources().getColor(R.color.test_tile_top_text_color), 0, -1.0f);
                        holder.getTopLayout().setEnabled(false);
                        holder.getTopLayout().setAlpha(0.4f);
                    }
                } else {
                    // Reached when the unlock preference or the all-content flag is set: the
                    // solution strip is enabled and clickable and the glyph becomes "u", whatever
                    // the statuses or attempts.
                    holder.getSolutionLayout().setEnabled(true);
                    holder.getSolutionLayout().setAlpha(1f);
                    AppUtils.styleTextView(context, holder.getLockText(), "u", context.getResources().getColor(R.color.test_tile_top_text_color), 0, -1.0f);
                    holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(items.get(position), false);
                        }
                    });
                }
            }

            // Landscape screens without a mobile user agent get fixed-size cards; the margins are
            // raw pixel values, here 30 above and 40 to the right.
            if (!AppUtils.isMobileUserAgent(context) && !AppUtils.isPortraitMode(context)) {
                int rightMargin = 40;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.test_list_width), (int) context.getResources().getDimension(R.dimen.test_list_Height));
                layoutParams.setMargins(0, 30, rightMargin, 0);
                holder.getMainContainer().setLayoutParams(layoutParams);
                // The no-tile label copies the test data block's width and height values, which
                // may be the MATCH_PARENT or WRAP_CONTENT constants from the layout.
                RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(holder.testData.getLayoutParams().width, holder.testData.getLayoutParams().height);
                holder.noTileText.setLayoutParams(layoutParam1);

            } else {
                // Mobile or portrait: cards span the full width at the test_list_Height dimension,
                // with 20 px side margins and 10 px below. That height in pixels is recorded
                // through setListHeight.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.test_list_Height));
                layoutParams.setMargins(20, 0, 20, 10);
                holder.getMainContainer().setLayoutParams(layoutParams);
                holder.noTileText.setLayoutParams(layoutParams);
                setListHeight((int) context.getResources().getDimension(R.dimen.test_list_Height));
            }
        }
        else{
            // Lecture card: the test data block is hidden and the audio/video block shown, with
            // its play glyph and typefaces set on each bind.
            holder.testData.setVisibility(View.GONE);
            holder.avLectureLayout.setVisibility(View.VISIBLE);
            AppUtils.styleTextView(context, holder.avPlayText, ">", -1, 0, -1.0f);
            AppUtils.applyTypeface(context, holder.avTitleText, context.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(context, holder.avDurationText, context.getString(R.string.opensans_regular_2));

            RelativeLayout.LayoutParams layoutParams;
            // This test is the exact negation of the one used for assessments, so both card types
            // switch sizing on the same screens.
            if (AppUtils.isMobileUserAgent(context) || AppUtils.isPortraitMode(context)) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.test_av_list_Height));
                layoutParams.setMargins(20, 10, 20, 10);
                holder.getMainContainer().setLayoutParams(layoutParams);
            } else {
                // On other landscape screens the outer container takes the assessment size, while
                // the lecture block inside gets the shorter test_av_list_Height; both have a 20 px
                // right margin.
                layoutParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.test_list_width), (int) context.getResources().getDimension(R.dimen.test_list_Height));
                layoutParams.setMargins(0, 30, 20, 0);
                holder.getMainContainer().setLayoutParams(layoutParams);
                layoutParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.test_list_width), (int) context.getResources().getDimension(R.dimen.test_av_list_Height));
                layoutParams.setMargins(0, 0, 20, 0);
                holder.avLectureLayout.setLayoutParams(layoutParams);
            }

            // A "NotAvailable" lecture blanks its title and duration and dims the block to 0.3
            // alpha, so a recycled row shows none of its previous lecture's text.
            if (items.get(position).getProductConentCode().equals("NotAvailable")) {
                holder.noTileText.setVisibility(View.VISIBLE);
                holder.avTitleText.setText("");
                holder.avDurationText.setText("");
                holder.avLectureLayout.setAlpha(0.3f);
                holder.avLectureLayout.setEnabled(false);

            } else {
                holder.noTileText.setVisibility(View.GONE);
                holder.avLectureLayout.setAlpha(1f);
                holder.avLectureLayout.setEnabled(true);

                // The thumbnail path is the content file path with every literal ".mp4" turned
                // into ".jpg", so "videos/lec1.mp4" becomes "videos/lec1.jpg". The pattern escapes
                // the dot, and a path without ".mp4" is used unchanged.
                String thumbName = items.get(position).getProductContentFileUrl().replaceAll("\\.mp4", "\\.jpg");

                // Thumbnails are looked up locally under the storage root saved in preferences,
                // then the product code, then the relative name, for example
                // "<root>/<productCode>/videos/lec1.jpg".
                String filePath = PreferenceHelper.getString("pref_key_sdcard_location", "", context) + File.separator + AppUtils.getProductCode(context)
                        + File.separator + thumbName;

                // The bitmap is decoded synchronously during binding. When no file exists, the
                // background is cleared so a reused row does not keep another lecture's thumbnail.
                if (new File(filePath).exists()) {
                    Resources res = context.getResources();
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(res, bitmap);
                    holder.avImage.setBackground(bitmapDrawable);
                } else {
                    holder.avImage.setBackground(null);
                }

                holder.avTitleText.setText(items.get(position).getProductContentDisplayName());
                // Unlike the assessment card, the duration here omits the dimension3 label, for
                // example "60 Min"; the full labelled form goes only to the log below.
                holder.avDurationText.setText(items.get(position).getDimension3Value() + " " + items.get(position).getDimension3Unit());
                Log.i("Duration Value = ", items.get(position).getDimension3() + ": " + items.get(position).getDimension3Value() + " " + items.get(position).getDimension3Unit());
            }
        }

        // Bound for both card types, whatever the enabled state. The true flag marks a tap on the
        // top card, while the solution strip and the lecture card pass false.
        holder.getTopLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(items.get(position), true);
            }
        });

        // Also set on assessment rows, where this block is hidden.
        holder.avLectureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(items.get(position), false);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Reads items directly, so setItems must have been called first.
        return items.size();
    }


    /**
     * Stores the list reference only and calls no notify method, so rows change only when the
     * adapter is refreshed.
     */
    public void setItems(ArrayList<ContentItem> items) {
        this.items = items;
    }

    public void setListHeight(int listHeight) {
        this.listHeight = listHeight;
    }
}
