/* Stand-in for sticky-headers-recyclerview (com.timehop.stickyheadersrecyclerview), whose served build needs the old support RecyclerView. */
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by a RecyclerView adapter whose rows fall into groups that each get a header.
 * Rows of one group must be next to each other and share a header id.
 *
 * @param <VH> the header's view holder
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /** The group of the row at position; a negative id means the row has no header. */
    long getHeaderId(int position);

    /** Creates a header view holder; parent is the RecyclerView. */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /** Fills the header for the group of the row at position. */
    void onBindHeaderViewHolder(VH holder, int position);
}
