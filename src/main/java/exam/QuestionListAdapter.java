/*
 * Binds a list of test content items into rows showing name, dimensions, category, score and
 * attempt count, and wires two actions to each row. Whether the row's icon action is visible and
 * enabled depends on several inputs: a per-user, per-product unlock flag in preferences, the
 * subscription plan, the test category, the solution status and the attempts. The action area
 * opens the item through the ChapterTestView listener. The exception is when the device is online
 * with the validity filter set to "v" and the stored per-user test count is zero; then an
 * information dialog is shown instead.
 */
package exam;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model3.ContentItem;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.UserPlan;

import java.util.ArrayList;

import res.ColorIds;
import res.DimenIds;
import res.IdRes;
import res.LayoutIds;
import res.RString;
import res.RStyle;
import res.BoolRes;

import ui.ChapterTestView;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ListViewHolder> {

    Context context;
    ChapterTestView listener;
    /**
     * Null until setItems is called; getItemCount treats that as an empty list.
     */
    ArrayList<ContentItem> items;

    public QuestionListAdapter(Context context, ChapterTestView listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        final ContentItem item = items.get(position);

        // Null, empty or "0" attempts count as never attempted and get the first glyph. Any other
        // value, even a non-numeric one, gets the second.
        if (TextUtils.isEmpty(item.getAttempts()) ||
                item.getAttempts().equals("0")) {

            AppUtils.styleTextView(context, holder.getIconText(), ">",
                    context.getResources().getColor(ColorIds.text_primary), 0, -1);

        } else {
            AppUtils.styleTextView(context, holder.getIconText(), "8",
                    context.getResources().getColor(ColorIds.text_primary), 0, -1);
        }

        // Tapping the icon text only makes it and its layout visible; no listener action is
        // triggered from here.
        holder.iconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.iconLayout.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
        });

        holder.getIconLayout().setBackground(AppUtils.createRoundedDrawable(
                context.getResources().getColor(ColorIds.icon_layout_background),
                new float[]{0, 0, 0, 0, 8, 8, 8, 8}, 1, context.getResources().getColor(ColorIds.icon_layout_border)));

        holder.getTitleText().setText(item.getProductContentDisplayName());
        holder.getDetailText().setText(item.getDimension2());
        holder.getSubtitleText().setText(item.getDimension2Value());

        // Value and unit are joined by one space. If either part is null, the literal text "null"
        // is shown.
        holder.getRankText().setText(item.getDimension3Value() + " " + item.getDimension3Unit());
        holder.getStatusText().setText(item.getTestCategoryName());

        // Empty or null scores become "0". A value containing a point is reformatted to two
        // decimals in the default locale, so "12.5" shows "12.50" while "12" stays unchanged. A
        // value with a point that is not a number makes Float.parseFloat throw.
        String score = item.getTotalMarks();
        if (TextUtils.isEmpty(score))
            score = "0";
        else if (score.contains("."))
            score = String.format("%.2f", Float.parseFloat(score));

        holder.getScoreText().setText(score);

        // Missing attempts show as "0".
        holder.getAnswerText().setText(!TextUtils.isEmpty(item.getAttempts()) ? item.getAttempts() : "0");

        // The key combines user code and product code, so unlock state is stored separately for
        // each user and product pair. It defaults to locked when nothing is stored.
        String key_user_product_content_unlock = String.format("%1$s_%2$s_unlock_content",
                AppUtils.getUserCode(context), AppUtils.getProductCode(context));

        Boolean isContentUnlocked = PreferenceHelper.getBoolean2(key_user_product_content_unlock, false, context);

        // This branch covers locked content on a plan matching neither premium plan name, compared
        // ignoring case. The else branch covers unlocked content or either premium plan.
        if (!isContentUnlocked && !AppUtils.getSubscriptionType(context).equalsIgnoreCase(UserPlan.PRIMIUMPLUS.toString()) && !AppUtils.getSubscriptionType(context).equalsIgnoreCase(UserPlan.PRIMIUM.toString())) {

            // The icon is made visible first so a row hidden by an earlier bind shows again. A
            // subjective test can hide it just below.
            holder.getIconLayout().setVisibility(View.VISIBLE);

            if (item.getTestCategoryName() != null && item.getTestCategoryName().equalsIgnoreCase("subjective")) {
                String key = String.format("%1$s_%2$s_pref_config_subjective_paper_upload_show",
                        AppUtils.getUserCode(context), AppUtils.getProductCode(context));

                // A stored per-user, per-product setting takes priority; the boolean resource is
                // used only as the default when nothing is stored.
                Boolean isShow = PreferenceHelper.getBoolean2(key, context.getResources().getBoolean(BoolRes.config_subjective_paper_upload_show), context);
                if (!isShow) {
                    holder.getIconLayout().setVisibility(View.GONE);
                }
            }

            // The order matters: status "R" enables the icon, then empty attempts disable it, then
            // any non-null status other than "L" enables it, then attempted items of content type
            // "02" enable it. If none matches, the icon is disabled.
            if (item.getSolutionStatus() != null && item.getSolutionStatus().equalsIgnoreCase("R")) {
                holder.getIconLayout().setEnabled(true);
                holder.getIconLayout().setAlpha(1.0f);
                holder.getIconLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemAction(item, false, holder.rowLayout);
                    }
                });

            } else if (TextUtils.isEmpty(item.getAttempts())) {
                holder.getIconLayout().setEnabled(false);
                holder.getIconLayout().setAlpha(0.4f);
            } else if (item.getSolutionStatus() != null && !item.getSolutionStatus().equalsIgnoreCase("L")) {
                holder.getIconLayout().setEnabled(true);
                holder.getIconLayout().setAlpha(1.0f);
                holder.getIconLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemAction(item, false, holder.rowLayout);
                    }
                });
            } else if (AppUtils.parseIntSafe(item.getAttempts()) > 0 && item.getContentTypeCode().equalsIgnoreCase("02")) {
                holder.getIconLayout().setEnabled(true);
                holder.getIconLayout().setAlpha(1.0f);
                holder.getIconLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemAction(item, false, holder.rowLayout);
                    }
                });
            } else {
                holder.getIconLayout().setEnabled(false);
                holder.getIconLayout().setAlpha(0.4f);
            }
            // The result of this comparison is not used.
            if (item.getContentStatus() != null) {
                item.getContentStatus().equalsIgnoreCase("R");
            }

            // Both plan branches style the price text and enable the action layout in the same
            // way; only the icon handling differs.
            AppUtils.styleTextView(context, holder.getPriceText(), "u", context.getResources().getColor(ColorIds.price_icon), 0, -1);

            holder.getActionLayout().setEnabled(true);
            holder.getActionLayout().setAlpha(1.0f);

        } else {
            AppUtils.styleTextView(context, holder.getPriceText(), "u",
                    context.getResources().getColor(ColorIds.price_icon), 0, -1);

            holder.getActionLayout().setEnabled(true);
            holder.getActionLayout().setAlpha(1.0f);

            holder.getIconLayout().setVisibility(View.VISIBLE);

            // Unlocked content enables the icon for every category and attempt count. Without
            // unlock, which here means a premium plan, subjective tests hide the icon, unattempted
            // items disable it and all others enable it.
            if (isContentUnlocked) {
                holder.getIconLayout().setEnabled(true);
                holder.getIconLayout().setAlpha(1.0f);
                holder.getIconLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemAction(item, false, holder.rowLayout);
                    }
                });
            } else if (item.getTestCategoryName() != null && item.getTestCategoryName().equalsIgnoreCase("subjective")) {
                holder.getIconLayout().setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(item.getAttempts())) {
                holder.getIconLayout().setEnabled(false);
                holder.getIconLayout().setAlpha(0.4f);
            } else {
                holder.getIconLayout().setEnabled(true);
                holder.getIconLayout().setAlpha(1.0f);
                holder.getIconLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemAction(item, false, holder.rowLayout);
                    }
                });
            }
        }

        // The test-count label shows only when the device is online and the "validityfilter"
        // preference (default "D") equals "v" ignoring case. The count read here reflects bind
        // time.
        if (AppUtils.isOnline(context) && PreferenceHelper.getString2("validityfilter", "D", context)
                .equalsIgnoreCase("v")) {
            holder.testCountText.setVisibility(View.VISIBLE);
            String key = String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context));
            int usercount = PreferenceHelper.getInt2(key, 0, context);
            holder.testCountText.setText(String.format(context.getResources().getString(RString.test_count_format), String.valueOf(usercount)));
        } else {
            holder.testCountText.setVisibility(View.GONE);
        }

        // The check is repeated on click because connectivity, the filter or the stored count may
        // have changed since binding. For example, online with filter "V" and a count of 0 shows
        // the dialog and returns without acting; a count of 3 opens the item.
        holder.getActionLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isOnline(context) && PreferenceHelper.getString2("validityfilter", "D",
                        context).equalsIgnoreCase("v")) {
                    holder.testCountText.setVisibility(View.VISIBLE);
                    String key = String.format("%1$s_%2$s_key_user_test_count",
                            AppUtils.getUserCode(context), AppUtils.getProductCode(context));

                    int usercount = PreferenceHelper.getInt2(key, 0, context);

                    holder.testCountText.setText(String.format(
                            context.getResources().getString(RString.test_count_format), String.valueOf(usercount)));

                    if (usercount == 0) {
                        showInfoDialog();
                        return;
                    }
                } else {
                    holder.testCountText.setVisibility(View.GONE);
                }
                // The action area passes true here, where every icon action passes false.
                listener.onItemAction(item, true, holder.rowLayout);
            }
        });
    }

    private void showInfoDialog() {
        // A new dialog is built on each call. It cannot be dismissed by touching outside, only
        // through the close text or the confirm button.
        final Dialog dialog = new Dialog(context, RStyle.dialog_theme);
        dialog.setContentView(LayoutIds.dialog_info);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the rounded drawable set on the root below show its
        // corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));

        LinearLayout root = (LinearLayout)dialog.findViewById(IdRes.ll_dialog_root);
        TextView title = dialog.findViewById(IdRes.tv_dialog_title);
        TextView close = dialog.findViewById(IdRes.tv_dialog_close);
        TextView tvInfo1 = dialog.findViewById(IdRes.tv_info1);
        TextView tvInfo2 = dialog.findViewById(IdRes.tv_info2);
        TextView tvInfo3 = dialog.findViewById(IdRes.tv_info3);
        tvInfo3.setVisibility(View.GONE);
        Button btnConfirm = dialog.findViewById(IdRes.btn_confirm);

        root.setBackground(AppUtils.createRoundedDrawable(Color.WHITE, new float[]
                {4,4,4,4,4,4,4,4}, 2, 0));

        AppUtils.styleTextView(context, close, "x", Color.BLACK, 0, context.getResources().getDimension(DimenIds.close_icon_size));

        AppUtils.applyTypeface(context, title, context.getString(RString.app_font));

        AppUtils.applyTypeface(context, tvInfo1, context.getString(RString.app_font));
        AppUtils.applyTypeface(context, tvInfo2, context.getString(RString.app_font));
        AppUtils.applyTypeface(context, tvInfo3, context.getString(RString.app_font));
        AppUtils.applyTypeface(context, btnConfirm, context.getString(RString.app_font));

        AppUtils.setPressableBackground(context, btnConfirm, 0, ColorIds.button_normal, ColorIds.button_pressed,
                ColorIds.button_text, ColorIds.button_text);

        tvInfo1.setText(context.getResources().getString(RString.info_dialog_message));
        tvInfo3.setVisibility(View.GONE);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogConfirm();
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void onDialogConfirm() {

    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Inflated with attachToRoot false because RecyclerView attaches row views itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_question_list,
                parent, false);
        return new ListViewHolder(v);
    }

    /**
     * Stores the list by reference without copying it or notifying. Callers must call
     * notifyDataSetChanged after changing it.
     */
    public void setItems(ArrayList<ContentItem> itemList) {
        this.items = itemList;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up every row view once per holder so later binds reuse them. Fields whose id is
     * missing from the row layout stay null.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView iconText;
        TextView subtitleText;
        TextView detailText;
        TextView scoreText;
        TextView answerText;
        View dividerView;
        TextView typeText;
        TextView rankText;
        TextView statusText;
        LinearLayout iconLayout;
        RelativeLayout actionLayout;
        TextView badgeText;
        TextView dateText;
        TextView labelText;
        TextView hintText;
        LinearLayout rowLayout;
        LinearLayout footerLayout;
        TextView priceText;
        TextView testCountText;

        public ListViewHolder(View view) {
            super(view);

            titleText = view.findViewById(IdRes.tv_title);
            iconText = view.findViewById(IdRes.tv_icon);
            subtitleText = view.findViewById(IdRes.tv_subtitle);
            scoreText = view.findViewById(IdRes.tv_score);
            answerText = view.findViewById(IdRes.tv_answer);
            detailText = view.findViewById(IdRes.tv_detail);
            labelText = view.findViewById(IdRes.tv_label);
            hintText = view.findViewById(IdRes.tv_hint);
            rankText = view.findViewById(IdRes.tv_rank);
            dateText = view.findViewById(IdRes.tv_date);
            typeText = view.findViewById(IdRes.tv_type);
            statusText = view.findViewById(IdRes.tv_status);
            iconLayout = view.findViewById(IdRes.ll_icon);
            actionLayout = view.findViewById(IdRes.rl_action);
            badgeText = view.findViewById(IdRes.tv_badge);
            rowLayout = view.findViewById(IdRes.ll_row);
            priceText = view.findViewById(IdRes.tv_price);
            testCountText = view.findViewById(IdRes.tv_test_count);
            footerLayout = view.findViewById(IdRes.ll_footer);
            dividerView = view.findViewById(IdRes.view_divider);
        }

        private TextView getAnswerText() {
            return answerText;
        }

        private TextView getPriceText() {
            return priceText;
        }
        private TextView getScoreText() {
            return scoreText;
        }

        private TextView getIconText() {
            return iconText;
        }

        private TextView getSubtitleText() {
            return subtitleText;
        }

        private TextView getDetailText() {
            return detailText;
        }

        public TextView getStatusText() {
            return statusText;
        }

        public TextView getRankText() {
            return rankText;
        }

        private RelativeLayout getActionLayout() {
            return actionLayout;
        }

        private LinearLayout getIconLayout() {
            return iconLayout;
        }

        private TextView getTitleText() {
            return titleText;
        }
    }
}
