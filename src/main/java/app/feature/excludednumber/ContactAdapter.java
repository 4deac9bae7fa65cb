/*
 * Shows contacts in a RecyclerView with an avatar, a name and a number, and lets the user select
 * rows by tapping them. The adapter keeps a master list and a displayed list: filter rebuilds the
 * displayed list from the master, and addContact feeds both. Selection is held twice, as a flag on
 * each ContactItem and as position keys in a SparseBooleanArray, and the selection methods update
 * both. A tap toggles a row and flips its icons, and a SelectionListener hears of count changes
 * and clicks.
 */
package app.feature.excludednumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AvatarUtils;
import unnamed.ContactItem;
import unnamed.DebugLog;
import unnamed.FlipAnimator;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    public Context context;
    /**
     * The displayed list, which all positions refer to. It is the caller's own list, and filter
     * clears and refills it in place.
     */
    public List<ContactItem> contacts;
    /**
     * Keys are positions in contacts whose items are selected. Only true values are stored, so
     * size() gives the selected count.
     */
    public SparseBooleanArray selectedPositions;
    public SelectionListener selectionListener;
    /**
     * The master list that filter searches. It holds the same ContactItem objects as contacts, so
     * a selection flag set through one list shows in the other.
     */
    public List<ContactItem> allContacts = new ArrayList<>();

    public ContactAdapter(Context context, List<ContactItem> contacts) {
        this.selectedPositions = new SparseBooleanArray();
        this.context = context;
        this.contacts = contacts;
        allContacts.addAll(contacts);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_people_name)
        public TextView tvPeopleName;
        @BindView(R.id.text_phone_number)
        public TextView tvPhoneNumber;
        @BindView(R.id.item_contact)
        public View itemContact;
        @BindView(R.id.ic_profile)
        public ImageView ivProfile;
        @BindView(R.id.ic_people)
        public ImageView ivPeople;
        @BindView(R.id.icon_container)
        public RelativeLayout viewContainer;
        @BindView(R.id.icon_back)
        public RelativeLayout ivBack;
        @BindView(R.id.icon_front)
        public RelativeLayout viewIconFront;
        /**
         * The drawable the row layout puts in ivProfile, kept so that a recycled row that showed a
         * photo can go back to the placeholder.
         */
        private Drawable defaultAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            defaultAvatar = ivProfile.getDrawable();
        }
    }

    @SuppressLint("ResourceType")
    public final void updateItemView(ViewHolder h, final int position) {
        if (position <= getItemCount() - 1) {
            ContactItem c = contacts.get(position);
            if (!c.isSelected()) {
                resetRotation(h.viewIconFront);
                h.viewIconFront.setVisibility(View.VISIBLE);
                h.viewIconFront.setAlpha(1);
                FlipAnimator.flip(context, h.ivBack, h.viewIconFront, false);
                h.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            } else {
                resetRotation(h.ivBack);
                h.ivBack.setVisibility(View.VISIBLE);
                h.ivBack.setAlpha(1);
                FlipAnimator.flip(context, h.ivBack, h.viewIconFront, true);
                h.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorControlHighlight));
            }
        } else {
            resetRotation(h.viewIconFront);
            h.viewIconFront.setVisibility(View.VISIBLE);
            h.viewIconFront.setAlpha(1);
            FlipAnimator.flip(context, h.ivBack, h.viewIconFront, false);
            h.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
    }

    public SparseBooleanArray getSelectedArray() {
        return selectedPositions;
    }

    public List<Integer> getSelectedPositions() {
        // SparseBooleanArray keeps its keys in ascending order, so the result is sorted;
        // selections made at 4 and then 1 give [1, 4].
        List<Integer> items = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

    /**
     * Does the same reset as clearSelectionNotify, but the listener is not told of the new count
     * of zero.
     */
    public void clearSelection() {
        selectedPositions.clear();
        for (ContactItem c : contacts) {
            c.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (int i=0;i<contacts.size();i++) {
            contacts.get(i).setSelected(true);
            selectedPositions.put(i,true);
        }
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedPositions.size());
        }
    }

    public void clearSelectionNotify() {
        selectedPositions.clear();
        for (ContactItem c : contacts) {
            c.setSelected(false);
        }
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedPositions.size());
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, final int position) {
        ContactItem item = contacts.get(position);
        // Refresh the stored photo uri for this number from preferences
        if (!TextUtils.isEmpty(item.getPhotoUri())) {
            // If the preferences hold nothing for this number, the uri becomes null and the row
            // falls through to the placeholder below.
            String uri = AvatarUtils.getPrefs(context).getString(item.getNumber(), null);
            item.setPhotoUri(uri);
        }
        if (item.getPhotoUri() != null) {
            Bitmap bitmap = null;
            try {
                // A failed load falls back to the same tinted placeholder as an item without a
                // photo, so the row does not keep an image from its previous use.
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(item.getPhotoUri()));
                h.ivProfile.setImageBitmap(AvatarUtils.toRounded(bitmap));
                h.ivProfile.setColorFilter(null);
                h.ivPeople.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
                h.ivProfile.setImageDrawable(h.defaultAvatar);
                h.ivProfile.setColorFilter(AvatarUtils.getColorFilter(context, item.getColorId()));
                h.ivPeople.setVisibility(View.VISIBLE);
            }
        } else {
            h.ivProfile.setImageDrawable(h.defaultAvatar);
            h.ivProfile.setColorFilter(AvatarUtils.getColorFilter(context, item.getColorId()));
            h.ivPeople.setVisibility(View.VISIBLE);
        }
        // When the contact has no name apart from its number, the number is shown once in the name
        // line and the second line is hidden.
        if (item.getName().equals(item.getNumber())) {
            h.tvPeopleName.setText(item.getNumber());
            h.tvPhoneNumber.setVisibility(View.GONE);
        } else {
            h.tvPeopleName.setText(item.getName());
            h.tvPhoneNumber.setText(item.getNumber());
            h.tvPhoneNumber.setVisibility(View.VISIBLE);
        }
        // Binding sets the final state without animation: a selected row shows the back icon on a
        // highlight background, and any other row shows the front icon on a transparent one.
        if (item.isSelected()) {
            h.viewIconFront.setVisibility(View.GONE);
            resetRotation(h.ivBack);
            h.ivBack.setVisibility(View.VISIBLE);
            h.ivBack.setAlpha(1);
            h.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorControlHighlight));
        } else {
            h.ivBack.setVisibility(View.GONE);
            resetRotation(h.viewIconFront);
            h.viewIconFront.setVisibility(View.VISIBLE);
            h.viewIconFront.setAlpha(1);
            h.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        // The click handler keeps the position from this bind. The toggle runs before onItemClick,
        // so the listener hears the new count first.
        h.itemContact.setOnClickListener(view -> {
            toggleSelection(h, position);
            if (selectionListener != null) {
                selectionListener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false);
        return new ViewHolder(contactView);
    }

    /**
     * True only when some rows but not all are selected: with 5 rows, 3 selected gives true, while
     * 0 or 5 give false.
     */
    public boolean hasPartialSelection() {
        int selectedItemCount = selectedPositions.size();
        DebugLog.d(String.valueOf(selectedItemCount));
        return selectedItemCount > 0 && selectedItemCount < getItemCount();
    }

    /**
     * Flips the item's flag and its position key together, reports the new count, then redraws
     * only this row through updateItemView.
     */
    public void toggleSelection(ViewHolder holder, final int position) {
        ContactItem item = contacts.get(position);
        if (item.isSelected()) {
            item.setSelected(false);
            selectedPositions.delete(position);
        } else {
            item.setSelected(true);
            selectedPositions.put(position, true);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedPositions.size());
        }
        updateItemView(holder, position);
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public final void resetRotation(View v) {
        if (v.getRotationY() != 0) {
            v.setRotationY(0);
        }
    }

    /**
     * Rebuilds contacts from allContacts, keeping items whose lowercased name contains the
     * lowercased query or whose number contains it; for "an", both "Anna" and "Brian" match. A
     * query of a single space leaves the list unchanged.
     */
    public void filter(String s) {
        if (s.equals(" ")) {
            return;
        }
        contacts.clear();
        s = s.toLowerCase();
        for (ContactItem c : allContacts) {
            if (c.getName().toLowerCase().contains(s) || c.getNumber().contains(s)) {
                contacts.add(c);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Replaces the master list and drops all selection keys. contacts is not changed, so the
     * displayed rows change only on the next filter call.
     */
    public void setContacts(List<ContactItem> contacts) {
        selectedPositions.clear();
        allContacts.clear();
        allContacts.addAll(contacts);
    }

    /**
     * The new item goes into both lists, and each list is re-sorted by ContactItem's natural
     * order, so existing rows can move to new positions.
     */
    public void addContact(ContactItem contactItem) {
        contacts.add(contactItem);
        allContacts.add(contactItem);
        Collections.sort(contacts);
        Collections.sort(allContacts);
        notifyDataSetChanged();
    }

    /**
     * Callbacks from the adapter: the new selected count after a toggle, selectAll or
     * clearSelectionNotify, and the position of a tapped row.
     */
    public interface SelectionListener {
        void onSelectionCountChanged(int count);

        void onItemClick(int position);
    }
}
