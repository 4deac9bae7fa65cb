/*
 * Renders menu entries of three kinds: plain items, checkable items with a switch, and selectable
 * items with a spinner of options. Taps and changes are reported to a MenuOperationsListener by
 * position. Checked state and chosen options are written back onto the MenuItem objects. One
 * optional marked position is drawn in the accent colour. The row layout is passed in by the
 * caller, so it must contain the title, icon, switch and spinner views that the holder looks up.
 */
package il.co.dorvinor.callrecorder.yoni.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.config.CheckableMenuItem;
import il.co.dorvinor.callrecorder.yoni.config.MenuItem;
import il.co.dorvinor.callrecorder.yoni.config.SelectableMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides adapter for Main Menu Items
 */
public class MenuItemsAdapter extends RecyclerView.Adapter<MenuItemsAdapter.MenuItemViewHolder> {

    private Context context;
    /**
     * Layout resource inflated for every row, and supplied by the caller.
     */
    private int resource_item;
    private List<MenuItem> menuItems;
    private MenuOperationsListener listener;
    /**
     * Position of the row drawn in the accent colour. The default of -1 matches no row, since
     * positions start at 0.
     */
    private int markedItem;


    public MenuItemsAdapter(Context context, List<MenuItem> menuItems, int resource_item, MenuOperationsListener listener) {
        // Builds an adapter with no marked row.
        this(context, menuItems, resource_item, -1, listener);
    }

    public MenuItemsAdapter(Context context, List<MenuItem> menuItems, int resource_item, int markedItem, MenuOperationsListener listener) {
        this.context = context;
        this.menuItems = menuItems;
        this.resource_item = resource_item;
        this.markedItem = markedItem;
        this.listener = listener;
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuItemViewHolder(LayoutInflater.from(context).inflate(resource_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MenuItemViewHolder holder, final int position) {
        final MenuItem menuItem = menuItems.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a checkable row flips its state, updates the switch and the stored
                // item, and reports the new value. A tap on a selectable row opens its spinner.
                // Any other row reports a plain click.
                if (menuItems != null && menuItems.size() != 0 && menuItems.get(position) instanceof CheckableMenuItem) {
                    boolean checked = !((CheckableMenuItem) menuItem).isChecked();
                    holder.sbSelect.setChecked(checked);
                    listener.onCheckItem(position, checked);
                    ((CheckableMenuItem) menuItem).setChecked(checked);
                } else if (menuItems != null && menuItems.size() != 0 && menuItems.get(position) instanceof SelectableMenuItem) {
                    holder.spOptions.performClick();
                } else {
                    listener.onClickItem(position);
                }
            }
        });

        holder.tvTitle.setText(TextUtils.isEmpty(menuItem.getTitle()) ? "" : menuItem.getTitle());
        holder.ivItem.setImageResource(menuItem.getImageRes());

        // The theme's selectable-item background gives each row the standard touch feedback.
        // Selectable rows later replace it with a transparent background.
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        holder.itemView.setBackgroundResource(outValue.resourceId);

        // The marked row's title and icon are tinted with colorAccent. The icon tint uses
        // SRC_ATOP, so it recolours the drawable's opaque pixels only.
        if (markedItem == position) {
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            holder.ivItem.getDrawable().setColorFilter(colorFilter);
        } else {
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }

        if (menuItem instanceof CheckableMenuItem) {
            holder.sbSelect.setVisibility(View.VISIBLE);
            holder.spOptions.setVisibility(View.INVISIBLE);

            // The previous row's listener is cleared before the switch state is set, so it cannot
            // fire for this row.
            holder.sbSelect.setOnCheckedChangeListener(null);
            holder.sbSelect.setChecked(((CheckableMenuItem) menuItem).isChecked());
            holder.sbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onCheckItem(position, isChecked);
                    ((CheckableMenuItem) menuItems.get(position)).setChecked(isChecked);
                }
            });
        } else if (menuItem instanceof SelectableMenuItem) {
            holder.itemView.setBackgroundResource(android.R.color.transparent);

            holder.sbSelect.setVisibility(View.INVISIBLE);
            holder.spOptions.setVisibility(View.VISIBLE);

            holder.spOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int optPosition, long id) {
                    listener.onSelectItem(position, optPosition);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            List<String> options = new ArrayList<>();
            // Options are stored as string resource IDs and turned into text here.
            for (int option : ((SelectableMenuItem) menuItem).getOptions()) {
                options.add(context.getResources().getString(option));
            }

            // A new spinner adapter is built on each bind, so a recycled spinner always shows this
            // item's options.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, options);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spOptions.setAdapter(adapter);
            // Shows the option already stored on the item. The index must be within the option
            // list.
            holder.spOptions.setSelection(((SelectableMenuItem) menuItem).getSelectedOption());
        } else {
            holder.sbSelect.setVisibility(View.INVISIBLE);
            holder.spOptions.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    /**
     * Refills the list given to the constructor in place, then redraws every row.
     */
    public void setList(List<MenuItem> list) {
        menuItems.clear();
        menuItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Every callback receives the row position. onSelectItem also receives the index of the chosen
     * option in the item's option list.
     */
    public interface MenuOperationsListener {
        void onClickItem(int position);

        void onCheckItem(int position, boolean checked);

        void onSelectItem(int position, int optionPosition);
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivItem;
        private TextView tvTitle;
        private SwitchButton sbSelect;
        private Spinner spOptions;

        public MenuItemViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivItem = (ImageView) itemView.findViewById(R.id.iv_item);
            sbSelect = (SwitchButton) itemView.findViewById(R.id.sb_select);
            spOptions = (Spinner) itemView.findViewById(R.id.select);
        }
    }
}
