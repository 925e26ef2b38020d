/*
 * Lists referral promo codes, where each row is a map holding "promocode" and "validitydate"
 * entries, and shows the code, its validity date and a copy action. Tapping copy passes the row's
 * promo code string to the listener; no clipboard work happens here. Rows are separated by
 * dividers, and the last row's divider is hidden.
 */
package com.quanenia.mtrobomateplus.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.IPromoCodeClick;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ReferalPromocodeAdapter extends RecyclerView.Adapter<ReferalPromocodeAdapter.ViewHolder>
{
    Context mContext;
    /**
     * Each map is read by the keys "promocode" and "validitydate"; a missing key yields null,
     * which TextView shows as empty text.
     */
    ArrayList<HashMap<String,String>> mArrayList;
    IPromoCodeClick mListener;

    /**
     * Parameterized Constructor
     *
     * @param context
     * @param promoCodes
     * @param listener
     */
    public ReferalPromocodeAdapter(Context context, ArrayList<HashMap<String,String>> promoCodes, IPromoCodeClick listener)
    {
        mContext = context;
        mArrayList = promoCodes;
        mListener = listener;
    }

    /**
     * View Holder class with all views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvPromoCode;
        TextView mTvValidityDate;
        TextView mTvCopy;
        View mDivider;

        public ViewHolder(View itemView)
        {
            super(itemView);
            // The row's views are looked up once per inflated layout and reused on every bind.
            mTvPromoCode = (TextView) itemView.findViewById(R.id.tvPromocode);
            mTvValidityDate = (TextView) itemView.findViewById(R.id.tvValidityDate);
            mTvCopy = (TextView) itemView.findViewById(R.id.tvCopy);
            mDivider = itemView.findViewById(R.id.referalDivider);




        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_referal_promo_code, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Typefaces are applied on every bind, including to recycled rows.
        Utility.applyOpenSansTypface(mContext, holder.mTvPromoCode, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.mTvCopy, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.mTvValidityDate, mContext.getString(R.string.opensans_regular_2));


        // Declared final so the copy listener captures this row's map; the promo code is read from
        // it at click time.
        final HashMap<String,String> item = mArrayList.get(position);
        holder.mTvPromoCode.setText(item.get("promocode"));
        holder.mTvValidityDate.setText(item.get("validitydate"));

        /* To remove divider from last Item */
        if(position==mArrayList.size()-1){
            // Both branches set visibility because recycled rows keep their last state. Without
            // the else, a holder moved away from the last position would stay without a divider.
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind, so a recycled row never fires for the item it
        // showed before.
        holder.mTvCopy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.onPromoCodeClick(item.get("promocode"));
            }
        });


    }

    /**
     * Returns size of promo code list
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so the list's owner must notify the
        // adapter after changing it.
        return mArrayList.size();
    }
}
