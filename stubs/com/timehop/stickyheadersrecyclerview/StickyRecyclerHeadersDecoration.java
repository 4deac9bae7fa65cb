/* Stand-in for sticky-headers-recyclerview (com.timehop.stickyheadersrecyclerview), whose served build needs the old support RecyclerView. */
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws group headers over a vertical RecyclerView: above the first row of every group it
 * leaves room for, and draws, that group's header; the header of the group at the top stays
 * pinned to the top edge until the next group's header pushes it out. Headers come from the
 * adapter's onCreateHeaderViewHolder/onBindHeaderViewHolder and are drawn only (they take no
 * touches). Top-to-bottom (non-reversed) vertical layouts only.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    @SuppressWarnings("rawtypes")
    private final StickyRecyclerHeadersAdapter adapter;
    /** Header holders reused from frame to frame: the i-th header drawn uses the i-th holder. */
    private final List<RecyclerView.ViewHolder> drawHolders = new ArrayList<>();
    /** Holder used to measure header heights while laying rows out. */
    private RecyclerView.ViewHolder measureHolder;
    private final Rect clip = new Rect();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !isGroupStart(parent, position)) {
            return;
        }
        if (measureHolder == null) {
            measureHolder = adapter.onCreateHeaderViewHolder(parent);
        }
        outRect.top = bindAndMeasure(measureHolder, parent, position).getMeasuredHeight();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (childCount == 0 || itemCount(parent) == 0) {
            return;
        }
        int top = parent.getClipToPadding() ? parent.getPaddingTop() : 0;
        int bottom = parent.getHeight() - (parent.getClipToPadding() ? parent.getPaddingBottom() : 0);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Visible rows sorted by position, with their positions; children are laid out
        // top to bottom by a vertical LinearLayoutManager, but animations may reorder them.
        List<View> rows = new ArrayList<>(childCount);
        List<Integer> positions = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= itemCount(parent)) {
                continue;
            }
            int at = 0;
            while (at < positions.size() && positions.get(at) < position) {
                at++;
            }
            rows.add(at, child);
            positions.add(at, position);
        }
        if (rows.isEmpty()) {
            return;
        }

        canvas.save();
        clip.set(left, top, right, bottom);
        canvas.clipRect(clip);
        int used = 0;

        // Headers sitting above the first row of each group (other than the topmost row).
        for (int i = 1; i < rows.size(); i++) {
            int position = positions.get(i);
            if (!isGroupStart(parent, position)) {
                continue;
            }
            View child = rows.get(i);
            View header = bindAndMeasure(holderForDraw(parent, used++), parent, position);
            int headerTop = rowTop(child) - header.getMeasuredHeight();
            if (headerTop >= bottom) {
                continue;
            }
            drawHeader(canvas, header, left, headerTop);
        }

        // The pinned header of the group that owns the topmost visible row.
        int firstPosition = positions.get(0);
        if (adapter.getHeaderId(firstPosition) >= 0) {
            View first = rows.get(0);
            View header = bindAndMeasure(holderForDraw(parent, used), parent, firstPosition);
            int height = header.getMeasuredHeight();
            int headerTop = top;
            if (isGroupStart(parent, firstPosition)) {
                // Not scrolled past yet: draw it in its own slot if that is lower.
                headerTop = Math.max(top, rowTop(first) - height);
            }
            // The next group's header pushes this one up.
            for (int i = 1; i < rows.size(); i++) {
                if (isGroupStart(parent, positions.get(i))) {
                    int nextHeaderTop = rowTop(rows.get(i)) - nextHeaderHeight(parent, positions.get(i));
                    if (nextHeaderTop < headerTop + height) {
                        headerTop = nextHeaderTop - height;
                    }
                    break;
                }
            }
            drawHeader(canvas, header, left, headerTop);
        }
        canvas.restore();
    }

    private int nextHeaderHeight(RecyclerView parent, int position) {
        if (measureHolder == null) {
            measureHolder = adapter.onCreateHeaderViewHolder(parent);
        }
        return bindAndMeasure(measureHolder, parent, position).getMeasuredHeight();
    }

    /** Top of a row's slot including its top margin and translation (the header sits above it). */
    private static int rowTop(View child) {
        int top = child.getTop() + Math.round(child.getTranslationY());
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            top -= ((ViewGroup.MarginLayoutParams) lp).topMargin;
        }
        return top;
    }

    private static void drawHeader(Canvas canvas, View header, int left, int top) {
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
    }

    private boolean isGroupStart(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        return position == 0 || adapter.getHeaderId(position - 1) != headerId;
    }

    private static int itemCount(RecyclerView parent) {
        RecyclerView.Adapter<?> rvAdapter = parent.getAdapter();
        return rvAdapter == null ? 0 : rvAdapter.getItemCount();
    }

    private RecyclerView.ViewHolder holderForDraw(RecyclerView parent, int index) {
        while (drawHolders.size() <= index) {
            drawHolders.add(adapter.onCreateHeaderViewHolder(parent));
        }
        return drawHolders.get(index);
    }

    /** Binds the header for position and lays it out at the list's inner width. */
    @SuppressWarnings("unchecked")
    private View bindAndMeasure(RecyclerView.ViewHolder holder, RecyclerView parent, int position) {
        adapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(lp);
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (width < 0) {
            width = 0;
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0, lp.width);
        int heightSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.height);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
