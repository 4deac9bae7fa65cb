/*
 * Binds a list of CrCall records to RecyclerView rows, showing a contact photo or a tinted default
 * avatar, the name or number, time, duration, note, call direction and a "new" badge. Selection
 * lives in two places that must agree: each call's own selected flag and the lstCallSelected list.
 * toggleSelect updates both, reports the new count to the listener and animates the row's front
 * and back icon faces. While no RecorderHistoryItemListener is set, taps on the icon or row and
 * long presses do nothing. selectAll and unSelectAll change flags and list without calling any
 * notify method, so visible rows keep their look until rebound.
 */
package net.valvinex.callrecorder.feature.history;

import android.content.Context;
import android.graphics.Bitmap;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.valvinex.calllibs.helper.CallLibsUtils;
import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrFlipAnimatorUtils;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.callrecorder.utils.CrUtils;

public class CrCallRecorderHistoryAdapter extends RecyclerView.Adapter<CrCallRecorderHistoryAdapter.ViewHolder> {

    private Context context;
    private List<CrCall> lstCall;
    private RecorderHistoryItemListener recorderHistoryItemListener;

    /**
     * Holds the same CrCall objects as lstCall that are currently flagged selected; toggleSelect
     * only adds a call that was not selected, so toggling never creates duplicates.
     */
    private List<CrCall> lstCallSelected = new ArrayList<>();

    public CrCallRecorderHistoryAdapter(Context context, List<CrCall> lstCall) {
        this.context = context;
        this.lstCall = lstCall;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPeopleName;
        private TextView tvPhoneNumber;
        private TextView tvCallAt;
        private TextView tvCallDuration;
        private TextView tvNote;
        private TextView tvNew;
        private CircleImageView ivProfile;
        private Drawable defaultAvatar;
        private ImageView ivCallType;
        private ImageView ivPeople;
        private View btMore;
        private View viewCall;
        private RelativeLayout viewContainer;
        private RelativeLayout viewFront, viewBack;

        ViewHolder(View view) {
            super(view);
            tvPeopleName = view.findViewById(R.id.text_people_name);
            tvPhoneNumber = view.findViewById(R.id.text_phone_number);
            tvCallAt = view.findViewById(R.id.text_call_at);
            tvCallDuration = view.findViewById(R.id.text_duration);
            tvNote = view.findViewById(R.id.text_note);
            ivCallType = view.findViewById(R.id.ic_call_type);
            ivPeople = view.findViewById(R.id.ic_people);
            ivProfile = view.findViewById(R.id.ic_profile);
            // Captured before any photo is set, so a recycled holder that showed a bitmap for an
            // earlier row can be reset to the placeholder.
            defaultAvatar = ivProfile.getDrawable();
            btMore = view.findViewById(R.id.btn_more);
            viewCall = view.findViewById(R.id.item_call);
            viewContainer = view.findViewById(R.id.icon_container);
            viewBack = view.findViewById(R.id.icon_back);
            viewFront = view.findViewById(R.id.icon_front);
            tvNew = view.findViewById(R.id.text_new);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cr_item_call, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // "HH:mm" gives only the 24-hour time of day, so the row shows no date.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        CrCall call = lstCall.get(position);
        // The badge is hidden if preferences mark the record as played or the call is not flagged
        // new; it shows only when both say unplayed and new.
        boolean isPlayed = CrPrefManager.isRecordPlayed(call.getId()) || !call.isNew();
        if (isPlayed) {
            holder.tvNew.setVisibility(View.GONE);
        } else {
            holder.tvNew.setVisibility(View.VISIBLE);
        }

        // Photo URIs are stored in preferences keyed by phone number; a missing entry yields null
        // and takes the default-avatar branch.
        String imageUri = CrCallRecorderUtils.getContactPhotoPrefs(context).getString(call.getPhoneNumber(), null);
        if (imageUri != null) {
            try {
                Uri uri = Uri.parse(imageUri);
                // Any exception while decoding, such as an unreadable URI, drops to the catch
                // branch and the tinted default avatar.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                holder.ivProfile.setImageBitmap(reduceBitmap(bitmap));
                // A recycled holder may still carry the colour tint from a default avatar; without
                // clearing it the photo would be tinted.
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

        String peopleName = call.getPeopleName();
        // An empty or null name falls back to the phone number, so the number may appear twice in
        // the row.
        holder.tvPeopleName.setText(TextUtils.isEmpty(peopleName) ? call.getPhoneNumber() : peopleName);
        holder.tvPhoneNumber.setText(call.getPhoneNumber());
        holder.tvCallAt.setText(sdf.format(new Date(call.getCallAt())));
        // Locale.US fixes the formatting of the surrounding parentheses; the duration text itself
        // comes from CrUtils.formatDuration.
        holder.tvCallDuration.setText(String.format(Locale.US, "(%s)", CrUtils.formatDuration(call.getFileDuration())));
        if (TextUtils.isEmpty(call.getNote())) {
            holder.tvNote.setVisibility(View.GONE);
        } else {
            holder.tvNote.setText(call.getNote());
            holder.tvNote.setVisibility(View.VISIBLE);
        }
        // Only type 1 gets the incoming icon; every other value is drawn as outgoing.
        if (call.getType() == 1) {
            holder.ivCallType.setImageResource(R.drawable.cr_ic_incoming);
        } else {
            holder.ivCallType.setImageResource(R.drawable.cr_ic_outgoing);
        }

        // Binding sets the faces with no animation; a recycled view may keep a leftover Y rotation
        // or alpha, so both are reset to draw the face flat and opaque, and the more button is
        // hidden while the row is selected.
        if (call.isSelected()) {
            holder.viewFront.setVisibility(View.GONE);
            resetRotationIfNeed(holder.viewBack);
            holder.viewBack.setVisibility(View.VISIBLE);
            holder.viewBack.setAlpha(1f);
            holder.btMore.setVisibility(View.GONE);
        } else {
            holder.viewBack.setVisibility(View.GONE);
            resetRotationIfNeed(holder.viewFront);
            holder.viewFront.setVisibility(View.VISIBLE);
            holder.viewFront.setAlpha(1f);
            holder.btMore.setVisibility(View.VISIBLE);
        }

        // Listeners are re-set on every bind and capture this holder and the position it was bound
        // at.
        setItemClickListeners(holder, position);
    }

    /**
     * Scales so the longer side equals cl_dp60 in pixels while keeping the aspect ratio; for
     * example 1200x800 gives ratio 1.5, and with a size of 180 the result is 180x120. A square
     * image takes the else branch and becomes size by size. If scaling throws, the unscaled bitmap
     * is returned.
     */
    private Bitmap reduceBitmap(Bitmap source) {
        try {
            int w = source.getWidth();
            int h = source.getHeight();
            float ratio = (float) w / h;
            int size = CallLibsUtils.dimenToPixel(context, R.dimen.cl_dp60);
            if (ratio > 1) {
                w = size;
                h = (int) (w / ratio);
            } else {
                h = size;
                w = (int) (h * ratio);
            }
            source = Bitmap.createScaledBitmap(source, w, h, true);
        } catch (Exception e1) {
            //ignore
        }
        return source;
    }

    /**
     * Animated counterpart of the face setup in onBindViewHolder: it makes the target face visible
     * and flat, then lets CrFlipAnimatorUtils flip between faces, with true meaning toward the
     * back face. A position past the end of the list is ignored.
     */
    private void changeSelectedStateIfNeed(ViewHolder holder, int position) {
        if (position > lstCall.size() - 1) {
            return;
        }
        CrCall call = lstCall.get(position);
        if (call != null && call.isSelected()) {
            resetRotationIfNeed(holder.viewBack);
            holder.viewBack.setVisibility(View.VISIBLE);
            holder.viewBack.setAlpha(1f);

            CrFlipAnimatorUtils.flip(context, holder.viewBack, holder.viewFront, true);
            holder.btMore.setVisibility(View.GONE);
        } else {
            resetRotationIfNeed(holder.viewFront);
            holder.viewFront.setVisibility(View.VISIBLE);
            holder.viewFront.setAlpha(1f);

            CrFlipAnimatorUtils.flip(context, holder.viewBack, holder.viewFront, false);
            holder.btMore.setVisibility(View.VISIBLE);
        }
    }

    private void setItemClickListeners(ViewHolder holder, int position) {
        // A tap on the icon toggles selection directly, whether or not other items are selected.
        holder.viewContainer.setOnClickListener(v -> {
            if (recorderHistoryItemListener != null) {
                toggleSelect(holder, position);
            }
        });

        holder.viewCall.setOnClickListener(v -> {
            if (recorderHistoryItemListener == null) {
                return;
            }
            // Once any item is selected, a row tap extends or shrinks the selection instead of
            // opening the item.
            if (numberOfSelectedItem() > 0) {
                toggleSelect(holder, position);
                return;
            }
            recorderHistoryItemListener.onItemClicked(position);
        });

        // A long press toggles selection and consumes the event, with haptic feedback to confirm
        // it.
        holder.viewCall.setOnLongClickListener(v -> {
            if (recorderHistoryItemListener == null) {
                return false;
            }

            toggleSelect(holder, position);

            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        });

        holder.btMore.setOnClickListener(v -> {
            if (recorderHistoryItemListener != null) {
                recorderHistoryItemListener.onItemMoreActionClicked(position);
            }
        });
    }

    private void resetRotationIfNeed(View view) {
        if (view.getRotationY() != 0f) {
            view.setRotationY(0f);
        }
    }

    public void setRecorderHistoryItemListener(RecorderHistoryItemListener listener) {
        recorderHistoryItemListener = listener;
    }

    /**
     * The flag is updated before changeSelectedStateIfNeed reads it, so the animation goes toward
     * the new state.
     */
    private void toggleSelect(ViewHolder holder, int position) {
        CrCall call = lstCall.get(position);
        if (call.isSelected()) {
            call.setSelected(false);
            lstCallSelected.remove(call);
        } else {
            call.setSelected(true);
            lstCallSelected.add(call);
        }
        if (recorderHistoryItemListener != null) {
            // The count reported is the size of lstCallSelected, not a count of flags in lstCall.
            recorderHistoryItemListener.onSelectItemChanged(this.getListItemSelected().size());
        }
        changeSelectedStateIfNeed(holder, position);
    }

    /**
     * Clears both the list and every flag, but calls no notify method, so the host must redraw
     * rows itself.
     */
    public void unSelectAll() {
        lstCallSelected.clear();
        for (CrCall item : lstCall) {
            item.setSelected(false);
        }
    }

    public int numberOfSelectedItem() {
        if (lstCallSelected == null || lstCallSelected.isEmpty()) {
            return 0;
        }

        return lstCallSelected.size();
    }

    public List<CrCall> getListItemSelected() {
        return lstCallSelected;
    }

    @Override
    public int getItemCount() {
        if (lstCall == null || lstCall.isEmpty()) {
            return 0;
        }

        return lstCall.size();
    }

    /**
     * Returns early when the selected list is already as long as lstCall. Flags come from lstCall
     * but the list is refilled from the argument, so count and flags agree only when both hold the
     * same calls.
     */
    public void selectAll(List<CrCall> recorderHistories) {
        if (lstCallSelected.size() == lstCall.size()) {
            return;
        }

        for (CrCall item : lstCall) {
            item.setSelected(true);
        }
        lstCallSelected.clear();
        lstCallSelected.addAll(recorderHistories);
    }

    /**
     * Removes played markers only for calls not flagged new. Their badge stays hidden anyway,
     * because binding hides it for any call that is not new. notifyDataSetChanged then rebinds
     * every row.
     */
    public void clearPlayedRecords() {
        for (CrCall item : lstCall) {
            if (!item.isNew()) {
                CrPrefManager.deletePlayedRecord(item.getId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The host's only channel for row taps, more-button taps and selection count changes.
     * Positions are adapter positions captured at bind time.
     */
    public interface RecorderHistoryItemListener {
        void onItemClicked(int position);

        void onItemMoreActionClicked(int position);

        void onSelectItemChanged(int selectItemCount);
    }
}
