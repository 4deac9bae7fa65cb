/*
 * Shows a bottom sheet of actions for one recorded call, looked up by id in the call database, and
 * hands most chosen actions back to the host through BottomSheetActionListener. The static factory
 * puts the call id and a color into the fragment arguments and keeps the listener in a field.
 * onCreate then loads the call, and setupDialog, which the dialog fragment runs after onCreate,
 * fills the layout from it and wires each action row to onClick. Toggling a favorite, sharing,
 * dialing, opening with another app, adding a contact and showing details are handled here. The
 * other actions go to the listener, and every branch of onClick closes the sheet once its action
 * returns.
 */
package net.valvinex.callrecorder.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.feature.history.CrContactHistoryActivity;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrFileUtils;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrUtils;

public class CrBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = CrBottomSheetFragment.class.getSimpleName();

    /**
     * Kept as a field so showNote can write the note text after setupDialog has found the view.
     */
    private TextView tvNote;
    /**
     * Loaded in onCreate and read by setupDialog and every action. It stays null when there are no
     * arguments or the database lookup returns null.
     */
    private CrCall call;
    /**
     * Set only by the static factory, so it is null in any instance the system creates on its own.
     */
    private BottomSheetActionListener bottomSheetActionListener;

    /**
     * The listener is kept only in a field, not in the arguments, so a fragment rebuilt by the
     * system after a config change or process death has a null listener; onCreate closes such a
     * sheet.
     */
    public static CrBottomSheetFragment setArguments(int callInfoId, @ColorInt int adColorInt, BottomSheetActionListener listener) {
        // This static method overloads Fragment.setArguments(Bundle), which is called on the new
        // instance below to store the bundle.
        CrBottomSheetFragment crBottomSheetFragment = new CrBottomSheetFragment();
        Bundle args = new Bundle();
        args.putInt("extra_call_id", callInfoId);
        args.putInt("extra_color", adColorInt);
        crBottomSheetFragment.setArguments(args);
        crBottomSheetFragment.bottomSheetActionListener = listener;
        return crBottomSheetFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the window height to WRAP_CONTENT makes the sheet's window only as tall as its
        // content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams windowParams;
            windowParams = getDialog().getWindow().getAttributes();
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(windowParams);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt sheet has no listener for its actions to report to, so it closes instead of
        // offering actions that would do nothing.
        if (bottomSheetActionListener == null) {
            dismiss();
            return;
        }
        // Without arguments call stays null, and setupDialog then returns before giving the dialog
        // any content.
        if (getArguments() == null) {
            return;
        }
        // getInt returns 0 when the key is absent, so the lookup then runs with id 0.
        int callId = getArguments().getInt("extra_call_id");
        CrCallRecorderDatabase crCallRecorderDatabase = CrCallRecorderDatabase.getInstance(getContext());
        call = crCallRecorderDatabase.getCallInfo(callId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setupDialog(@NonNull final Dialog dialog, int style) {
        // With no call loaded, the dialog is left without a content view.
        if (call == null)
            return;

        // No parent is passed because dialog.setContentView attaches the view below.
        @SuppressLint("InflateParams") View contentView = requireActivity().getLayoutInflater().inflate(R.layout.cr_fragment_action_bottom_sheet, null);
        TextView tvPeopleName = contentView.findViewById(R.id.text_people_name);
        ImageView ivCallType = contentView.findViewById(R.id.ic_call_type);
        ImageView ivFav = contentView.findViewById(R.id.ic_fav);
        TextView tvFav = contentView.findViewById(R.id.text_fav);
        TextView tvCallAt = contentView.findViewById(R.id.text_call_at);
        TextView tvDuration = contentView.findViewById(R.id.text_duration);
        tvNote = contentView.findViewById(R.id.text_note);

        final String phoneNumber = call.getPhoneNumber();

        // For an unknown contact, dialing, history and add-to-contact are hidden and rename is
        // offered instead. A name, if one is stored, is still shown in place of the number.
        boolean isUnknownContact = CrCallRecorderUtils.isUnknownContactName(phoneNumber);
        if (isUnknownContact) {
            contentView.findViewById(R.id.action_add_to_contact).setVisibility(View.GONE);
            contentView.findViewById(R.id.action_history).setVisibility(View.GONE);
            contentView.findViewById(R.id.action_call).setVisibility(View.GONE);
            contentView.findViewById(R.id.action_rename).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.action_rename).setOnClickListener(this);
            if (TextUtils.isEmpty(call.getPeopleName())) {
                tvPeopleName.setText(phoneNumber);
            } else {
                tvPeopleName.setText(call.getPeopleName());
            }
        } else {
            // A known number with no stored name shows the number and offers add-to-contact. With
            // a name, the add-to-contact row is hidden.
            if (TextUtils.isEmpty(call.getPeopleName())) {
                tvPeopleName.setText(phoneNumber);
                contentView.findViewById(R.id.action_add_to_contact).setVisibility(View.VISIBLE);
            } else {
                tvPeopleName.setText(call.getPeopleName());
                contentView.findViewById(R.id.action_add_to_contact).setVisibility(View.GONE);
            }
        }

        // type 1 is an incoming call
        if (call.getType() == 1) {
            ivCallType.setImageResource(R.drawable.cr_ic_incoming_white);
        } else {
            ivCallType.setImageResource(R.drawable.cr_ic_outgoing_white);
        }

        // Only the parentheses are added here, so a formatted duration X is shown as "(X)". The
        // fixed locale applies just to this wrapper.
        String duration = String.format(Locale.US, "(%s)", CrCallRecorderUtils.formatDuration(call.getFileDuration()));
        tvDuration.setText(duration);

        // getCallAt is read as epoch milliseconds and shown on a 24-hour clock, so a call at 2:05
        // pm shows "14:05".
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String callAt = sf.format(new Date(call.getCallAt()));
        tvCallAt.setText(callAt);

        // The label names the action a tap will perform, so a favorite shows the remove text.
        if (call.isFavorite()) {
            ivFav.setImageResource(R.drawable.cr_ic_favorite_black_24dp);
            tvFav.setText(R.string.cr_action_remove_favorites_list);
        } else {
            ivFav.setImageResource(R.drawable.cr_ic_favorite_border_black_24dp);
            tvFav.setText(R.string.cr_action_add_to_favorites_list);
        }

        showNote(call.getNote());

        // The history row is hidden whenever the host is CrContactHistoryActivity, whatever the
        // contact branch above decided.
        if (getActivity() instanceof CrContactHistoryActivity) {
            contentView.findViewById(R.id.action_history).setVisibility(View.GONE);
        }

        // init BottomSheet To Dialog
        dialog.setContentView(contentView);

        // add listener
        contentView.findViewById(R.id.action_add_to_fav).setOnClickListener(this);
        contentView.findViewById(R.id.action_edit).setOnClickListener(this);
        contentView.findViewById(R.id.action_delete).setOnClickListener(this);
        contentView.findViewById(R.id.action_share).setOnClickListener(this);
        contentView.findViewById(R.id.action_history).setOnClickListener(this);
        contentView.findViewById(R.id.action_upload).setOnClickListener(this);
        // Listeners are also set on rows hidden above, which cannot be tapped while they are GONE.
        contentView.findViewById(R.id.action_add_to_contact).setOnClickListener(this);
        contentView.findViewById(R.id.action_call).setOnClickListener(this);
        contentView.findViewById(R.id.action_detail).setOnClickListener(this);
        contentView.findViewById(R.id.action_cut).setOnClickListener(this);
        contentView.findViewById(R.id.action_open_with).setOnClickListener(this);
    }

    /**
     * When the note is empty, the note view keeps the text from the layout.
     */
    private void showNote(String note) {
        if (!TextUtils.isEmpty(note)) {
            // htmlEncode escapes the note so that characters such as < or & show as text and are
            // not read as markup. A note "a<b" is shown as "(a&lt;b)" before rendering, which
            // displays as (a<b).
            String html = getString(R.string.cr_action_edit_note) + " <font color='#ea2965'>(" + TextUtils.htmlEncode(note) + ")</font>";
            tvNote.setText(Html.fromHtml(html));
        }
    }

    @Override
    public void onClick(View v) {
        // Any failure in an action, such as no app to handle an intent, is only printed, and the
        // sheet stays open because dismiss is skipped.
        try {
            int id = v.getId();
            if (id == R.id.action_rename) {
                CrLogUtils.logI("rename");
                bottomSheetActionListener.onItemRenameClicked(call);
                dismiss();
            } else if (id == R.id.action_call) {
                CrUtils.showDialer(requireContext(), call.getPhoneNumber());
                dismiss();
            } else if (id == R.id.action_edit) {
                bottomSheetActionListener.onItemEditNoteClicked(call);
                dismiss();
            } else if (id == R.id.action_add_to_fav) {
                boolean isFavorite;
                // The flag is flipped in memory before the database write, so a later step sees
                // the new value. For example, a call that was not a favorite becomes one here.
                call.setFavorite(isFavorite = !call.isFavorite());
                CrCallRecorderDatabase crCallRecorderDatabase = CrCallRecorderDatabase.getInstance(getContext());
                int rowCount = crCallRecorderDatabase.updateCallInfo(call);
                // The listener hears about the change only when the update touched at least one
                // row. The toast below follows the in-memory flag either way.
                if (rowCount > 0) {
                    bottomSheetActionListener.onItemAddToFavoriteClicked(isFavorite);
                }
                if (call.isFavorite()) {
                    Toast.makeText(getContext(), R.string.cr_action_add_to_favorites_list, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.cr_action_remove_favorites_list, Toast.LENGTH_SHORT).show();
                }
                dismiss();
            } else if (id == R.id.action_delete) {
                bottomSheetActionListener.onItemDeleteClicked(call);
                dismiss();
            } else if (id == R.id.action_history) {
                bottomSheetActionListener.onItemViewHistoryClicked(call);
                dismiss();
            } else if (id == R.id.action_share) {
                // shareAudio catches its own exceptions, so the dismiss after it runs even when
                // sharing fails.
                shareAudio();
                dismiss();
            } else if (id == R.id.action_add_to_contact) {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, call.getPhoneNumber());
                // The request is started from the activity with request code 3, so its result is
                // delivered to the host activity's onActivityResult and not to this fragment.
                requireActivity().startActivityForResult(intent, 3);
                dismiss();
            } else if (id == R.id.action_detail) {
                showCallDetailDialog(getContext());
                dismiss();
            } else if (id == R.id.action_cut) {
                bottomSheetActionListener.onItemCutAudioClicked(call);
                dismiss();
            } else if (id == R.id.action_open_with) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = CrFileUtils.fromFile(getContext(), new File(call.getFilePath()));
                intent.setDataAndType(uri, "audio/*");
                // The read grant lets the app chosen in the chooser read the recording through the
                // uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.cr_action_open_with)));
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one line per field: the phone number, then the contact name only when one is stored,
     * then the time, the duration and the file path. A call with no name therefore gives four
     * lines.
     */
    private void showCallDetailDialog(Context context) {
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm - MMM, dd yyyy", Locale.getDefault());
        String callDet = "";
        String phoneNumber = context.getString(R.string.cr_detail_phone_number);
        callDet += (phoneNumber + " " + call.getPhoneNumber());
        if (!TextUtils.isEmpty(call.getPeopleName())) {
            String contactName = context.getString(R.string.cr_detail_contact_name);
            callDet += ("\n" + contactName + " " + call.getPeopleName());
        }
        String callAt = getString(R.string.cr_detail_call_at);
        callDet += ("\n" + callAt + " " + sf.format(new Date(call.getCallAt())));
        String duration = getString(R.string.cr_detail_duration);
        callDet += ("\n" + duration + " " + CrCallRecorderUtils.formatDuration(call.getFileDuration()));
        String filePath = getString(R.string.cr_detail_file_path);
        callDet += ("\n" + filePath + " " + call.getFilePath());

        AlertDialog myDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.cr_action_detail).setMessage(callDet).setPositiveButton(R.string.cr_dialog_btn_ok, null).create();
        // The animation style is set on the window's attribute object before show, so the dialog
        // opens with it.
        if (myDialog.getWindow() != null) {
            WindowManager.LayoutParams windowParams = myDialog.getWindow().getAttributes();
            windowParams.windowAnimations = R.style.DialogAnimation;
        }
        myDialog.show();
    }

    /**
     * Sends the recording as an EXTRA_STREAM with a read grant through a chooser. Any failure is
     * printed here and not passed up to onClick.
     */
    private void shareAudio() {
        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_SEND);
            intent.setType("audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, CrFileUtils.fromFile(getContext(), new File(call.getFilePath())));
            startActivity(Intent.createChooser(intent, getString(R.string.cr_share_to)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host to carry out the actions that this sheet does not handle itself.
     * Each method is called just before the sheet is dismissed.
     */
    public interface BottomSheetActionListener {
        void onItemAddToFavoriteClicked(boolean isFavorite);

        void onItemRenameClicked(CrCall call);

        void onItemEditNoteClicked(CrCall call);

        void onItemDeleteClicked(CrCall call);

        void onItemViewHistoryClicked(CrCall call);

        void onItemCutAudioClicked(CrCall call);
    }
}
