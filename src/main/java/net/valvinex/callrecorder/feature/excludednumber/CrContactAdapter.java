/*
 * Shows contacts in a RecyclerView, each row with a photo or tinted placeholder avatar, a name and
 * number, and an icon that flips when the row is selected. The adapter holds two lists:
 * `contacts`, the visible rows, which the search filter rewrites in place, and `allContacts`, the
 * full set that filtering reads from. Selection is stored twice, as a flag on each `CrContact` and
 * as keys in a `SparseBooleanArray` of visible positions, and each selection method updates both.
 * Row clicks toggle selection and report the click position and the new selected count to an
 * optional listener.
 */
package net.valvinex.callrecorder.feature.excludednumber;

import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.model.CrContact;
import net.valvinex.callrecorder.utils.CrFlipAnimatorUtils;
import net.valvinex.callrecorder.utils.CrLogUtils;

public class CrContactAdapter extends RecyclerView.Adapter<CrContactAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so the list the caller passed in is the one that `filterContacts` clears
     * and refills.
     */
    private List<CrContact> contacts;
    /**
     * Copy taken at construction; `filterContacts` reads from this list, so a filter can bring
     * back rows it removed earlier.
     */
    private List<CrContact> allContacts = new ArrayList<>();
    /**
     * Keys are positions in `contacts`, and its size is the selected count handed to the listener.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    public OnItemClickedListener onItemClickedListener;

    public CrContactAdapter(Context mContext, List<CrContact> contacts) {
        this.context = mContext;
        this.contacts = contacts;
        allContacts.addAll(contacts);
    }

    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cr_item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The click lambda keeps the position from bind time, so the row toggles whatever sits at
        // that index until it is bound again.
        final int tempPosition = position;
        CrContact contact = this.contacts.get(tempPosition);
        // Without a photo URI of its own, the contact takes the one cached in the contact photo
        // prefs under its number, which may be null and then falls back to the colored placeholder.
        if (TextUtils.isEmpty(contact.getPhotoUri())) {
            contact.setPhotoUri(CrCallRecorderUtils.getContactPhotoPrefs(context).getString(contact.getPhoneNumber(), null));
        }
        if (contact.getPhotoUri() != null) {
            // On success the decoded bitmap replaces the placeholder, the contact-colour tint is
            // cleared and the people icon is hidden.
            try {
                viewHolder.ivProfile.setImageBitmap(CrCallRecorderUtils.toProfileBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(contact.getPhotoUri()))));
                viewHolder.ivProfile.setColorFilter(null);
                viewHolder.ivPeople.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
                viewHolder.ivProfile.setImageDrawable(viewHolder.defaultAvatar);
                viewHolder.ivProfile.setColorFilter(CrCallRecorderUtils.getColorOfCall(context, contact.getColorCode()));
                viewHolder.ivPeople.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.ivProfile.setImageDrawable(viewHolder.defaultAvatar);
            viewHolder.ivProfile.setColorFilter(CrCallRecorderUtils.getColorOfCall(context, contact.getColorCode()));
            viewHolder.ivPeople.setVisibility(View.VISIBLE);
        }

        // A contact saved without a name carries its number as the name, so the number is shown
        // once and the second line is hidden.
        if (contact.getPeopleName().equals(contact.getPhoneNumber())) {
            viewHolder.tvPeopleName.setText(contact.getPhoneNumber());
            viewHolder.tvPhoneNumber.setVisibility(View.GONE);
        } else {
            viewHolder.tvPeopleName.setText(contact.getPeopleName());
            viewHolder.tvPhoneNumber.setText(contact.getPhoneNumber());
            viewHolder.tvPhoneNumber.setVisibility(View.VISIBLE);
        }
        // Bound rows show the final state with no animation, and rotation is reset because a
        // recycled view may still be rotated from an earlier flip.
        if (contact.isSelected()) {
            viewHolder.viewIconFront.setVisibility(View.GONE);
            resetRotation(viewHolder.ivBack);
            viewHolder.ivBack.setVisibility(View.VISIBLE);
            viewHolder.ivBack.setAlpha(1.0f);
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cr_colorControlHighlight));
        } else {
            viewHolder.ivBack.setVisibility(View.GONE);
            resetRotation(viewHolder.viewIconFront);
            viewHolder.viewIconFront.setVisibility(View.VISIBLE);
            viewHolder.viewIconFront.setAlpha(1.0f);
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        // Selection is toggled first, so the listener sees the updated count before it gets the
        // click position.
        viewHolder.itemContact.setOnClickListener(view -> {
            toggleItemSelection(viewHolder, tempPosition);
            if (onItemClickedListener != null) {
                onItemClickedListener.onItemClicked(tempPosition);
            }
        });
    }

    /**
     * Same as `clearSelection`, but it also reports the new count, which is always 0, to the
     * listener.
     */
    public void unSelectAll() {
        this.selectedItems.clear();
        for (CrContact contactModel : this.contacts) {
            contactModel.setSelected(false);
        }
        notifyDataSetChanged();
        if (onItemClickedListener != null) {
            onItemClickedListener.onSelectItemChanged(this.selectedItems.size());
        }
    }

    /**
     * Puts keys 0 to size−1, so for 5 rows the count reported is 5.
     */
    public void selectAll() {
        for (int i = 0; i < this.contacts.size(); i++) {
            this.contacts.get(i).setSelected(true);
            this.selectedItems.put(i, true);
        }
        notifyDataSetChanged();
        if (onItemClickedListener != null) {
            onItemClickedListener.onSelectItemChanged(this.selectedItems.size());
        }
    }

    /**
     * True only for a partial selection: 3 of 5 selected gives true, while 0 or 5 selected gives
     * false.
     */
    public boolean canSelectAll() {
        int selectedItemCount = this.selectedItems.size();
        CrLogUtils.logI(String.valueOf(selectedItemCount));
        return selectedItemCount > 0 && selectedItemCount < getItemCount();
    }

    /**
     * Changes one row and redraws only that holder with an animation instead of rebinding the
     * whole list.
     */
    public void toggleItemSelection(ViewHolder hodel, int pos) {
        CrContact contact = this.contacts.get(pos);
        if (contact.isSelected()) {
            contact.setSelected(false);
            this.selectedItems.delete(pos);
        } else {
            contact.setSelected(true);
            this.selectedItems.put(pos, true);
        }
        if (onItemClickedListener != null) {
            onItemClickedListener.onSelectItemChanged(this.selectedItems.size());
        }
        refreshItemView(hodel, pos);
    }

    private void refreshItemView(ViewHolder viewHolder, int position) {
        // An index past the end falls through to the unselected branch rather than reading outside
        // `contacts`.
        if (position <= getItemCount() - 1 && this.contacts.get(position).isSelected()) {
            resetRotation(viewHolder.ivBack);
            viewHolder.ivBack.setVisibility(View.VISIBLE);
            viewHolder.ivBack.setAlpha(1.0f);
            // Animates between the back and front icons, passing true for the selected state and
            // false at the call below for the unselected state.
            CrFlipAnimatorUtils.flip(context, viewHolder.ivBack, viewHolder.viewIconFront, true);
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cr_colorControlHighlight));
            return;
        }
        resetRotation(viewHolder.viewIconFront);
        viewHolder.viewIconFront.setVisibility(View.VISIBLE);
        viewHolder.viewIconFront.setAlpha(1.0f);
        CrFlipAnimatorUtils.flip(context, viewHolder.ivBack, viewHolder.viewIconFront, false);
        viewHolder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Writes only when a rotation is left over, so a view already at 0° is not touched.
     */
    private void resetRotation(View viewContainer) {
        if (viewContainer.getRotationY() != 0.0f) {
            viewContainer.setRotationY(0.0f);
        }
    }

    /**
     * A single-space query leaves the list as it is. An empty query matches every contact, because
     * `contains("")` is always true. Names are matched without regard to case, while numbers are
     * matched against the lowercased query as they are: "an" matches "Anna", and "555" matches any
     * number containing it.
     */
    public void filterContacts(String query) {
        if (!query.equals(" ")) {
            this.contacts.clear();
            query = query.toLowerCase();
            for (CrContact contactModel : this.allContacts) {
                if (contactModel.getPeopleName().toLowerCase().contains(query) || contactModel.getPhoneNumber().contains(query)) {
                    this.contacts.add(contactModel);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    public int getNumberOfSelectedItem() {
        return this.selectedItems.size();
    }

    /**
     * Positions come back in ascending order, because `SparseBooleanArray` keeps its keys sorted.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> listOfPositions = new ArrayList(this.selectedItems.size());
        for (int i = 0; i < this.selectedItems.size(); i++) {
            listOfPositions.add(this.selectedItems.keyAt(i));
        }
        return listOfPositions;
    }

    /**
     * Each selected position is looked up in the current visible list, so the result depends on
     * `contacts` at call time.
     */
    public List<CrContact> getSelectedContacts() {
        List<CrContact> selectedContacts = new ArrayList(this.selectedItems.size());
        for (int i = 0; i < this.selectedItems.size(); i++) {
            selectedContacts.add(this.contacts.get(this.selectedItems.keyAt(i)));
        }
        return selectedContacts;
    }

    public void clearSelection() {
        this.selectedItems.clear();
        for (CrContact contactModel : this.contacts) {
            contactModel.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Selects all rows unless all are already selected, in which case it clears them: 2 of 5
     * selected becomes 5, and 5 of 5 becomes 0. Unlike `selectAll` and `unSelectAll`, it does not
     * call the listener.
     */
    public void toggleSelectAll() {
        int selectedItemCount = getItemCount();
        int selectedItemCount2 = getNumberOfSelectedItem();
        boolean isSelectAll = selectedItemCount != selectedItemCount2;
        int i;
        if (isSelectAll) {
            for (i = 0; i < selectedItemCount; i++) {
                this.selectedItems.put(i, true);
            }
        } else {
            for (i = 0; i < selectedItemCount; i++) {
                this.selectedItems.delete(i);
            }
        }
        for (CrContact contactModel : this.contacts) {
            contactModel.setSelected(isSelectAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces only the filter source and clears the selection keys; the visible rows change on
     * the next `filterContacts` call.
     */
    public void addAll(List<CrContact> contactList) {
        this.selectedItems.clear();
        this.allContacts.clear();
        this.allContacts.addAll(contactList);
    }

    /**
     * `onItemClicked` fires only from row clicks, while `onSelectItemChanged` also fires from bulk
     * selection.
     */
    public interface OnItemClickedListener {
        void onItemClicked(int position);

        void onSelectItemChanged(int selectedSize);
    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }

    /**
     * `List.remove` drops the first element that `equals` the given contact from each list, and it
     * does not notify the RecyclerView.
     */
    public void removeContact(CrContact contact) {
        contacts.remove(contact);
        allContacts.remove(contact);
    }

    /**
     * Appends to both lists, then sorts each by `CrContact`'s natural order so the new contact
     * takes its sorted place before the redraw.
     */
    public void addContact(CrContact contact) {
        contacts.add(contact);
        allContacts.add(contact);
        Collections.sort(contacts);
        Collections.sort(allContacts);
        notifyDataSetChanged();
    }

    /**
     * Finds the row's views once per holder so that binding reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPeople;
        private ImageView ivProfile;
        private Drawable defaultAvatar;
        private View itemContact;
        private TextView tvPeopleName;
        private TextView tvPhoneNumber;
        private RelativeLayout viewContainer;
        private RelativeLayout ivBack, viewIconFront;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvPeopleName = itemView.findViewById(R.id.text_people_name);
            this.tvPhoneNumber = itemView.findViewById(R.id.text_phone_number);
            this.itemContact = itemView.findViewById(R.id.item_contact);
            this.ivProfile = itemView.findViewById(R.id.ic_profile);
            // Keeps the layout's own avatar before any bitmap is set, so a recycled row can go
            // back to the placeholder.
            this.defaultAvatar = ivProfile.getDrawable();
            this.ivPeople = itemView.findViewById(R.id.ic_people);
            this.viewContainer = itemView.findViewById(R.id.icon_container);
            this.ivBack = itemView.findViewById(R.id.icon_back);
            this.viewIconFront = itemView.findViewById(R.id.icon_front);
        }
    }
}
