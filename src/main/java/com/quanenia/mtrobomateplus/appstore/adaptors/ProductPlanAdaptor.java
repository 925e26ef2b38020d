/*
 * Binds a list of AppStoreProductPlanVo plans to card rows inflated from
 * appstore_product_plan_list_item in a RecyclerView. The caller builds the adapter with a click
 * listener and hands it the list through setData. The adapter reads that list on every bind and
 * every count, but setData does not itself trigger a redraw. Each bind sets fonts and icon glyphs,
 * picks the price text from the plan's availability and subscription flag, and fills the text
 * fields. It also wires the card so that a tap passes that row's plan object to the listener.
 */
package com.quanenia.mtrobomateplus.appstore.adaptors;

import android.content.Context;
import android.graphics.Color;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.IGenericRecycleItemClick;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class ProductPlanAdaptor extends RecyclerView.Adapter<ProductPlanAdaptor.ViewHolder> {

    Context mContext;
    IGenericRecycleItemClick mListener;
    /**
     * The list is shared by reference with the caller and stays null until setData runs;
     * getItemCount dereferences it, so setData has to be called before the RecyclerView asks for
     * items.
     */
    ArrayList<AppStoreProductPlanVo> mProducPlantList;
    int mSelectedPos = 0;

    public ProductPlanAdaptor(Context context, IGenericRecycleItemClick listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Keeps the given list reference rather than a copy, so later edits the caller makes to it
     * show up on the next bind; no notify call is made here.
     */
    public void setData(ArrayList<AppStoreProductPlanVo> productList) {
        this.mProducPlantList = productList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with attachToRoot false because RecyclerView attaches it itself,
        // while passing the parent still lets the XML layout params apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appstore_product_plan_list_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Utility.applyOpenSansTypface(mContext, holder.getTvPlanName(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getTvPlanPrice(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getTvPlanType(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getTvValidity(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getTvContent(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyRoboTypface(mContext, (holder.getRupeeIcon()), "Z", mContext.getResources().getColor(R.color.blue), Color.TRANSPARENT, -1);

        // Availability matching "online", ignoring case, gets one plan icon and may get the
        // per-month suffix; any other value gets the second icon and a bare price. For example, a
        // plan price of 499 with a subscription flag of "true" shows "499/- (per month)" when
        // online, but "499/-" when the plan is not online.
        if (this.mProducPlantList.get(position).getProdAvailability().equalsIgnoreCase("online")) {
            Utility.applyRoboTypface(mContext, (holder.getTvPlanIcon()), "§", Color.GRAY, Color.TRANSPARENT, -1);
            // The subscription flag is accepted as either "1" or "true", ignoring case.
            if (this.mProducPlantList.get(position).getIsSubscription().equalsIgnoreCase("1") || this.mProducPlantList.get(position).getIsSubscription().equalsIgnoreCase("true")) {
                holder.getTvPlanPrice().setText(this.mProducPlantList.get(position).getPlanPrice() + "/-" + " (per month)");
            } else {
                holder.getTvPlanPrice().setText(this.mProducPlantList.get(position).getPlanPrice() + "/-");
            }
        } else {
            Utility.applyRoboTypface(mContext, (holder.getTvPlanIcon()), "ĉ", Color.GRAY, Color.TRANSPARENT, -1);

            holder.getTvPlanPrice().setText(this.mProducPlantList.get(position).getPlanPrice() + "/-");
        }

        holder.getPriceContainer().setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.GRAY));


        holder.getTvPlanName().setText(this.mProducPlantList.get(position).getPlan_Name());
        holder.getTvValidity().setText("Validity: " + this.mProducPlantList.get(position).getValidityEndDate());
        holder.getTvContent().setText("Content: " + this.mProducPlantList.get(position).getContentMsg());
        // The type label shows the raw availability string, the same value tested for the icon and
        // price suffix above.
        holder.getTvPlanType().setText(this.mProducPlantList.get(position).getProdAvailability());
        // The listener receives the plan object at the bind-time position, not the index.
        holder.getMainContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRecycleItemClick(mProducPlantList.get(position));
            }
        });
    }

    /**
     * Records the position and rebinds every row with notifyDataSetChanged. This is the only call
     * in this adapter that notifies the RecyclerView, so it also picks up a list swapped in by
     * setData.
     */
    public void setSelectedPosition(int pos) {
        this.mSelectedPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mProducPlantList.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once when the holder is created, so binding does not repeat
         * findViewById calls.
         */
        private final TextView mTvPlanName, mTvValidity, mTvContent, mTvPlanIcon, mTvPlanType, mTvPlanPrice, mTvRupeeIcon;
        CardView mMainContainer;
        View parentView;
        LinearLayout mPriceContainer;

        public ViewHolder(View v) {
            super(v);
            mTvPlanName = (TextView) v.findViewById(R.id.txtPlanName);
            mTvValidity = (TextView) v.findViewById(R.id.txtValidity);
            mTvContent = (TextView) v.findViewById(R.id.txtContent);
            mTvPlanIcon = (TextView) v.findViewById(R.id.txtPlanIcon);
            mTvPlanType = (TextView) v.findViewById(R.id.txtPlanType);
            mTvPlanPrice = (TextView) v.findViewById(R.id.txtPlanPrice);
            mMainContainer = (CardView) v.findViewById(R.id.card_view);
            mTvRupeeIcon = (TextView) v.findViewById(R.id.txtRupeeIcon);
            mPriceContainer = (LinearLayout) v.findViewById(R.id.cartPriceContainer);
            parentView = v;

        }

        public TextView getTvPlanName() {
            return mTvPlanName;
        }

        public TextView getTvValidity() {
            return mTvValidity;
        }


        public TextView getTvContent() {
            return mTvContent;
        }

        public TextView getTvPlanIcon() {
            return mTvPlanIcon;
        }


        public TextView getTvPlanType() {
            return mTvPlanType;
        }

        public TextView getTvPlanPrice() {
            return mTvPlanPrice;
        }

        public TextView getRupeeIcon() {
            return mTvRupeeIcon;
        }

        public LinearLayout getPriceContainer() {
            return mPriceContainer;
        }

        public CardView getMainContainer() {
            return mMainContainer;
        }
    }
}
