/*
 * Receives the adapter position of a tapped RecyclerView row.
 */
package com.quanenia.selsarex.adapter;

public interface OnRecyclerItemClickListener {

    void onItemClicked(int position);
}
