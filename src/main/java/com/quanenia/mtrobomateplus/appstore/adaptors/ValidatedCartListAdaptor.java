/*
 * Shows the cart's AppStoreProductPlanVo items in a RecyclerView and lets the user change a
 * subscription's month count or remove an item. Binding marks items whose validation flag is "0"
 * with strike-through and an error message, and shows the undiscounted price struck through beside
 * the stored total when a discount code exists. The plus and minus handlers recompute the price,
 * redraw the row by hand, write the count and total back into the shared list item, and pass the
 * list and position to the listener. Removal goes through a Yes/No dialog whose Yes calls the
 * listener.
 */
package com.quanenia.mtrobomateplus.appstore.adaptors;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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

public class ValidatedCartListAdaptor extends RecyclerView.Adapter<ValidatedCartListAdaptor.ViewHolder> {

    Context mContext;
    IAppStoreCartRecycleClick mListener;
    /**
     * This is the same list object the caller passed to setData. The plus and minus handlers
     * modify its items in place and hand it back to the listener, so the caller sees the edited
     * counts and totals.
     */
    ArrayList<AppStoreProductPlanVo> mProducPlantList;
    int mSelectedPos = 0;

    public ValidatedCartListAdaptor(Context context, IAppStoreCartRecycleClick listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Stores the reference without copying it or notifying; it must run before getItemCount is
     * called, since that reads the list's size.
     */
    public void setData(ArrayList<AppStoreProductPlanVo> productList) {
        this.mProducPlantList = productList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appstore_cart_list_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Utility.applyOpenSansTypface(mContext, holder.getProductName(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getMonth(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getPrice(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getSubsTitle(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getRemove(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyRoboTypface(mContext, (holder.getRupeeIconDiscount()), "Z", Color.BLACK, Color.TRANSPARENT, -1);
        Utility.applyRoboTypface(mContext, (holder.getRuppeIconCart()), "Z", Color.BLACK, Color.TRANSPARENT, -1);

        // Month and price text come from the stored fields; the discount block below may overwrite
        // the price text.
        holder.getProductName().setText(this.mProducPlantList.get(position).getProductName());
        holder.getMonth().setText(this.mProducPlantList.get(position).getMonthCount());
        holder.getPrice().setText(this.mProducPlantList.get(position).getTotalPrice() + "/-");

        // The month stepper is shown only for a subscription flag of "1" or "true" combined with a
        // plan id of "2". Every other row sets it to GONE, so a recycled row cannot keep it
        // visible.
        if ((this.mProducPlantList.get(position).getIsSubscription().equalsIgnoreCase("1") || this.mProducPlantList.get(position).getIsSubscription().equalsIgnoreCase("true"))
                && this.mProducPlantList.get(position).getPlanId().equalsIgnoreCase("2")) {
            holder.getCartMonthChangeContainer().setVisibility(View.VISIBLE);
        } else {
            holder.getCartMonthChangeContainer().setVisibility(View.GONE);
        }

        // This check runs after the stepper decision, so an item with validation flag "0" has the
        // stepper hidden even if it qualified above. Its name and price get the strike-through
        // flag ORed into their existing paint flags.
        if (this.mProducPlantList.get(position).getIsValidate().equalsIgnoreCase("0")) {
            holder.getCartMonthChangeContainer().setVisibility(View.GONE);
            holder.getErrMsg().setVisibility(View.VISIBLE);
            holder.getErrMsg().setText(this.mProducPlantList.get(position).getErrMsg());
            holder.getProductName().setPaintFlags(holder.getProductName().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.getPrice().setPaintFlags(holder.getProductName().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // A valid item resets both paint flags to 0 and clears the error text, undoing the
            // strike-through and message that a recycled row may carry from an invalid item.
            holder.getErrMsg().setVisibility(View.GONE);
            holder.getErrMsg().setText("");
            holder.getProductName().setPaintFlags(0);
            holder.getPrice().setPaintFlags(0);
        }

        // With a discount code, the undiscounted price is rebuilt as month count times plan price
        // and struck through. The stored total, which the plus and minus handlers save after the
        // discount, is shown as the discounted price. For example, 3 months at a plan price of 200
        // shows 600/- struck through beside a stored total such as 450/-. Integer.parseInt throws
        // NumberFormatException if either field is not a plain integer.
        if (!TextUtils.isEmpty(this.mProducPlantList.get(position).getDiscountCode())) {
            int cartPreviousPrice = Integer.parseInt(this.mProducPlantList.get(position).getMonthCount()) * Integer.parseInt(this.mProducPlantList.get(position).getPlanPrice());
            holder.getRuppeIconCart().setPaintFlags(holder.getRuppeIconCart().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.getPrice().setPaintFlags(holder.getPrice().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.getPrice().setText(String.valueOf(cartPreviousPrice) + "/-");
            holder.getRupeeIconDiscount().setVisibility(View.VISIBLE);
            holder.getDiscountedPrice().setVisibility(View.VISIBLE);
            holder.getDiscountedPrice().setText(this.mProducPlantList.get(position).getTotalPrice() + "/-");
        } else {
            // Clears the discount strike-through, keeping an invalid item's, and hides the
            // discount views, which a recycled row may still carry from a discounted item.
            holder.getRuppeIconCart().setPaintFlags(0);
            if (!this.mProducPlantList.get(position).getIsValidate().equalsIgnoreCase("0")) {
                holder.getPrice().setPaintFlags(0);
            }
            holder.getRupeeIconDiscount().setVisibility(View.GONE);
            holder.getDiscountedPrice().setVisibility(View.GONE);
            holder.getDiscountedPrice().setText("");
        }

        // Remove does not touch the list directly; it opens the confirmation dialog for this
        // position.
        holder.getRemove().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemovePopup(position);
            }
        });
        // The stepper listeners are replaced on every bind and capture this row's holder and
        // position. They update that row's views in place instead of calling a notify method.
        holder.getPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calculate for plus
                int i = Integer.parseInt(mProducPlantList.get(position).getMonthCount());
                // The count only rises while it is below getTotalAvailMonth, so at the cap the tap
                // does nothing. For example, a count of 3 with a cap of 6 and a plan price of 100
                // becomes 4 months and 400/-.
                if (i < Integer.parseInt(mProducPlantList.get(position).getTotalAvailMonth())) {
                    i++;

                    int price = i * Integer.parseInt(mProducPlantList.get(position).getPlanPrice());
                    holder.getMonth().setText(String.valueOf(i));
                    holder.getPrice().setText(String.valueOf(price) + "/-");

                    // A discount needs both a code and a discount price. The discount amount is
                    // subtracted once from the whole price, not once per month, and a result below
                    // zero is clamped to 0. Continuing the example, a discount price of 50 turns
                    // 400 into 350/-, while 500 would give 0/-.
                    if (!TextUtils.isEmpty(mProducPlantList.get(position).getDiscountCode()) && !TextUtils.isEmpty(mProducPlantList.get(position).getDiscountPrice())) {
                        int appliedDiscountPrice = price - Integer.parseInt(mProducPlantList.get(position).getDiscountPrice());

                        if (appliedDiscountPrice < 0) {
                            appliedDiscountPrice = 0;
                        }

                        holder.getRuppeIconCart().setPaintFlags(holder.getRuppeIconCart().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.getPrice().setPaintFlags(holder.getPrice().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.getPrice().setText(String.valueOf(price) + "/-");

                        holder.getRupeeIconDiscount().setVisibility(View.VISIBLE);
                        holder.getDiscountedPrice().setVisibility(View.VISIBLE);
                        holder.getDiscountedPrice().setText(String.valueOf(appliedDiscountPrice) + "/-");
                        // From here on, price holds the discounted value, so the stored total
                        // matches what onBindViewHolder later shows as the discounted price.
                        price = appliedDiscountPrice;
                    }

                    // The item is updated before the listener runs, so the listener receives a
                    // list that already holds the new count and total.
                    mProducPlantList.get(position).setMonthCount(String.valueOf(i));
                    mProducPlantList.get(position).setTotalPrice(String.valueOf(price));
                    mListener.onPlusMinusClick(mProducPlantList, position);
                }
            }
        });

        holder.getMinus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calculate for Minus
                int i = Integer.parseInt(mProducPlantList.get(position).getMonthCount());
                // A count of 1 is the floor, and a tap at 1 does nothing. For example, 4 months at
                // a plan price of 100 drops to 3 months and 300/-, after which the same discount
                // step as in the plus handler applies.
                if (i != 1) {
                    i--;

                    int price = i * Integer.parseInt(mProducPlantList.get(position).getPlanPrice());
                    holder.getMonth().setText(String.valueOf(i));
                    holder.getPrice().setText(String.valueOf(price) + "/-");

                    if (!TextUtils.isEmpty(mProducPlantList.get(position).getDiscountCode()) && !TextUtils.isEmpty(mProducPlantList.get(position).getDiscountPrice())) {
                        int appliedDiscountPrice = price - Integer.parseInt(mProducPlantList.get(position).getDiscountPrice());

                        if (appliedDiscountPrice < 0) {
                            appliedDiscountPrice = 0;
                        }

                        holder.getRuppeIconCart().setPaintFlags(holder.getRuppeIconCart().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.getPrice().setPaintFlags(holder.getPrice().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.getPrice().setText(String.valueOf(price) + "/-");

                        holder.getRupeeIconDiscount().setVisibility(View.VISIBLE);
                        holder.getDiscountedPrice().setVisibility(View.VISIBLE);
                        holder.getDiscountedPrice().setText(String.valueOf(appliedDiscountPrice) + "/-");
                        price = appliedDiscountPrice;
                    }

                    mProducPlantList.get(position).setMonthCount(String.valueOf(i));
                    mProducPlantList.get(position).setTotalPrice(String.valueOf(price));
                    mListener.onPlusMinusClick(mProducPlantList, position);
                }
            }
        });

    }

    /**
     * Stores the position and asks the RecyclerView to rebind every row with notifyDataSetChanged,
     * which also picks up changes made to the shared list.
     */
    public void setSelectedPosition(int pos) {
        this.mSelectedPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mProducPlantList.size();
    }

    /**
     * Shows a confirmation dialog before removing a cart item
     *
     * @param position position of the cart item to remove
     */
    private void showRemovePopup(final int position) {

        // The dialog reuses the decline popup layout, with its icon and title hidden and the
        // removal alert string as the message.
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appstore_payment_decline_popup);
        // Touching outside the dialog closes it without calling the listener, which has the same
        // outcome as No.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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

        // The message's top padding depends on Utility.IsScreenTypeMobile: 40 pixels when it
        // returns true, 20 otherwise.
        if (Utility.IsScreenTypeMobile(mContext)) {
            message.setPadding(0, 40, 0, 0);
        } else {
            message.setPadding(0, 20, 0, 0);
        }

        btnYes.setText("Yes");
        btnNo.setText("No");

        btnYes.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, Color.WHITE));
        btnNo.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, Color.WHITE));

        // Yes passes the whole list and the position to onRemoveClick and then dismisses the
        // dialog; the adapter itself does not remove the item from the list.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRemoveClick(mProducPlantList, position);
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are found once in the constructor. The price, cart icon and discount views are the
         * ones whose paint flags and visibility get toggled by binding and by the stepper
         * handlers.
         */
        private final TextView mTvProductName, mTvPrice, mTvRemove, mTvSubsTitle, mTvMinus, mTvMonth, mTvPlus, mTvErrMsg, mTvRuppeIconCart, mTvRupeeIconDiscount, mTvDiscountedPrice;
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
            mTvErrMsg = (TextView) v.findViewById(R.id.txtErrMesg);
            mTvRuppeIconCart = (TextView) v.findViewById(R.id.txtRupeeIconCart);
            mTvRupeeIconDiscount = (TextView) v.findViewById(R.id.txtRupeeIconDiscount);
            mTvDiscountedPrice = (TextView) v.findViewById(R.id.txtDiscountedPrice);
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

        public TextView getErrMsg() {
            return mTvErrMsg;
        }

        public TextView getRuppeIconCart() {
            return mTvRuppeIconCart;
        }

        public TextView getRupeeIconDiscount() {
            return mTvRupeeIconDiscount;
        }

        public TextView getDiscountedPrice() {
            return mTvDiscountedPrice;
        }

        public LinearLayout getCartMonthChangeContainer() {
            return mCartMonthChangeContainer;
        }
    }
}
