/*
 * Shows theme categories as tappable labels and highlights the one whose id matches
 * currentCategoryId in a case-insensitive compare. The category list and a map from category id to
 * its themes both come from a CallLibsDataBean, at construction and through reloadData. Tapping a
 * different category records the new and previous positions, asks for both rows to be rebound so
 * the highlight moves, and passes the category id and its themes to the listener.
 */
package net.valvinex.callflash.theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import net.valvinex.callflash.R;
import net.valvinex.calllibs.data.CallLibsDataBean;
import net.valvinex.calllibs.data.CallLibsThemeCategory;
import net.valvinex.calllibs.data.CallLibsThemesItem;

public class CfThemeCategoryAdapter extends RecyclerView.Adapter<CfThemeCategoryAdapter.CategoryViewHolder> {

    private List<CallLibsThemeCategory> categories;
    private ThemeCategorySelectedListener themeCategorySelectedListener;
    /**
     * These positions are used only to rebind the old and new highlighted rows, while
     * currentCategoryId decides which row is selected; moving from position 0 to 3 rebinds rows 3
     * and 0.
     */
    private int selectedPosition = 0;
    private int prevSelectedPosition = -1;
    private String currentCategoryId;
    private Map<String, List<CallLibsThemesItem>> listThemeCategory;


    public CfThemeCategoryAdapter(@NonNull CallLibsDataBean data) {
        listThemeCategory = data.getListThemeCategory();
        this.categories = data.getCategories();
        if (categories != null && categories.size() > 0) {
            // currentCategoryId stays null when there are no categories. Once categories arrive
            // through reloadData, no category shows as selected until one is clicked.
            currentCategoryId = "all";
        }
    }


    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_item_theme_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        if (position > categories.size()) return;
        CallLibsThemeCategory category = categories.get(position);
        // With a null category or a null or empty map, nothing is bound and the row keeps whatever
        // an earlier bind left on it.
        if (category != null && listThemeCategory != null && !listThemeCategory.isEmpty()) {
            holder.bind(category, listThemeCategory.get(category.getCategoryId()));
        }
    }


    @Override
    public int getItemCount() {
        if (categories != null) {
            return categories.size();
        }
        return 0;
    }

    /**
     * Swaps the data references without notifying the adapter, so the caller must request a
     * rebind; currentCategoryId is kept as it was.
     */
    public void reloadData(CallLibsDataBean data) {
        listThemeCategory = data.getListThemeCategory();
        this.categories = data.getCategories();
    }

    public void setThemeCategorySelectedListener(ThemeCategorySelectedListener themeCategorySelectedListener) {
        this.themeCategorySelectedListener = themeCategorySelectedListener;
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvThemeCategory;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvThemeCategory = itemView.findViewById(R.id.tv_theme_category);
        }

        void bind(CallLibsThemeCategory item, List<CallLibsThemesItem> list) {
            boolean selected = item.getCategoryId().equalsIgnoreCase(currentCategoryId);
            tvThemeCategory.setSelected(selected);
            tvThemeCategory.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    selected ? R.color.cf_theme_category_text_selected
                            : R.color.cf_theme_category_text_unselected));
            tvThemeCategory.setText(item.getCategoryName());
            // The list passed to the listener is the one looked up at bind time, and it is null
            // when the map has no entry for this id.
            itemView.setOnClickListener(v -> {
                if (item.getCategoryId().equals(currentCategoryId)) return;
                prevSelectedPosition = selectedPosition;
                currentCategoryId = item.getCategoryId();
                selectedPosition = getAdapterPosition();
                notifyItemChanged(selectedPosition);
                if (prevSelectedPosition >= 0) {
                    notifyItemChanged(prevSelectedPosition);
                }
                if (themeCategorySelectedListener != null) {
                    themeCategorySelectedListener.onThemeCategorySelected(item.getCategoryId(), list);
                }
            });
        }
    }


    public interface ThemeCategorySelectedListener {
        void onThemeCategorySelected(String categoryId, List<CallLibsThemesItem> list);
    }
}
