/*
 * Shows a finished call, passed in as the parcelable "call" extra, in a dialog-styled activity.
 * The user can close it, open the main screen, or rename the contact; a rename posts a refresh
 * event on the default EventBus and redraws the name. initViews reads the TextViews assigned in
 * bindViews, so bindViews must run first.
 */
package net.valvinex.callrecorder.external;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.valvinex.callrecorder.CallRecorder;
import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.base.CrBaseActivity;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrDialogHelper;

import org.greenrobot.eventbus.EventBus;

public class CrCallEndActivity extends CrBaseActivity implements View.OnClickListener{

  private TextView tvContactPhoneNumber;
  private View btEditName;
  private CrCall call;
  private TextView tvContactName;

  @Override
  public void bindViews() {
    tvContactPhoneNumber = findViewById(R.id.tv_phone_number);
    tvContactName = findViewById(R.id.tv_contact_name);
    btEditName = findViewById(R.id.bt_edit_name);
    btEditName.setOnClickListener(this);
    findViewById(R.id.dl_close).setOnClickListener(this);
    findViewById(R.id.button_listen).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.dl_close) {
      finish();
    } else if (id == R.id.button_listen) {
      startActivity(CallRecorder.get().getMainActivityIntent());
    } else if (id == R.id.bt_edit_name) {
      // The callback re-reads the name from the same call object after the rename, and the event
      // makes any record log listeners reload.
      CrDialogHelper.showRenameDialog(this, call, () -> {
        EventBus.getDefault().post(new CrRequireRefreshRecordLogEvent());
        tvContactName.setText(call.getPeopleName());
      });
    }
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    call = getIntent().getParcelableExtra("call");
    // With no call extra there is nothing to show, so the activity closes; the return keeps the
    // code below from dereferencing null.
    if (call == null) {
      Log.i("CallEndActivity", "Call is null");
      finish();
      return;
    }

    tvContactName.setText(call.getPeopleName());

    String phoneNumber = call.getPhoneNumber();
    // With no number, the number line is hidden instead of being left blank.
    if (TextUtils.isEmpty(phoneNumber)) {
      tvContactPhoneNumber.setVisibility(View.GONE);
    }

    // With a number but no name, the number becomes the title and the second line is hidden, so
    // the number is shown only once.
    if (TextUtils.isEmpty(call.getPeopleName()) && !TextUtils.isEmpty(phoneNumber)) {
      tvContactName.setText(call.getPhoneNumber());
      tvContactPhoneNumber.setVisibility(View.GONE);
    }

    // The edit button is made visible only in this case; otherwise it keeps the visibility the
    // layout gives it.
    if (CrCallRecorderUtils.isUnknownContactName(phoneNumber)) {
      btEditName.setVisibility(View.VISIBLE);
    }

    // Set even when the view was hidden above, so the text is ready if it is shown again.
    tvContactPhoneNumber.setText(phoneNumber);
  }

  @Override
  public int onLayout() {
    return R.layout.cr_dialog_call_end;
  }

  public static void show(Context context, CrCall call) {
    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a receiver or
    // service, where Android otherwise throws.
    context.startActivity(new Intent(context, CrCallEndActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtra("call", call));
  }
}
