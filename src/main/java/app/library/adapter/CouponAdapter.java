/*
 * Binds coupons, held as CourseProduct objects, into rows showing name, subscription label and
 * validity end date. Each row's action area reports taps to a CouponActionListener. The premium
 * flag given to the constructor chooses both the inflated layout and the styling branch in
 * onBindViewHolder. setCoupons supplies the list without notifying the adapter, and an unset list
 * counts as empty.
 */
package app.library.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model3.CourseProduct;

import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import listeners.CouponActionListener;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    Context context;
    ArrayList<CourseProduct> coupons;
    CouponActionListener listener;
    /**
     * Both formats use English, so month names and parsing do not depend on the device locale.
     * parseFormat reads the stored end date, and validityFormat renders it as day, short month
     * name and year.
     */
    SimpleDateFormat validityFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    Boolean isPremium;

    public CouponAdapter(Context context, CouponActionListener listener, boolean isPremium) {
        this.context = context;
        this.listener = listener;
        this.isPremium = isPremium;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, final int position) {
        AppUtils.applyTypeface(context, holder.priceText, context.getString(StringRes.fontDefault));
        AppUtils.applyTypeface(context, holder.validityText, context.getString(StringRes.fontDefault));
        String couponName = coupons.get(position).getProductName();

        // Underscores become spaces for display, so "GOLD_PLAN" shows as "GOLD PLAN".
        if (!TextUtils.isEmpty(couponName) && couponName.contains("_")) {
            couponName = couponName.replace("_", " ");
        }
        holder.nameText.setText(couponName);
        holder.priceText.setText(AppUtils.getSubscriptionLabel(coupons.get(position).getSubscriptionType(), context));
        try {
            // On a ParseException the validity text is cleared.
            Date parsedDate = parseFormat.parse(coupons.get(position).getValidityEndDate());
            holder.validityText.setText("Validity " + validityFormat.format(parsedDate));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.validityText.setText("");
        }

        // Premium rows use the premium font and a pressable background on the action area; other
        // rows keep the default font and hide the use button.
        if (isPremium) {
            AppUtils.applyTypeface(context, holder.nameText, context.getString(StringRes.fontPremium));
            AppUtils.setPressableBackground(context, holder.actionLayout, 0, ColorRes.couponActionNormal, ColorRes.couponActionPressed,
                    ColorRes.couponActionNormal, ColorRes.couponActionPressed);

        } else {
            AppUtils.applyTypeface(context, holder.nameText, context.getString(StringRes.fontDefault));
            holder.useButton.setVisibility(View.GONE);
        }

        // The listener receives the position captured when this row was bound, not the holder's
        // current adapter position.
        holder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCouponAction(v, position);
            }
        });
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (isPremium) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.itemCouponPremium, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.itemCoupon, viewGroup, false);
        }
        return new CouponViewHolder(view);
    }

    public void setCoupons(ArrayList<CourseProduct> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getItemCount() {
        return coupons != null ? coupons.size() : 0;
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, priceText, validityText;
        LinearLayout actionLayout;
        Button useButton;

        public CouponViewHolder(View v) {
            super(v);
            nameText = v.findViewById(IdRes.txtCouponName);
            priceText = v.findViewById(IdRes.txtCouponPrice);
            validityText = v.findViewById(IdRes.txtCouponValidity);
            actionLayout = v.findViewById(IdRes.layoutCouponAction);
            useButton = v.findViewById(IdRes.btnUseCoupon);
        }
    }
}
