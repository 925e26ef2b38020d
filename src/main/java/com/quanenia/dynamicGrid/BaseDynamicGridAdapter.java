/*
 * Keeps the grid's items in a private list copied from the constructor's list. Each mutator
 * notifies observers when it changes the list or the column count, so the grid redraws.
 * DynamicGridView calls reorderItems as a dragged cell passes others. getItems returns the live
 * list, not a copy.
 */
package com.quanenia.dynamicGrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the adapters shown in a DynamicGridView. It keeps its own copy of the items, which
 * DynamicGridView reorders as a cell is dragged over another (the two cells swap places).
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    private final Context context;
    /**
     * Filled by addAll, so later changes to the caller's list don't reach the grid.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    private int columnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        if (items != null)
            this.items.addAll(items);
    }

    public Context getContext() {
        return context;
    }

    public List<Object> getItems() {
        return items;
    }

    public void set(List<?> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void add(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when a swap moves it.
        return position;
    }

    @Override
    public void reorderItems(int newPosition, int oldPosition) {
        // Out-of-range positions are ignored and nothing is notified.
        if (newPosition < items.size() && oldPosition < items.size()) {
            // Swaps rather than moves: [A, B, C] with old 0 and new 2 becomes [C, B, A].
            Collections.swap(items, oldPosition, newPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        notifyDataSetChanged();
    }
}
