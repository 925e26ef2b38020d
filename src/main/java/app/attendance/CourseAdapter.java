/*
 * Shows one row per board, with the board name and a vertical stack of product text views that are
 * rebuilt from the board's product list on every bind. setSections supplies the list, and
 * getItemCount returns 0 until it is called. Each product view keeps the product code in its hint
 * and the name in its text. The adapter is the click listener for all of those views: onClick
 * reads the two values back, builds a CourseProduct and passes it to the CourseItemListener.
 * selectedIndex chooses which board row, if any, is drawn in the selection colors.
 */
package app.attendance;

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

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;
import app.util.UserPlan;

import java.util.ArrayList;

import app.model3.Board;
import app.model3.CourseProduct;

import listeners.CourseItemListener;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> implements View.OnClickListener {

    /**
     * Board list assigned by setSections and stored as given. It stays null until then, which is
     * why getItemCount checks for null.
     */
    private ArrayList<Board> mDataSet;
    CourseItemListener listener;
    Context context;
    /**
     * Position of the highlighted board row. The starting value -1 matches no position, so every
     * row starts unhighlighted. onBindViewHolder compares it with the position both for the
     * product views and for the row container.
     */
    int selectedIndex = -1;

    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtBoard;
        LinearLayout mainContainer, recyclerContainer;

        public CourseViewHolder(View v) {
            super(v);
            txtBoard = (TextView) v.findViewById(R.id.txtBoard);
            mainContainer = (LinearLayout) v.findViewById(R.id.mainContainer);
            recyclerContainer = (LinearLayout) v.findViewById(R.id.recyclerContainer);
        }

        public LinearLayout getRecyclerContainer() {
            return recyclerContainer;
        }

        public TextView getBoardText() {
            return txtBoard;
        }
    }

    public CourseAdapter(Context context, CourseItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_robo_course, parent, false);
        return new CourseViewHolder(v);
    }

    public void setSections(ArrayList<Board> sections) {
        this.mDataSet = sections;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final CourseViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.getBoardText().setText(mDataSet.get(position).getBoardName());
        AppUtils.applyTypeface(context, holder.getBoardText(), context.getString(R.string.opensans_regular_2));

        // A recycled holder still holds the product views of the board it showed before. Clearing
        // them first keeps products from piling up or mixing across boards.
        holder.getRecyclerContainer().removeAllViews();
        for (int i = 0; i < mDataSet.get(position).getProductList().size(); i++) {
            TextView txtProduct = new TextView(context);
            txtProduct.setGravity(Gravity.CENTER_VERTICAL);
            txtProduct.setPadding(20, 20, 20, 20);
            txtProduct.setAllCaps(false);
            txtProduct.setTextColor(Color.BLACK);
            // Ids are the product's index within its own board (0, 1, 2…), so the same id repeats
            // across rows. onClick reads the hint and text instead of the id.
            txtProduct.setId(i);
            // The product code goes into the hint so onClick can read it back from the view.
            // Because the name is set as text, the hint only shows when the name is empty.
            txtProduct.setHint(mDataSet.get(position).getProductList().get(i).getProductCode());
            txtProduct.setText(mDataSet.get(position).getProductList().get(i).getProductName());
            txtProduct.setOnClickListener(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.course_std_list_textbox_height));
            txtProduct.setLayoutParams(layoutParams);
            // Replaces the 20-pixel padding set just after creation, so only these values take
            // effect.
            txtProduct.setPadding(25, 0, 0, 5);
            txtProduct.setEllipsize(TextUtils.TruncateAt.END);
            // Small text on a mobile user agent, medium otherwise. The context-free
            // setTextAppearance exists from API 23; older versions need the overload that takes a
            // Context.
            if (AppUtils.isMobileUserAgent(context)) {
                if (Build.VERSION.SDK_INT >= 23)
                    txtProduct.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                    txtProduct.setTextAppearance(context, android.R.style.TextAppearance_Small);
            } else {
                if (Build.VERSION.SDK_INT >= 23)
                    txtProduct.setTextAppearance(android.R.style.TextAppearance_Medium);
                else
                    txtProduct.setTextAppearance(context, android.R.style.TextAppearance_Medium);
            }

            AppUtils.applyTypeface(context, txtProduct, context.getString(R.string.opensans_regular_2));
            // A text appearance style can carry its own color, so the text color is set again here
            // after it, in both branches.
            if (selectedIndex == position) {
                AppUtils.setPressableBackground(context, txtProduct, 1, R.color.transparent_bg, R.color.gray, R.color.white, R.color.gray);
                txtProduct.setTextColor(Color.WHITE);
            } else {
                AppUtils.setPressableBackground(context, txtProduct, 1, R.color.transparent_bg, R.color.all_selection_color, R.color.gray, R.color.white);
                txtProduct.setTextColor(Color.BLACK);
            }

            holder.getRecyclerContainer().addView(txtProduct);

        }

        // The same comparison as for the products drives the row colors. Both branches set the
        // colors, so a recycled holder never keeps the previous row's highlight.
        if (selectedIndex == position) {
            holder.mainContainer.setBackgroundColor(context.getResources().getColor(R.color.all_selection_color));
            holder.txtBoard.setTextColor(Color.WHITE);
        } else {
            holder.mainContainer.setBackgroundColor(Color.WHITE);
            holder.txtBoard.setTextColor(Color.BLACK);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        if (mDataSet != null)
            return mDataSet.size();
        else
            return 0;
    }

    @Override
    public void onClick(View view) {
        // Only the product views created in onBindViewHolder get this listener; the instanceof
        // test guards the casts below.
        if (view instanceof TextView) {
            // A new CourseProduct is made on each tap. The trimmed code fills both the product and
            // course code, and the trimmed name fills the product, course and display names. The
            // product is marked online with the PRIMIUM plan as subscription type.
            CourseProduct courseProduct = new CourseProduct();
            courseProduct.setOnline(true);
            courseProduct.setSubscriptionType(UserPlan.PRIMIUM.toString());
            courseProduct.setProductCode(((TextView) view).getHint().toString().trim());
            courseProduct.setProductName(((TextView) view).getText().toString().trim());
            courseProduct.setCourseCode(((TextView) view).getHint().toString().trim());
            courseProduct.setCourseName(((TextView) view).getText().toString().trim());
            courseProduct.setCourseDisplayName(((TextView) view).getText().toString().trim());

            listener.onCourseItemSelected(courseProduct);
        }
    }
}
