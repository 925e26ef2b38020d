/*
 * Shows a selectable list of roles and filters it by name prefix. Each row has a name, a role name
 * and a radio button. setItems installs the list plus a snapshot copy; filter narrows the
 * displayed list from that snapshot and clears the selection. A row tap reports the tapped item to
 * the IndexedListener with both its filtered position and its snapshot index, then flips that
 * row's radio button. The Context is a static field shared by all instances.
 */
package app.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.IndexedListener;
import app.model3.RoleInfo;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.ViewIds;
import app.util.AppUtils;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
    private ArrayList<RoleInfo> mList;
    private ArrayList<RoleInfo> mFullList;
    /**
     * -1 means no row is checked, and it is also the value filter resets to.
     */
    int selectedPosition = -1;
    IndexedListener listener;
    static Context appContext;

    public OptionAdapter(Context context, IndexedListener listener) {
        appContext = context;
        this.listener = listener;
    }

    /**
     * Clears the selection because positions shift once filtered. Matches the query as a prefix of
     * the lowercased name, lowercasing the query too; an empty query restores the full list.
     * setItems must run first, since mList is cleared in place.
     */
    public void filter(String text) {
        selectedPosition = -1;
        if (!TextUtils.isEmpty(text)) {
            mList.clear();
            for (Object mEntity : mFullList) {
                if (mEntity instanceof RoleInfo) {
                    RoleInfo message = (RoleInfo) mEntity;
                    if (message.getName().toLowerCase()
                            .startsWith(text.toLowerCase())) {
                        mList.add(message);
                    }
                }
            }
        } else {
            mList.clear();
            mList.addAll(mFullList);
        }
        notifyDataSetChanged();
    }

    // Provide a reference to the views for each data item.
    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        RadioButton radioButton;
        RelativeLayout rowView;

        public OptionViewHolder(View v) {
            super(v);

            titleView = v.findViewById(ViewIds.optionTitle);
            subtitleView = v.findViewById(ViewIds.optionSubtitle);
            radioButton = v.findViewById(ViewIds.optionRadio);
            rowView = v.findViewById(ViewIds.optionRow);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.layoutOptionItem, parent, false);

        OptionViewHolder vh = new OptionViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final OptionViewHolder holder, final int position) {

        holder.titleView.setText(mList.get(position).getName());
        holder.subtitleView.setText(mList.get(position).getRoleName());

        // Mobile agents get the small platform text appearance for both lines; other agents get
        // the medium one.
        if (AppUtils.isMobileUserAgent(appContext)) {
            holder.titleView.setTextAppearance(appContext, android.R.style.TextAppearance_Small);
            holder.subtitleView.setTextAppearance(appContext, android.R.style.TextAppearance_Small);
        } else {
            holder.titleView.setTextAppearance(appContext, android.R.style.TextAppearance_Medium);
            holder.subtitleView.setTextAppearance(appContext, android.R.style.TextAppearance_Medium);
        }

        AppUtils.setPressableBackground(appContext, holder.rowView,
                0,
                ColorRes.colorPanel,
                ColorRes.colorHighlight,
                ColorRes.colorPanel,
                ColorRes.colorHighlight);

        // A row is checked only when its position equals selectedPosition. Setting false otherwise
        // clears a check left on a recycled holder.
        if (selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the filtered row back to the snapshot by matching codes, ignoring case, and
                // takes the first match. For example, take snapshot names Admin, Clerk and Cashier
                // with codes A1, C1 and C2. Filtering on cl leaves Clerk at position 0, and the
                // loop finds originalIndex 1. No match leaves -1.
                int originalIndex = -1;
                for (int i = 0; i < mFullList.size(); i++) {
                    if (mFullList.get(i).getCode().equalsIgnoreCase(
                            mList.get(position).getCode())) {
                        originalIndex = i;
                        break;
                    }
                }
                listener.onValueChanged(position,
                        mList.get(position), originalIndex);

                // Flips only this view's radio button. selectedPosition does not change, so a
                // later rebind draws the check from selectedPosition again.
                if (holder.radioButton.isChecked())
                    holder.radioButton.setChecked(false);
                else
                    holder.radioButton.setChecked(true);
            }
        });
    }

    /**
     * list must not be null. It is displayed by reference, and filter later clears and refills it
     * in place; the snapshot is a separate copy.
     */
    public void setItems(ArrayList<RoleInfo> list) {
        this.mList = list;
        mFullList = new ArrayList<>();
        mFullList.addAll(mList);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

}
