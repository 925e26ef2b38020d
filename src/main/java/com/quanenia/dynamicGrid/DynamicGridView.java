/*
 * Adds an edit mode to GridView. While it is on, a touch picks up the cell under the finger. Each
 * move over another reorderable cell asks an adapter implementing DynamicGridAdapterInterface to
 * swap the two items, then reports the pair to OnDragListener. Lifting or cancelling drops the
 * cell but leaves edit mode on until stopEditMode. Outside edit mode, touches go to GridView as
 * usual.
 */
package com.quanenia.dynamicGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose cells can be rearranged. In edit mode a cell is picked up (by a touch, or by
 * startEditMode(position) after a long press) and follows the finger; whenever it passes over
 * another cell the two change places, in the adapter and through OnDragListener.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean editMode;
    private boolean wobbleInEditMode = true;
    /**
     * Adapter position of the carried cell; INVALID_POSITION when none is carried.
     */
    private int draggedPosition = INVALID_POSITION;
    private OnDragListener onDragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener listener) {
        this.onDragListener = listener;
    }

    public void setWobbleInEditMode(boolean wobble) {
        this.wobbleInEditMode = wobble;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Edit mode without a carried cell; the next touch-down picks one.
     */
    public void startEditMode() {
        editMode = true;
    }

    public void startEditMode(int position) {
        editMode = true;
        startDrag(position);
    }

    public void stopEditMode() {
        editMode = false;
        endDrag();
    }

    private void startDrag(int position) {
        if (position == INVALID_POSITION || !canReorder(position))
            return;
        draggedPosition = position;
        // Children are indexed from the first visible position, so position 12 with 10 first
        // visible is child 2; an off-screen cell gives null and is not dimmed.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell != null) {
            cell.setAlpha(0.5f);
            if (wobbleInEditMode)
                cell.setRotation(2f);
        }
        if (onDragListener != null)
            onDragListener.onDragStarted(position);
    }

    private void endDrag() {
        // Resets every visible child rather than tracking which one was dimmed.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
            getChildAt(i).setRotation(0f);
        }
        draggedPosition = INVALID_POSITION;
    }

    private boolean canReorder(int position) {
        ListAdapter adapter = getAdapter();
        // An adapter without the interface counts as reorderable, but its items are then never
        // swapped.
        return !(adapter instanceof DynamicGridAdapterInterface) || ((DynamicGridAdapterInterface) adapter).canReorder(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode)
            return super.onTouchEvent(event);
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drag starts only when none is running.
                if (draggedPosition == INVALID_POSITION)
                    startDrag(position);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Carrying position 2 onto 5 swaps items 2 and 5, makes 5 the carried position and
                // reports (2, 5); cells 3 and 4 stay put.
                if (draggedPosition != INVALID_POSITION && position != INVALID_POSITION && position != draggedPosition && canReorder(position)) {
                    int oldPosition = draggedPosition;
                    ListAdapter adapter = getAdapter();
                    if (adapter instanceof DynamicGridAdapterInterface)
                        ((DynamicGridAdapterInterface) adapter).reorderItems(position, oldPosition);
                    draggedPosition = position;
                    if (onDragListener != null)
                        onDragListener.onDragPositionsChanged(oldPosition, position);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops the cell but stays in edit mode.
                endDrag();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
