package com.quanenia.mtrobomateplus.testomania.adapters;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter that keeps which positions are selected. A toggle binds the row again at
 * once, so whatever its binding derives from the selection is current when the toggle returns.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final SparseBooleanArray selectedItems = new SparseBooleanArray();
    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }

    @SuppressWarnings("unchecked")
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            onBindViewHolder((VH) holder, position);
        }
        notifyItemChanged(position);
    }
}
