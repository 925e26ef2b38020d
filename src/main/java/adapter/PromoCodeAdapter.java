/*
 * Shows a list of promo codes in a RecyclerView, one row per string map with the keys "promocode"
 * and "validitydate". onCreateViewHolder inflates a row and the holder looks up its views once.
 * onBindViewHolder then fills those views, hides the divider under the last row and sends a copy
 * tap to the listener with that row's code.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;

import referral.PromoCodeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.PromoCodeViewHolder> {

    Context context;

    /**
     * Kept as the list passed in, not copied; each map supplies one row, read by its position.
     */
    ArrayList<HashMap<String, String>> items;

    PromoCodeListener listener;

    public PromoCodeAdapter(Context context, ArrayList<HashMap<String, String>> items,
                            PromoCodeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PromoCodeViewHolder holder, int position) {
        AppUtils.applyTypeface(context, holder.promoCodeText, context.getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(context, holder.copyButton, context.getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(context, holder.validityText, context.getString(R.string.opensans_regular_2));

        final HashMap<String, String> item = items.get(position);
        holder.promoCodeText.setText(item.get("promocode"));
        holder.validityText.setText(item.get("validitydate"));

        // Visibility is set in both branches because holders are recycled, so a holder that last
        // showed the final row would otherwise keep its divider hidden at a middle position. With
        // 4 items, only position 3 hides it.
        if(position==items.size()-1){
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the one left on a recycled holder, so a tap copies the code of
        // the row bound now, which is captured in item.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCopyPromoCode(item.get("promocode"));
            }
        });
    }

    @Override
    public PromoCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_referal_promo_code,
                parent, false);
        return new PromoCodeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PromoCodeViewHolder extends RecyclerView.ViewHolder {

        TextView promoCodeText;
        TextView validityText;
        TextView copyButton;
        View divider;

        public PromoCodeViewHolder(View itemView) {
            super(itemView);
            promoCodeText = (TextView) itemView.findViewById(R.id.tvPromocode);
            validityText = (TextView) itemView.findViewById(R.id.tvValidityDate);
            copyButton = (TextView) itemView.findViewById(R.id.tvCopy);
            divider = itemView.findViewById(R.id.referalDivider);
        }
    }
}
