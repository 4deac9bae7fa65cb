/*
 * Shows PermissionItem rows in a RecyclerView on top of BaseListAdapter. The base inflates
 * rtp_item_permission for each row and passes the view to createViewHolder, which goes through
 * newViewHolder to build a PermissionViewHolder. bindItem then copies the item's icon, title and
 * description into that holder. Clicks and long clicks reach empty handlers, so a row does nothing
 * when tapped unless a subclass overrides them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.appplatform.runtimepermission.R;

import java.util.List;

/**
 * <p>Default adapter listing permissions with icon, title and description, to provide
 * more specific behavior, you may extend this</p>*/
public class PermissionListAdapter extends BaseListAdapter<PermissionItem, PermissionListAdapter.PermissionViewHolder> {


    public PermissionListAdapter(Context context, List<PermissionItem> items) {
        super(context, items);
    }

    @Override
    public
    @LayoutRes
    int getLayoutId() {
        return R.layout.rtp_item_permission;
    }

    /**
     * createViewHolder only delegates here, so overriding this one method changes the holder used
     * for every row.
     */
    protected PermissionViewHolder newViewHolder(View itemView) {
        return new PermissionViewHolder(itemView);
    }

    @Override
    protected void bindItem(PermissionViewHolder viewHolder, PermissionItem item, int pos) {
        viewHolder.bind(item);
    }

    @Override
    protected void onItemClick(PermissionViewHolder holder, View itemView, PermissionItem object) {

    }

    @Override
    protected void onItemLongClick(PermissionViewHolder holder, View itemView, PermissionItem object) {

    }

    @Override
    protected PermissionViewHolder createViewHolder(View item) {
        return newViewHolder(item);
    }



     /**
      * The three views are looked up once, in the constructor, and reused each time the holder is
      * rebound to another item.
      */
     class PermissionViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView description;

        PermissionViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
            description = (TextView) view.findViewById(R.id.tv_description);
        }

        /*
         * Bind data
         */
        private void bind(PermissionItem data) {
            // The row layout must contain iv_icon, tv_title and tv_description. A missing id
            // leaves its field null, and binding then throws a NullPointerException.
            icon.setImageResource(data.getIconRes());
            title.setText(data.getTitle());
            description.setText(data.getDescription());
        }
    }
}
