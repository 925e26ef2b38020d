package com.turingtechnologies.materialscrollbar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for MaterialScrollBar's list helpers (the library is not served by the registry):
 * an adapter that measures its own rows, and the depth table built from it, which the adapter's
 * ICustomScroller answers hand on to.
 */
public class RecyclerHelper {

    /** Prepares a list for a scroll bar; the stand-in bar needs nothing from the list. */
    public static void attach(RecyclerView recyclerView) {
    }

    /** An adapter that tells the bar how its rows measure. */
    public interface IMeasurableAdapter {
        boolean isHeader(int index);

        int getHeaderHeight();

        void initDepths(int startOffset);

        int getRowHeight();
    }

    /** Depths of an adapter's rows: each row its row height below the previous one. */
    public static class DepthTable {
        private final int startOffset;
        private RecyclerView.Adapter<?> adapter;
        private IMeasurableAdapter rows;

        public DepthTable(int startOffset) {
            this.startOffset = startOffset;
        }

        public void bind(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            this.rows = adapter instanceof IMeasurableAdapter ? (IMeasurableAdapter) adapter : null;
        }

        private int rowHeight(int index) {
            if (rows == null) return 0;
            return rows.isHeader(index) ? rows.getHeaderHeight() : rows.getRowHeight();
        }

        public int depthOf(int index) {
            int depth = startOffset;
            for (int i = 0; i < index; i++) depth += rowHeight(i);
            return depth;
        }

        public int indexAt(float progress) {
            int target = Math.round(progress * totalDepth());
            int count = adapter == null ? 0 : adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                if (depthOf(i + 1) > target) return i;
            }
            return Math.max(0, count - 1);
        }

        public int totalDepth() {
            return depthOf(adapter == null ? 0 : adapter.getItemCount());
        }
    }
}
