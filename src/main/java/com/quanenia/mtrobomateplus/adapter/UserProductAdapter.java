/*
 * Binds a list of user products to rows that show the name, subscription type and a reformatted
 * validity end date, and forwards row taps to the listener given at construction. The host passes
 * the list in through setData; until then the list is null and getItemCount reports zero rows.
 * Each bind re-applies fonts and the pressed-state selector to the recycled row, so a row's
 * styling never depends on earlier binds.
 */
package com.quanenia.mtrobomateplus.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.ICourseHeaderClickListner;
import com.quanenia.lorritra.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter class for adapting UserProductVo object to recyclerview
 */
public class UserProductAdapter extends RecyclerView.Adapter<UserProductAdapter.ViewHolder> {
    Context mContext;
    ArrayList<UserProductVo> mProductList;
    ICourseHeaderClickListner mListner;
    /**
     * Output format for the validity date. With the input format below, a value matching
     * yyyy-MM-dd'T'HH:mm:ss is shown as "Validity " followed by a two-digit day, an English short
     * month name and a four-digit year. Both formatters are shared by every bind of this adapter.
     */
    SimpleDateFormat mFormatddMMMyyyy = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    SimpleDateFormat mFormateYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    /**
     * Creates the adapter with a callback listener for header click events
     */
    public UserProductAdapter(Context context, ICourseHeaderClickListner listner) {
        mContext = context;
        mListner = listner;

    }

    /**
     * sets data to adapter object
     */
    public void setData(ArrayList<UserProductVo> productList) {
        // Stores the caller's list reference as is. After changing or replacing the list, the
        // caller must notify the adapter so RecyclerView rebinds the rows.
        mProductList = productList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_products_in_robocourse, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Utility.applyOpenSansTypface(mContext, holder.mTvCourseProductName, mContext.getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(mContext, holder.mTvCourseProductType, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.mTvValidityDate, mContext.getString(R.string.opensans_regular_2));
        holder.mTvCourseProductName.setText(mProductList.get(position).getProductName());
        holder.mTvCourseProductType.setText(Utility.getSubscriptionType(mProductList.get(position).getSubscriptionType()));
        // If parsing fails, the validity text is cleared, so a recycled row does not keep whatever
        // it showed before.
        try {
            Date date = mFormateYYYYMMDDHHMMSS.parse(mProductList.get(position).getValidityEndDate());
            holder.mTvValidityDate.setText("Validity " + mFormatddMMMyyyy.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.mTvValidityDate.setText("");
        }
        Utility.setSelector(mContext, holder.mContainer, 0, R.color.landing_header_color, R.color.landing_header_pressed, R.color.landing_header_color, R.color.landing_header_pressed);
        // The click reports the position captured at bind time. That position is correct only
        // while the list is not changed without a rebind.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListner.onHeaderClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData call, counts as empty.
        return mProductList != null ? mProductList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvCourseProductName;
        TextView mTvCourseProductType;
        TextView mTvValidityDate;
        LinearLayout mContainer;

        /**
         * Looks up the row's views once for each inflated row, so binding does no view searches.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTvCourseProductName = (TextView) itemView.findViewById(R.id.txtCourseProductName);
            mTvCourseProductType = (TextView) itemView.findViewById(R.id.txtCourseProductType);
            mTvValidityDate = (TextView) itemView.findViewById(R.id.tvCourseValidityDate);
            mContainer = (LinearLayout) itemView.findViewById(R.id.course_header_container);
        }
    }
}
