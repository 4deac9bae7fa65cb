/*
 * Shows recorded calls in a RecyclerView, one row per Call, with avatar, name or number, time,
 * duration, note, direction icon and an unread badge. onBindViewHolder fills a row without
 * animation and attaches click handlers. An icon tap, a long press, or a plain tap while anything
 * is selected goes through toggleSelected. toggleSelected flips the Call's selected flag, keeps
 * selectedCalls in step, reports the new count to the listener and animates the icon flip. Without
 * a listener set, the row and icon handlers do nothing. The calls list is read by position on
 * every bind and toggle.
 */
package app.feature.history;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Call;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppSettings;
import unnamed.AvatarUtils;
import unnamed.DurationFormatter;
import unnamed.FlipAnimator;

public class CallRecorderHistoryAdapter extends RecyclerView.Adapter<CallRecorderHistoryAdapter.ViewHolder> {

    /**
     * Backing list, held by reference rather than copied. getItemCount treats null as empty, but
     * binding and toggling index into it directly.
     */
    public List<Call> calls;
    /**
     * Calls currently selected, in the order they were picked. toggleSelected keeps this list in
     * step with each Call's selected flag.
     */
    public List<Call> selectedCalls = new ArrayList<>();
    public Context context;
    public ItemActionListener listener;

    public CallRecorderHistoryAdapter(Context context, List<Call> calls) {
        this.context = context;
        this.calls = calls;
    }

    /**
     * Animates the icon between its front and back faces after a toggle, unlike onBindViewHolder,
     * which sets the final state directly. A position past the end, for example 5 with 5 calls,
     * returns without touching the views.
     */
    public final void bindSelectionState(ViewHolder holder, int position) {
        if (position > calls.size() - 1) {
            return;
        }

        Call call = calls.get(position);
        if (call != null && call.isSelected()) {
            // Rotation is zeroed on the face about to show so the flip starts from a flat view.
            // The overflow button is hidden while the row is selected.
            resetFlip(holder.viewBack);
            holder.viewBack.setVisibility(View.VISIBLE);
            holder.viewBack.setAlpha(1);
            FlipAnimator.flip(context, holder.viewBack, holder.viewFront, true);
            holder.btMore.setVisibility(View.GONE);
        } else {
            resetFlip(holder.viewFront);
            holder.viewFront.setVisibility(View.VISIBLE);
            holder.viewFront.setAlpha(1);
            FlipAnimator.flip(context, holder.viewBack, holder.viewFront, false);
            holder.btMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position is captured when the row is bound, so each handler acts on the index the row had at
     * that bind.
     */
    public final void bindClickListeners(final ViewHolder holder, final int position) {
        holder.viewContainer.setOnClickListener(view -> {
            if (listener == null) {
                return;
            }

            toggleSelected(holder, position);
        });
        holder.viewCall.setOnClickListener(view -> {
            if (listener == null) {
                return;
            }

            // Once any call is selected, a plain tap grows or shrinks the selection instead of
            // opening the item.
            if (getSelectedCount() > 0) {
                toggleSelected(holder, position);
            } else {
                listener.onItemClick(position);
            }
        });
        // Returning true consumes the long press, so no ordinary click follows it.
        holder.viewCall.setOnLongClickListener(view -> {
            if (listener == null) {
                return false;
            }

            toggleSelected(holder, position);
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        });
        holder.btMore.setOnClickListener(view -> {
            if (listener != null) {
                listener.onMoreClick(position);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Built on every bind. The pattern gives 24-hour time in the device locale, for example
        // 14:05.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Call call = calls.get(position);

        // The badge shows only when the call is flagged new and its file path is not recorded as
        // read.
        if (!AppSettings.isRead(call.getFilePath()) && call.isNew()) {
            holder.tvNew.setVisibility(View.VISIBLE);
        } else {
            holder.tvNew.setVisibility(View.GONE);
        }

        // Custom avatars come from a preferences store keyed by phone number. The stored value is
        // parsed as a URI.
        String uri = AvatarUtils.getPreferences(context).getString(call.getPhoneNumber(), null);
        if (uri != null) {
            try {
                holder.ivProfile.setImageBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(uri)));
                // Clears the tint so the photo shows in its own colours.
                holder.ivProfile.setColorFilter(null);
                holder.ivPeople.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                holder.ivProfile.setImageDrawable(holder.defaultAvatar);
                holder.ivProfile.setColorFilter(call.getColor());
                holder.ivPeople.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivProfile.setImageDrawable(holder.defaultAvatar);
            holder.ivProfile.setColorFilter(call.getColor());
            holder.ivPeople.setVisibility(View.VISIBLE);
        }

        String contactName = call.getContactName();
        String phoneNumber = call.getPhoneNumber();

        // Falls back to the number when the contact name is null or empty.
        holder.tvPeopleName.setText(TextUtils.isEmpty(contactName) ? phoneNumber : contactName);

        holder.tvPhoneNumber.setText(phoneNumber);
        holder.tvCallAt.setText(timeFormat.format(new Date(call.getCallTime())));
        // DurationFormatter formats the duration, which is then wrapped in parentheses. Locale.US
        // keeps this pattern independent of the device locale.
        holder.tvCallDuration.setText(String.format(Locale.US, "(%s)", DurationFormatter.formatDuration(call.getDuration())));

        if (TextUtils.isEmpty(call.getNote())) {
            holder.tvNote.setVisibility(View.GONE);
        } else {
            holder.tvNote.setText(call.getNote());
            holder.tvNote.setVisibility(View.VISIBLE);
        }

        // Call type 1 gets the incoming icon; every other value shows the outgoing one.
        holder.ivCallType.setImageResource(call.getCallType() == 1 ? R.drawable.ic_incoming : R.drawable.ic_outgoing);

        // Recycled rows may carry a rotation or a hidden face from an earlier flip, so both faces
        // are reset here without animation.
        if (call.isSelected()) {
            holder.viewFront.setVisibility(View.GONE);
            resetFlip(holder.viewBack);
            holder.viewBack.setVisibility(View.VISIBLE);
            holder.viewBack.setAlpha(1);
            holder.btMore.setVisibility(View.GONE);
        } else {
            holder.viewBack.setVisibility(View.GONE);
            resetFlip(holder.viewFront);
            holder.viewFront.setVisibility(View.VISIBLE);
            holder.viewFront.setAlpha(1);
            holder.btMore.setVisibility(View.VISIBLE);
        }

        bindClickListeners(holder, position);
    }

    /**
     * Selection is stored on the Call objects themselves, so the flag survives rebinding. The
     * listener gets the size of selectedCalls after the change.
     */
    public final void toggleSelected(ViewHolder holder, final int position) {
        Call call = calls.get(position);
        if(call.isSelected()) {
            call.setSelected(false);
            selectedCalls.remove(call);
        } else {
            call.setSelected(true);
            selectedCalls.add(call);
        }

        if (listener != null) {
            listener.onSelectionChanged(getSelectedCalls().size());
        }

        bindSelectionState(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return calls == null || calls.isEmpty() ?
                0 : calls.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_call, viewGroup, false));
    }

    /**
     * Calls markRead for each call whose isNew is false, then rebinds all rows so the badges
     * refresh.
     */
    public void markAllRead() {
        for (Call call : calls) {
            if (!call.isNew()) AppSettings.markRead(call.getFilePath());
        }
        notifyDataSetChanged();
    }

    /**
     * Unselects every call and empties selectedCalls, but does not notify the adapter. Visible
     * rows change only on their next bind.
     */
    public void clearSelection() {
        selectedCalls.clear();
        for (Call call : calls) call.setSelected(false);
    }

    /**
     * Row views. ButterKnife.bind in the constructor fills the annotated fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_people_name)
        public TextView tvPeopleName;
        @BindView(R.id.text_phone_number)
        public TextView tvPhoneNumber;
        @BindView(R.id.text_call_at)
        public TextView tvCallAt;
        @BindView(R.id.text_duration)
        public TextView tvCallDuration;
        @BindView(R.id.text_note)
        public TextView tvNote;
        @BindView(R.id.text_new)
        public TextView tvNew;

        @BindView(R.id.item_call)
        public View viewCall;
        @BindView(R.id.icon_container)
        public RelativeLayout viewContainer;
        @BindView(R.id.icon_back)
        public RelativeLayout viewBack;
        @BindView(R.id.icon_front)
        public RelativeLayout viewFront;
        @BindView(R.id.ic_call_type)
        public ImageView ivCallType;
        @BindView(R.id.ic_people)
        public ImageView ivPeople;
        @BindView(R.id.ic_profile)
        public CircleImageView ivProfile;
        /**
         * The drawable the layout gives the profile image. It is saved before any bind so rows can
         * return to it when no photo loads.
         */
        private Drawable defaultAvatar;

        @BindView(R.id.btn_more)
        public View btMore;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Must run after bind, since ivProfile is null before it.
            defaultAvatar = ivProfile.getDrawable();
        }
    }

    /**
     * Writes rotation only when it is not already zero.
     */
    public final void resetFlip(View view) {
        if (view.getRotationY() != 0) view.setRotationY(0);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public List<Call> getSelectedCalls() {
        return selectedCalls;
    }

    /**
     * Returns at once when the selection already holds as many entries as calls. Otherwise it sets
     * the selected flag on every call in calls and replaces selectedCalls with the given list.
     */
    public void restoreSelection(List<Call> restoredSelectedCalls) {
        if (selectedCalls.size() == calls.size()) {
            return;
        }

        for (Call callItem : calls) {
            callItem.setSelected(true);
        }

        selectedCalls.clear();
        selectedCalls.addAll(restoredSelectedCalls);
    }

    /**
     * Returns 0 for a null or empty list, otherwise its size.
     */
    public int getSelectedCount() {
        return selectedCalls == null || selectedCalls.isEmpty() ?
                0 : selectedCalls.size();
    }

    /**
     * Callbacks for row taps, the overflow button and changes in selection count. Positions are
     * adapter indexes.
     */
    public interface ItemActionListener {
        void onItemClick(int position);

        void onMoreClick(int position);

        void onSelectionChanged(int size);
    }
}
