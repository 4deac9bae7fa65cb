/*
 * Screen shown after a recorded call: it reads the Call passed as the "call" extra and shows its
 * display name and number. It offers rename, listen and close actions, wired through ButterKnife
 * bindings. Renaming posts a CallListChangedEvent so that call lists refresh.
 */
package app.external;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.feature.splash.SplashActivity;
import app.model.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrevel.nativead.MatrixNativeAdView;
import com.dorvavio.callrecorder.smartcallrecorder.R;

import unnamed.AvatarUtils;
import unnamed.CallListChangedEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.RenameDialog;

public class CallEndActivity extends BaseActivity {

    @BindView(R.id.tv_phone_number)
    public TextView tvContactPhoneNumber;
    @BindView(R.id.tv_contact_name)
    public TextView tvContactName;

    @BindView(R.id.bt_edit_name)
    public View btEditName;

    @BindView(R.id.view_ad)
    public MatrixNativeAdView matrixNativeAdView;

    public Call call;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context such as the recorder
     * service.
     */
    public static void startCallEnd(Context context, Call call) {
        context.startActivity(new Intent(context, CallEndActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("call", call));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_call_end;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        // Without the extra there is nothing to show, so the screen closes before touching any
        // views.
        call = getIntent().getParcelableExtra("call");
        if (call == null) {
            Log.i("CallEndActivity", "Call is null");
            finish();
            return;
        }

        // The name comes from getFileName and the number line from getFilePath. For example, with
        // an empty name and number "0123", the number is shown as the name and the number line is
        // hidden.
        tvContactName.setText(call.getFileName());
        String contactId = call.getFilePath();
        if (TextUtils.isEmpty(contactId)) {
            tvContactPhoneNumber.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(call.getFileName()) && !TextUtils.isEmpty(contactId)) {
            tvContactName.setText(contactId);
            tvContactPhoneNumber.setVisibility(View.GONE);
        }

        // The edit button keeps its layout visibility unless AvatarUtils.canEditName accepts the
        // number.
        if (AvatarUtils.canEditName(contactId)) {
            btEditName.setVisibility(View.VISIBLE);
        }

        tvContactPhoneNumber.setText(contactId);
    }

    @OnClick(R.id.action_edit_name)
    public void showDialogRename() {
        // When the dialog completes, the name is re-read from the same Call object and other
        // screens are told the list changed.
        RenameDialog.show(this, call, () -> {
            EventBus.getDefault().post(new CallListChangedEvent());
            tvContactName.setText(call.getFileName());
        });
    }

    @OnClick(R.id.button_listen)
    public void actionListen() {
        SplashActivity.start(this);
    }

    @OnClick(R.id.dl_close)
    public void close() {
        finish();
    }

}
