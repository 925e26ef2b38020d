/*
 * Lists boards in a RecyclerView, each row holding the board name and a column of product
 * TextViews that are built at bind time from the board's product list. The adapter itself is the
 * click listener for every product view. It rebuilds a UserProductVo from the tapped view's text
 * and hint and passes it to the ICourseClickListner. mSelectedPos picks the one row that is drawn
 * in selection colours.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.BoardVo;
import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.ICourseClickListner;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class RoboCourseCustomAdaptor extends RecyclerView.Adapter<RoboCourseCustomAdaptor.ViewHolder> implements View.OnClickListener {

    private ArrayList<BoardVo> mDataSet;
    Context mContext;
    /**
     * -1 matches no position, so while the field holds that value every row is drawn unselected.
     */
    int mSelectedPos = -1;
    ICourseClickListner mListner;

    public RoboCourseCustomAdaptor(Context context, ICourseClickListner listner) {
        mContext = context;
        mListner = listner;
    }

    public void setData(ArrayList<BoardVo> dataSet) {
        mDataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_robo_course, viewGroup, false);
        ViewHolder view = new ViewHolder(v);
        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.getTextView().setText(mDataSet.get(position).getBoardName());
        Utility.applyOpenSansTypface(mContext, viewHolder.getTextView(), mContext.getString(R.string.opensans_regular_2));
        // The holder may be recycled from another board, so its old product views are removed
        // before this board's are added.
        viewHolder.getCourseContainer().removeAllViews();
        for (int i = 0; i < mDataSet.get(position).getProductList().size(); i++) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(20, 20, 20, 20);
            tv.setAllCaps(false);
            tv.setTextColor(Color.BLACK);
            // The id is the product's index within its board, so the same ids repeat across rows.
            tv.setId(i);
            // The product code is kept in the hint, and onClick reads it back from there as both
            // the product code and the course code.
            tv.setHint(mDataSet.get(position).getProductList().get(i).getProductCode());
            tv.setText(mDataSet.get(position).getProductList().get(i).getProductName());
            tv.setOnClickListener(this);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.course_std_list_textbox_height)));
            // This call replaces the padding set a few lines above, leaving 25 on the left and 5
            // at the bottom.
            tv.setPadding(25,0,0,5);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            if (Utility.IsScreenTypeMobile(mContext)) {
                // Below API 23 only the setTextAppearance form that takes a Context exists, and
                // from 23 the single-argument form is used. Phones get the small style and other
                // screens the medium one.
                if (Build.VERSION.SDK_INT < 23) {
                    tv.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
                } else {
                    tv.setTextAppearance(android.R.style.TextAppearance_Small);
                }
            } else {
                if (Build.VERSION.SDK_INT < 23) {
                    tv.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
                } else {
                    tv.setTextAppearance(android.R.style.TextAppearance_Medium);
                }
            }

            Utility.applyOpenSansTypface(mContext, tv, mContext.getString(R.string.opensans_regular_2));

            // The text colour is set again after the appearance is applied, because a text
            // appearance can carry its own colour. Products in the selected row get white text and
            // the gray selector colours.
            if (mSelectedPos == position) {
                Utility.setSelector(mContext, tv, 1, R.color.transparent_bg, R.color.gray, R.color.white, R.color.gray);
                tv.setTextColor(Color.WHITE);
            } else {
                Utility.setSelector(mContext, tv, 1, R.color.transparent_bg, R.color.all_selection_color, R.color.gray, R.color.white);
                tv.setTextColor(Color.BLACK);
            }

            viewHolder.getCourseContainer().addView(tv);
        }


        // The row container and the board label follow the same selection state as the product
        // views built above.
        if (mSelectedPos == position) {
            viewHolder.parentView.setBackgroundColor(mContext.getResources().getColor(R.color.all_selection_color));
            viewHolder.txtBoard.setTextColor(Color.WHITE);
        } else {
            viewHolder.parentView.setBackgroundColor(Color.WHITE);
            viewHolder.txtBoard.setTextColor(Color.BLACK);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 before setData is called or after it is given null.
        return (mDataSet != null) ? mDataSet.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Only the product TextViews built in onBindViewHolder register this listener. The
        // subscription type is fixed to the premium constant and the item is marked online. The
        // product and course fields receive the same trimmed hint and text, so hint "C1" and text
        // "Maths " give code "C1" and name "Maths".
        if (v instanceof TextView) {
            UserProductVo vo = new UserProductVo();
            vo.setIsOnline(true);
            vo.setSubscriptionType(MTConstants.SubScriptionType.PRIMIUM.toString());
            vo.setProductCode(((TextView) v).getHint().toString().trim());
            vo.setProductName(((TextView) v).getText().toString().trim());
            vo.setCourseCode(((TextView) v).getHint().toString().trim());
            vo.setCourseName(((TextView) v).getText().toString().trim());
            vo.setCourseDisplayName(((TextView) v).getText().toString().trim());
            mListner.courseClick(vo);
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView txtBoard;
        LinearLayout mCourseContainer;
        LinearLayout parentView;

        public ViewHolder(View v) {
            super(v);
            txtBoard = (TextView) v.findViewById(R.id.txtBoard);
            parentView = (LinearLayout) v.findViewById(R.id.mainContainer);
            mCourseContainer = (LinearLayout) v.findViewById(R.id.recyclerContainer);
        }

        public TextView getTextView() {
            return txtBoard;
        }

        public LinearLayout getCourseContainer() {
            return mCourseContainer;
        }

    }

}
