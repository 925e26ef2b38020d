package v5;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-reply of the community list: a row swiped to the right reports its position to the
 * listener and slides back into place; rows cannot be dragged.
 */
public class MessageSwipeCallback extends ItemTouchHelper.SimpleCallback {
    private final Context mContext;
    private final SwipeActionListener mListener;

    public MessageSwipeCallback(Context context, SwipeActionListener listener) {
        super(0, ItemTouchHelper.RIGHT);
        mContext = context;
        mListener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (viewHolder.itemView.getParent() instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) viewHolder.itemView.getParent()).getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
        mListener.onSwiped(position);
    }
}
