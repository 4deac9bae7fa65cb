/*
 * Gives every item of a RecyclerView that has an adapter the left and right spacing passed to the
 * constructor, and a bottom offset of zero, because bottomDeco is always 0.
 */
package net.valvinex.callflash.theme;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CfThemeItemDecoration extends RecyclerView.ItemDecoration {


    private int leftDeco;
    private int rightDeco;
    private int bottomDeco;


    public CfThemeItemDecoration(int leftDeco, int unused, int rightDeco) {
        this.leftDeco = leftDeco;
        this.rightDeco = rightDeco;
        bottomDeco = 0;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            int dataSize;
            int internalSize = parent.getChildCount();
            // Items are counted in pairs. dataSize is half the item count, rounded up when the
            // number of attached children is odd, and childposition is this item's pair number
            // starting at 1. With 7 items and 4 attached children, dataSize is 3 and position 5
            // falls in pair 3, and both branches give a bottom of 0.
            if (internalSize % 2 == 0) {
                dataSize = adapter.getItemCount() / 2;
            } else {
                dataSize = adapter.getItemCount() / 2 + 1;
            }
            int childposition = parent.getChildAdapterPosition(view) / 2 + 1;
            outRect.left = this.leftDeco;
            outRect.right = this.rightDeco;
            if (childposition < dataSize) {
                outRect.bottom = this.bottomDeco;
            } else {
                outRect.bottom = this.bottomDeco * 0;
            }
        }
    }

}
