/*
 * Binds cart entries, each an AppStoreProductPlanVo, to rows that show product name, month count
 * and total price, and lets the user change the month count or remove an entry. The adapter never
 * changes the length of its list itself. Month changes are written straight into the plan objects
 * and reported through onPlusMinusClick. Removal only asks for confirmation and then hands the
 * list and position to onRemoveClick, leaving deletion and refresh to the listener. setData must
 * be called before the adapter is attached, because the item count reads the list without a null
 * check.
 */
package com.quanenia.mtrobomateplus.appstore.adaptors;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.IAppStoreCartRecycleClick;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class CartListAdaptor extends RecyclerView.Adapter<CartListAdaptor.ViewHolder> {

    int mSelectedPos = 0;
    Context mContext;
    /**
     * Stored by reference from setData, so edits made by the plus and minus buttons land in the
     * caller's own plan objects.
     */
    ArrayList<AppStoreProductPlanVo> mProducPlantList;
    IAppStoreCartRecycleClick mListener;

    public CartListAdaptor(Context context, IAppStoreCartRecycleClick listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void setData(ArrayList<AppStoreProductPlanVo> data) {
        this.mProducPlantList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appstore_cart_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Utility.applyOpenSansTypface(mContext, holder.getProductName(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getMonth(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getPrice(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getSubsTitle(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getRemove(), mContext.getString(R.string.opensans_regular_2));

        // Icon glyph in the price row, drawn through the shared icon typeface helper in black.
        Utility.applyRoboTypface(mContext, holder.getRuppeIconCart(), "Z", Color.BLACK, 0, -1);

        holder.getProductName().setText(mProducPlantList.get(position).getProductName());
        holder.getMonth().setText(mProducPlantList.get(position).getMonthCount());
        // The stored total is shown with a "/-" suffix, e.g. "900" becomes "900/-".
        holder.getPrice().setText(mProducPlantList.get(position).getTotalPrice() + "/-");

        // Month count can only be changed for subscription items of plan "2"
        if (mProducPlantList.get(position).getIsSubscription().equalsIgnoreCase("1") || mProducPlantList.get(position).getIsSubscription().equalsIgnoreCase("true")) {
            // Both "1" and "true" (any case) count as a subscription; visibility is set in every
            // branch so a recycled row never keeps the controls of a previous item.
            if (mProducPlantList.get(position).getPlanId().equalsIgnoreCase("2"))
                holder.getCartMonthChangeContainer().setVisibility(View.VISIBLE);
            else
                holder.getCartMonthChangeContainer().setVisibility(View.GONE);
        } else
            holder.getCartMonthChangeContainer().setVisibility(View.GONE);

        // The position is captured when the row is bound, so the popup and both callbacks act on
        // that index.
        holder.getRemove().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemovePopup(position);
            }
        });

        holder.getPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month count and limit are parsed from strings on each tap; a non-numeric value
                // throws NumberFormatException.
                int monthCount = Integer.parseInt(mProducPlantList.get(position).getMonthCount());
                int totalAvailableCount = Integer.parseInt(mProducPlantList.get(position).getTotalAvailMonth());

                // Increments only below the available month count, e.g. 2 of 6 months at a plan
                // price of 300 becomes 3 months and a total of 900; at 6 of 6 the tap does
                // nothing.
                if (monthCount < totalAvailableCount) {
                    monthCount = monthCount + 1;
                    // The total is recomputed from the per-month plan price rather than the
                    // previous total, so it always equals months times plan price.
                    int totalPrice = Integer.parseInt(mProducPlantList.get(position).getPlanPrice());
                    totalPrice = monthCount * totalPrice;

                    // The row's views are updated directly instead of through a notify call, and
                    // the model is updated too, so a later rebind shows the same values.
                    holder.getMonth().setText(String.valueOf(monthCount));
                    holder.getPrice().setText(String.valueOf(totalPrice) + "/-");

                    mProducPlantList.get(position).setMonthCount(String.valueOf(monthCount));
                    mProducPlantList.get(position).setTotalPrice(String.valueOf(totalPrice));
                    // The listener receives the whole list and the index only after the model
                    // already holds the new month count and total.
                    mListener.onPlusMinusClick(mProducPlantList, position);
                }
            }
        });

        holder.getMinus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int monthCount = Integer.parseInt(mProducPlantList.get(position).getMonthCount());

                // One month is the floor, so at 1 the tap is ignored; e.g. 3 months at 300 drops
                // to 2 months and a total of 600.
                if (monthCount != 1) {
                    monthCount = monthCount - 1;
                    int totalPrice = Integer.parseInt(mProducPlantList.get(position).getPlanPrice());
                    totalPrice = monthCount * totalPrice;

                    holder.getMonth().setText(String.valueOf(monthCount));
                    holder.getPrice().setText(String.valueOf(totalPrice) + "/-");

                    mProducPlantList.get(position).setMonthCount(String.valueOf(monthCount));
                    mProducPlantList.get(position).setTotalPrice(String.valueOf(totalPrice));

                    mListener.onPlusMinusClick(mProducPlantList, position);
                }
            }
        });

    }


    public void setSelectedPosition(int position) {
        mSelectedPos = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mProducPlantList.size();
    }


    /**
     * Looks up each row's views once when its layout is inflated, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvProductName;
        private final TextView mTvPrice;
        private final TextView mTvRemove;
        private final TextView mTvSubsTitle;
        private final TextView mTvMinus;
        private final TextView mTvMonth;
        private final TextView mTvPlus;
        private final TextView mTvRuppeIconCart;
        /**
         * Holds the minus, month and plus controls; it is shown only for subscription rows whose
         * plan id is "2".
         */
        private final LinearLayout mCartMonthChangeContainer;

        public ViewHolder(View v) {
            super(v);

            mTvProductName = (TextView) v.findViewById(R.id.txtCartProductName);
            mTvPrice = (TextView) v.findViewById(R.id.txtCartPrice);
            mTvRemove = (TextView) v.findViewById(R.id.txtRemove);
            mTvSubsTitle = (TextView) v.findViewById(R.id.txtSubsTitle);
            mTvMinus = (TextView) v.findViewById(R.id.txtMinus);
            mTvMonth = (TextView) v.findViewById(R.id.txtMonth);
            mTvPlus = (TextView) v.findViewById(R.id.txtPlus);
            mTvRuppeIconCart = (TextView) v.findViewById(R.id.txtRupeeIconCart);
            mCartMonthChangeContainer = (LinearLayout) v.findViewById(R.id.cartMonthChangeContainer);

        }

        public TextView getProductName() {
            return mTvProductName;
        }

        public TextView getPrice() {
            return mTvPrice;
        }

        public TextView getRemove() {
            return mTvRemove;
        }

        public TextView getSubsTitle() {
            return mTvSubsTitle;
        }

        public TextView getMinus() {
            return mTvMinus;
        }

        public TextView getMonth() {
            return mTvMonth;
        }

        public TextView getPlus() {
            return mTvPlus;
        }

        public TextView getRuppeIconCart() {
            return mTvRuppeIconCart;
        }

        public LinearLayout getCartMonthChangeContainer() {
            return mCartMonthChangeContainer;
        }


    }


    /**
     * Reuses the payment decline popup layout as a yes/no confirmation: the icon and heading are
     * hidden and the message is replaced with the remove alert text.
     */
    private void showRemovePopup(final int position) {
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appstore_payment_decline_popup);
        // Touching outside closes the dialog without calling the listener, the same outcome as No.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent window background lets the rounded white container drawn below define the
        // visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
        dialog.show();

        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.appStoreDeclinePopupContainer);
        TextView tickIcon = (TextView) dialog.findViewById(R.id.popup_declineIcon);
        TextView success = (TextView) dialog.findViewById(R.id.popup_decline);
        TextView message = (TextView) dialog.findViewById(R.id.popup_decline_message);
        Button btnNo = (Button) dialog.findViewById(R.id.btnAppStoreCancel);
        Button btnYes = (Button) dialog.findViewById(R.id.btnAppStoreTry);

        Utility.applyOpenSansTypface(mContext, message, mContext.getResources().getString(R.string.opensans_regular_2));

        Utility.applyOpenSansTypface(mContext, btnYes, mContext.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, btnNo, mContext.getResources().getString(R.string.opensans_regular_2));

        container.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.WHITE));

        tickIcon.setVisibility(View.GONE);
        success.setVisibility(View.GONE);

        message.setText(mContext.getResources().getString(R.string.alert_remove_text));

        // Top padding is in pixels: 40 on phones and 20 on other screens.
        if (Utility.IsScreenTypeMobile(mContext))
            message.setPadding(0, 40, 0, 0);
        else
            message.setPadding(0, 20, 0, 0);

        btnYes.setText("Yes");
        btnNo.setText("No");

        btnYes.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, Color.WHITE));
        btnNo.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, Color.WHITE));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismissing, with the list and the position
                // captured at bind time; removing the entry and refreshing the adapter is left to
                // it.
                mListener.onRemoveClick(mProducPlantList, position);
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
