/*
 * Reports a tapped row's adapter position and, optionally, an associated ImageView.
 */
package app.library.adapter;

import android.widget.ImageView;

public interface OnRecyclerItemClickListener {
    void onItemClick(int position, ImageView imageView);
}
