/*
 * Shows ignored contacts as rows with a name, a picture and a delete button. Pressing delete hands
 * the contact to an IgnoreListAdapterCallbacks. The adapter does not remove it itself, so the
 * owner must change the data and call setList to refresh.
 */
package il.co.dorvinor.callrecorder.yoni.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.libraries.Contacts;

import java.util.List;

/**
 * Ignore list adapter
 */
public class IgnoreListAdapter extends RecyclerView.Adapter<IgnoreListAdapter.IgnoreListViewHolder> {

    private Context context;
    private List<Contacts.Contact> contacts;
    private IgnoreListAdapterCallbacks ignoreListAdapterCallbacks;

    public IgnoreListAdapter(Context context, List<Contacts.Contact> contacts, IgnoreListAdapterCallbacks ignoreListAdapterCallbacks) {
        this.context = context;
        this.contacts = contacts;
        this.ignoreListAdapterCallbacks = ignoreListAdapterCallbacks;
    }

    @Override
    public IgnoreListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the adapter's own context rather than the parent's.
        return new IgnoreListViewHolder(LayoutInflater.from(context).inflate(R.layout.call_row_ignorelist, parent, false));
    }

    @Override
    public void onBindViewHolder(IgnoreListViewHolder holder, int position) {
        final Contacts.Contact contact = contacts.get(position);

        holder.tvName.setText(contact.getName());

        // Falls back to the default picture when the contact has none, which also overwrites any
        // image left on a recycled row.
        if (contact.getProfilePicture() != null)
            holder.ivProfile.setImageBitmap(contact.getProfilePicture());
        else
            holder.ivProfile.setImageResource(R.drawable.profile_pic);

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact captured at bind time is passed, so the callback receives the entry
                // this row showed even if positions change later.
                if (ignoreListAdapterCallbacks != null)
                    ignoreListAdapterCallbacks.onContactRemoved(contact);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return contacts == null ? 0 : contacts.size();
    }

    public void setList(List<Contacts.Contact> list) {
        // Replaces the contents of the list given to the constructor rather than the reference, so
        // that list is mutated in place.
        contacts.clear();
        contacts.addAll(list);
        notifyDataSetChanged();
    }

    public class IgnoreListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView ivProfile;
        private ImageView tvDelete;

        public IgnoreListViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.contact_name);
            ivProfile = (ImageView) itemView.findViewById(R.id.profile_picture);
            tvDelete = (ImageView) itemView.findViewById(R.id.delete_button);
        }
    }

    public interface IgnoreListAdapterCallbacks {
        void onContactRemoved(Contacts.Contact contact);
    }
}
