/*
 * Adapter for the contact-theme list. It holds the contact beans, whose checked flags are the
 * selection state, and one edit-mode flag read by every bound row. Outside edit mode a row tap is
 * passed to the listener as onItemClicked; in edit mode the tap toggles the bean's check and
 * reports whether any row is still checked. Each bind also shows the theme's readable name, an
 * expired marker when the wallet is enabled, and the theme thumbnail.
 */
package net.valvinex.callflash.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.valvinex.callflash.R;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.data.CallLibDataParser;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.data.CallLibsLocalThemeItem;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

public class CfRecyclerEditContactAdapter extends RecyclerView.Adapter<CfRecyclerEditContactAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list so getItemCount works before setData is first called.
     */
    private List<CallLibsContactBean> contactBeans = new ArrayList<>();
    private boolean editMode = false;
    private OnItemCheckListener listener;

    CfRecyclerEditContactAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.cf_item_edit_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CallLibsContactBean cb = contactBeans.get(position);
        holder.bind(cb);
    }

    /**
     * Collects ids of checked beans in list order; ids can be empty, and the activity filters
     * those out before deleting.
     */
    List<String> getListContactChecked() {
        List<String> listChecked = new ArrayList<>();
        for (CallLibsContactBean contactBean : contactBeans) {
            if (contactBean.isChecked()) {
                listChecked.add(contactBean.getContactId());
            }
        }
        return listChecked;
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    boolean isEditMode() {
        return editMode;
    }

    void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so the activity and adapter share the
     * same bean objects.
     */
    public void setData(List<CallLibsContactBean> data) {
        this.contactBeans = data;
        notifyDataSetChanged();
    }

    List<CallLibsContactBean> getContactBeans() {
        return contactBeans;
    }

    @Override
    public int getItemCount() {
        return contactBeans.size();
    }

    public interface OnItemCheckListener {
        void onItemCheck(boolean isEmpty);

        void onItemClicked(CallLibsContactBean contactBean, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContactName;
        private TextView tvThemeName;
        private ImageView ivTheme;
        private ImageView ivSelect;
        private View tvExpired;

        ViewHolder(View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.iv_select);
            ivTheme = itemView.findViewById(R.id.iv_theme);
            tvContactName = itemView.findViewById(R.id.tv_contact_name);
            tvExpired = itemView.findViewById(R.id.tv_expired);
            tvThemeName = itemView.findViewById(R.id.tv_theme_name);
        }

        void bind(CallLibsContactBean contactBean) {
            // The checkbox icon shows only in edit mode, and its selected state is taken from the
            // bean so recycled views show the right state.
            ivSelect.setVisibility(editMode ? View.VISIBLE : View.GONE);
            ivSelect.setSelected(contactBean.isChecked());
            String themeName = contactBean.getChosenTheme();
            // When the wallet is disabled, the expired marker's visibility is not changed here.
            if (CallLibs.isWalletEnable()) {
                boolean isLeasedTheme = CallLibsPreferencesUtil.get().isLeaseTheme(themeName);
                // The marker is hidden for local or leased themes and shown for any other theme.
                tvExpired.setVisibility(CallLibsLocalThemeItem.isLocalTheme(themeName) || isLeasedTheme ? View.GONE : View.VISIBLE);
            }

            updateTintColor(ivSelect, contactBean.isChecked());

            tvContactName.setText(contactBean.getDisplayName());

            // Looks for a string resource named after the theme; if there is none (id 0),
            // underscores become spaces, for example "neon_blue" shows as "neon blue".
            int resId = context.getResources().getIdentifier(themeName, "string", context.getPackageName());
            String name = resId > 0 ? context.getString(resId) : themeName.replace("_", " ");
            tvThemeName.setText(name);

            // The click listener is set again on each bind, so the lambda captures the bean
            // currently shown in this row.
            itemView.setOnClickListener(v -> {
                if (!editMode) {
                    if (listener == null) {
                        return;
                    }
                    listener.onItemClicked(contactBean, getAdapterPosition());
                    return;
                }

                // The new state is derived from the icon and then written to the bean, which keeps
                // the view and the selection in step.
                boolean newStatus = !ivSelect.isSelected();
                ivSelect.setSelected(newStatus);
                updateTintColor(ivSelect, newStatus);
                contactBean.setChecked(newStatus);

                if (listener != null) {
                    // Rescans the whole list on each tap to tell the listener whether any row is
                    // still checked.
                    listener.onItemCheck(getListContactChecked().isEmpty());
                }
            });

            final java.util.Map<String, CallLibsThemesItem> map = CallLibDataParser.getCacheDataBean(context).getThemeBeanHashMap();
            final CallLibsThemesItem themeBean = map.get(themeName);

            // If the theme is not in the cached map, no thumbnail is loaded and the image view is
            // left unchanged.
            if (themeBean == null) return;

            Glide.with(context)
                    .load(themeBean.getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(ivTheme);
        }
    }

    /**
     * Checked rows get the checked-fill color; unchecked rows get the contact-name color.
     */
    private void updateTintColor(ImageView iv, boolean selected) {
        int color = selected ? (R.color.cf_theme_contact_checked_fill) : (R.color.cf_theme_contact_name);
        iv.setColorFilter(ContextCompat.getColor(context, color));
    }
}
