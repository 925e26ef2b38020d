/*
 * Shows a list of boards, each row holding the board name and a column of product entries built in
 * code at bind time. Each product TextView carries its product code in its hint and its name in
 * its text. The adapter itself is the click listener for these views: onClick reads the two values
 * back into a new CourseProduct and hands it to the ItemSelectListener. selectedPosition decides
 * which row, if any, is drawn in the highlighted colors.
 */
package app.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model3.Board;
import app.model3.CourseProduct;

import app.util.AppUtils;
import app.util.UserPlan;

import java.util.ArrayList;

import listeners.ItemSelectListener;

import res.ColorRes;
import res.DimenIds;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.BoardViewHolder> implements View.OnClickListener {

    /**
     * -1 matches no adapter position, so every row draws in the unselected colors until this holds
     * a row index.
     */
    int selectedPosition = -1;
    Context context;
    ItemSelectListener listener;
    private ArrayList<Board> mDataSet;

    public BoardAdapter(Context context, ItemSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BoardViewHolder holder, int position) {

        holder.getTxtBoard().setText(mDataSet.get(position).getBoardName());

        AppUtils.applyTypeface(context, holder.getTxtBoard(), context.getString(StringRes.fontDefault));
        // Holders are recycled, so the product views of the previously bound board are removed
        // first; without this, entries from earlier rows would pile up.
        holder.getContentLayout().removeAllViews();
        for (int i = 0; i < mDataSet.get(position).getProductList().size(); i++) {
            TextView txtProduct = new TextView(context);
            txtProduct.setGravity(Gravity.CENTER_VERTICAL);
            txtProduct.setPadding(20, 20, 20, 20);
            txtProduct.setAllCaps(false);
            txtProduct.setTextColor(Color.BLACK);
            // Ids are the product's index within its own board, so the same ids repeat across
            // rows.
            txtProduct.setId(i);
            // The hint holds the product code for onClick; since the text is also set, the hint
            // shows only when the product name is empty.
            txtProduct.setHint(mDataSet.get(position).getProductList().get(i).getProductCode());
            txtProduct.setText(mDataSet.get(position).getProductList().get(i).getProductName());
            txtProduct.setOnClickListener(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(DimenIds.productItemHeight));
            txtProduct.setLayoutParams(layoutParams);
            txtProduct.setPadding(25, 0, 0, 5);

            txtProduct.setEllipsize(TextUtils.TruncateAt.END);

            // Mobile user agents get the small text appearance and others the medium one. The
            // single-argument overload exists from API 23; older releases need the Context form.
            if (AppUtils.isMobileUserAgent(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    txtProduct.setTextAppearance(android.R.style.TextAppearance_Small);
                } else {
                    txtProduct.setTextAppearance(context, android.R.style.TextAppearance_Small);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    txtProduct.setTextAppearance(android.R.style.TextAppearance_Medium);
                } else {
                    txtProduct.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                }

            }


            AppUtils.applyTypeface(context, txtProduct, context.getString(StringRes.fontDefault));

            // Text color is set again after the text appearance, which can apply its own color and
            // would otherwise replace the black set above.
            if (selectedPosition == position) {

                AppUtils.setPressableBackground(context, txtProduct, 1, ColorRes.productBorder,
                        ColorRes.productHighlight, ColorRes.productPressed, ColorRes.productHighlight);
                txtProduct.setTextColor(Color.WHITE);

            } else {
                AppUtils.setPressableBackground(context, txtProduct, 1, ColorRes.productBorder,
                        ColorRes.boardSelected, ColorRes.productHighlight, ColorRes.productPressed);
                txtProduct.setTextColor(Color.BLACK);
            }

            holder.getContentLayout().addView(txtProduct);
        }

        // Both branches set the background and title color because a recycled holder keeps
        // whatever the previous row left.
        if (selectedPosition == position) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(ColorRes.boardSelected));
            holder.txtBoard.setTextColor(Color.WHITE);
        } else {
            holder.rootLayout.setBackgroundColor(Color.WHITE);
            holder.txtBoard.setTextColor(Color.BLACK);
        }

    }

    @Override
    public BoardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.itemBoard, viewGroup, false);
        return new BoardViewHolder(view);
    }

    /**
     * Keeps the caller's list by reference and does not notify the adapter, so the caller must
     * trigger a refresh.
     */
    public void setDataSet(ArrayList<Board> dataSet) {
        mDataSet = dataSet;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setDataSet runs.
        return mDataSet != null ? mDataSet.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // The hint supplies both the product and course code, and the text supplies the product,
        // course and display names, each trimmed. The product is always marked online with the
        // PRIMIUM subscription type.
        if (v instanceof TextView) {

            CourseProduct courseProduct = new CourseProduct();
            courseProduct.setOnline(true);
            courseProduct.setSubscriptionType(UserPlan.PRIMIUM.toString());
            courseProduct.setProductCode(((TextView) v).getHint().toString().trim());
            courseProduct.setProductName(((TextView) v).getText().toString().trim());
            courseProduct.setCourseCode(((TextView) v).getHint().toString().trim());
            courseProduct.setCourseName(((TextView) v).getText().toString().trim());
            courseProduct.setCourseDisplayName(((TextView) v).getText().toString().trim());
            listener.onItemSelected(courseProduct);
        }

    }

    public static class BoardViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtBoard;
        LinearLayout rootLayout;
        LinearLayout contentLayout;

        public BoardViewHolder(View v) {
            super(v);
            txtBoard = v.findViewById(IdRes.txtBoard);
            rootLayout = v.findViewById(IdRes.layoutBoard);
            contentLayout = v.findViewById(IdRes.layoutBoardProducts);
        }

        public LinearLayout getContentLayout() {
            return contentLayout;
        }

        public TextView getTxtBoard() {
            return txtBoard;
        }
    }
}
