/*
 * Shows the contacts as a searchable list in which each row can be marked as selected. All rows
 * share one map of selected contacts keyed by contact id: a tap on a row adds or removes its
 * contact, and binding a row reads the same map to set its mark. The filter builds a new shown
 * list from the full list by an accent- and case-insensitive match on the display name. It then
 * tells the optional listener whether anything matched and redraws the list. Contacts can be
 * preselected through setListContactAdded.
 */
package net.valvinex.callflash.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.valvinex.callflash.R;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.helper.CallLibsContactManager;
import net.valvinex.calllibs.helper.VNCharacterUtils;

class CfSelectContactAdapter extends RecyclerView.Adapter<CfSelectContactAdapter.ViewHolder> implements Filterable {
    /**
     * Insertion order is kept, so getListContactIdSelected returns ids in the order they were
     * marked. A repeated id keeps one entry, and the later bean replaces the earlier one.
     */
    private Map<String, CallLibsContactBean> contactSelected;
    private final List<CallLibsContactBean> contactBeans;
    /**
     * Starts as the same list object as contactBeans and is replaced by each filter result.
     */
    private List<CallLibsContactBean> contactFiltered;
    private OnSearchResultListener searchResultListener;

    CfSelectContactAdapter(List<CallLibsContactBean> list) {
        this.contactSelected = new LinkedHashMap<>();
        this.contactBeans = list;
        this.contactFiltered = list;
    }

    /**
     * Null lists and null items are skipped. Marks are read only at bind time, so rows already on
     * screen keep their old mark until they are bound again.
     */
    CfSelectContactAdapter setListContactAdded(List<CallLibsContactBean> list) {
        if (list == null) {
            return this;
        }
        for (CallLibsContactBean item : list) {
            if (item == null) {
                continue;
            }
            contactSelected.put(item.getContactId(), item);
        }
        return this;
    }

    CfSelectContactAdapter setSearchResultListener(OnSearchResultListener listener) {
        this.searchResultListener = listener;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View rootView = layoutInflater.inflate(R.layout.cf_select_contact_item, viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // With nothing to show, the row is left unbound.
        if (contactFiltered == null || contactFiltered.isEmpty()) {
            return;
        }
        final CallLibsContactBean contactBean = contactFiltered.get(i);
        viewHolder.bind(contactBean);
    }

    @Override
    public int getItemCount() {
        return contactFiltered != null ? contactFiltered.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query hands back the full list itself, which restores every contact.
                String charString = constraint.toString();
                List<CallLibsContactBean> filteredList = new ArrayList<>();
                if (charString.isEmpty()) {
                    filteredList = contactBeans;
                } else {
                    for (CallLibsContactBean contactBean : contactBeans) {
                        // Both the name and the query are lowercased with Locale.US and passed
                        // through removeAccent. An accented name can then match an unaccented
                        // query, and "AN" still finds "an".
                        String newDisplayName = VNCharacterUtils.removeAccent(contactBean.getDisplayName().toLowerCase(Locale.US));
                        String searchString = VNCharacterUtils.removeAccent(charString.toLowerCase(Locale.US));
                        if (newDisplayName.contains(searchString)) {
                            filteredList.add(contactBean);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers results on the main thread, so the listener and
                // notifyDataSetChanged run where view changes are allowed.
                contactFiltered = (ArrayList<CallLibsContactBean>) results.values;
                if (searchResultListener != null) {
                    if(contactFiltered == null || contactFiltered.isEmpty()){
                        searchResultListener.onNoResult();
                    } else {
                        searchResultListener.onHasResult();
                    }
                }
                notifyDataSetChanged();
            }
        };
    }

    public Map<String, CallLibsContactBean> getListContactSelected() {
        return contactSelected;
    }

    /**
     * A new list is returned each time, so changing it leaves the selection unchanged.
     */
    public List<String> getListContactIdSelected() {
        if (contactSelected.size() <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(contactSelected.keySet());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivContactAvatar;
        TextView tvContactName;
        ImageView ivContactSelect;
        private CallLibsContactBean contactBean;
        private final Context context;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ivContactAvatar = itemView.findViewById(R.id.iv_contact_avatar);
            this.tvContactName = itemView.findViewById(R.id.tv_contact_name);
            this.ivContactSelect = itemView.findViewById(R.id.iv_contact_select);
            this.context = itemView.getContext();
            // The listener is set once per holder and acts on whichever contact bind stored last,
            // so recycled rows toggle their current contact.
            itemView.setOnClickListener(v -> {
                doCheckChange();
            });
        }

        private void doCheckChange() {
            // The new mark state is taken from the map before the map changes. Both the view and
            // the map follow the same containsKey test.
            boolean isSelected = !contactSelected.containsKey(contactBean.getContactId());
            ivContactSelect.setSelected(isSelected);

            String contactId = contactBean.getContactId();
            if (contactSelected.containsKey(contactBean.getContactId())) {
                contactSelected.remove(contactId);
            } else {
                contactSelected.put(contactId, contactBean);
            }
        }

        void bind(CallLibsContactBean contactBean) {
            this.contactBean = contactBean;
            // A recycled holder may have shown another contact, so the mark is always set from the
            // map rather than left as it was.
            ivContactSelect.setSelected(contactSelected.containsKey(contactBean.getContactId()));
            tvContactName.setText(contactBean.getDisplayName());
            // When there is no photo uri, Glide loads the default portrait instead.
            Object path = CallLibsContactManager.getPhotoUri(context, contactBean.getContactId());
            Glide.with(itemView.getContext())
                    .load(path != null ? path : R.drawable.cf_all_ic_portrait_default)
                    .into(ivContactAvatar);
        }
    }

    public interface OnSearchResultListener {
        void onHasResult();

        void onNoResult();
    }
}
