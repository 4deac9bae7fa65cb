/*
 * Lets list items be swiped left or right, never dragged, to delete them through
 * MessageAdapter.remove, and paints a colored background with a delete icon behind the item while
 * it moves.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import valvinex.message.R;

public final class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private MessageAdapter adapter;
    private Drawable deleteIcon;
    private final ColorDrawable background;

    public SwipeDeleteCallback(final MessageAdapter adapter) {
        // Zero drag flags disable moving, and both swipe directions count as delete.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        this.deleteIcon = ContextCompat.getDrawable(adapter.getContext(), R.drawable.msc_ic_toolbar_delete_all);
        this.background = new ColorDrawable(ContextCompat.getColor(adapter.getContext(), R.color.msc_message_item_delete_background));
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        // The icon is centered vertically, and the same gap is used as its distance from the side
        // edge. Example: item height 120 and icon height 48 give a margin of 36, so the icon spans
        // top+36 to top+84.
        int iconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

        if (dX > 0) { // Swiping to the right
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + deleteIcon.getIntrinsicWidth();
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // The background reaches 20 pixels past the swipe distance on the swiped side.
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX) + 20, itemView.getBottom());
        } else if (dX < 0) { // Swiping to the left
            int iconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            background.setBounds(itemView.getRight() + ((int) dX) - 20, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // view is unSwiped
            // Empty bounds draw no background once the item rests.
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        deleteIcon.draw(c);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position and the item view go to remove, which performs the deletion; this
        // class keeps no list state.
        int position = viewHolder.getAdapterPosition();

        adapter.remove(position, viewHolder.itemView);
    }
}
