package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *  Base Adapter class for List
 *  provide some default implement and correct setItem behavior for updating list
 *
 * </p>
 *
 *
 */
abstract public class BaseListAdapter<O, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = BaseListAdapter.class.getSimpleName();

    private List<O> items = null;

    private LayoutInflater inflater = null;
    private Context context = null;

    public BaseListAdapter(Context context, List<O> items) {
        this.context = context;
        // A non-null list is kept, not copied, so setItems and clearItems change the caller's
        // list.
        this.items = items == null ? new ArrayList<O>(0) : items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract
    @LayoutRes
    int getLayoutId();

    /**
     * Creates the view holder for an inflated item view.
     */
    protected abstract VH createViewHolder(View item);

    protected abstract void onItemClick(VH holder, View itemView, O object);

    protected abstract void onItemLongClick(VH holder, View itemView, O object);

    /*
     * override this method to bind data to new view
     */
    protected abstract void bindItem(VH viewHolder, O item, int pos);
/*
* can handle some thing before list update
* */
    public void onBeforeUpdate() {

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Create a new view from the layout of getLayoutId()
        View v = inflater.inflate(getLayoutId(), viewGroup, false);
        // The second argument is ignored; every row uses the layout from getLayoutId().
        return createViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final VH holder, int i) {
        final View itemView = holder.itemView;
        final O item = items.get(i);
        bindItem(holder, item, i);
        // Listeners are set again on every bind so that recycled views act on their current item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder, v, item);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClick(holder, v, item);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

    }

    public BaseListAdapter<O, VH> setItems(List<O> items) {
        // The list is replaced only when it differs from the current items. An equal list,
        // or the same list, leaves the adapter unchanged.
        if (items != null && !this.items.equals(items)) {
            onBeforeUpdate();
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        return this;
    }

    public void clearItems() {
        if (items != null) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }


}
