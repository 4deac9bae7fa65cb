/*
 * A panel inflated from XML that lists what the call screen needs: phone and contact runtime
 * permissions, drawing over other apps, notification access and, on some devices, an auto-start
 * setting, each with a button that requests it. Clicks start requests through PermissionRequester
 * under separate request codes. The host activity must pass results to onRequestPermissionsResult,
 * which routes each one to the callback stored for its code. A grant runs doOnAllow, which
 * refreshes the buttons, notifies the listener once the needed set is granted, and closes the
 * dialog when everything is done. The view's context must be an Activity, because requests cast it
 * to one.
 */
package net.valvinex.calllibs.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.valvinex.calllibs.R;
import net.valvinex.calllibs.helper.CallLibsBackgroundServiceUtils;
import net.valvinex.calllibs.helper.CallLibsConsts;
import net.valvinex.calllibs.helper.CallLibsDeviceScreen;
import net.valvinex.calllibs.helper.CallLibsLogUtils;
import net.valvinex.calllibs.helper.CallLibsPermissionUtil;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.telephony.CallLibsCallSchemeAcceptAPI;

import unnamed.GuideConfig;
import unnamed.GuideToast;
import unnamed.PermissionAllowListener;
import unnamed.PermissionOptions;
import unnamed.PermissionRequester;
import unnamed.PermissionResultHandler;

public class CallLibsRequestNecessaryPermissionView extends LinearLayout implements View.OnClickListener,
        CallLibsConsts {

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    /**
     * Distinct codes let onRequestPermissionsResult tell which stored options a result belongs to.
     */
    private static final int REQUEST_ALERT_WINDOW_PERMISSION = 3212;
    private static final int REQUEST_PHONE_CONTACT_PERMISSION = 3213;
    private static final int REQUEST_NOTIFICATION_SERVICE_PERMISSION = 3214;
    private static final String[] PERS = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
    };
    /**
     * API 26 and later also ask for ANSWER_PHONE_CALLS; getTargetPermissions picks between the two
     * arrays.
     */
    private static final String[] PERS_26 = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CONTACTS,
    };

    private OnPermissionGrantedListener permissionGrantedListener;

    /**
     * Set by the owner. Closing and automatic dismissal act on it only when it is non-null and
     * showing.
     */
    public Dialog dialog;

    private TextView tvAlertWindow, tvPhoneContact, tvNotification, tvAutoRestart;

    /**
     * Each is assigned when its request starts and read back when that request's result arrives.
     */
    private PermissionOptions alertWindowPermissionOptions, phoneContactPermissionOptions, notificationPermissionOptions;

    public CallLibsRequestNecessaryPermissionView(Context context) {
        super(context);
    }

    public CallLibsRequestNecessaryPermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallLibsRequestNecessaryPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A granted row shows no text, is disabled and gets CallLibsDeviceScreen.getDensity of 15 as
     * its end margin. An open row shows the set label, stays clickable and takes getDensity of 0.
     */
    private void updateTextView(final TextView textView, boolean isComplete) {
        textView.setText(isComplete ? "" : getContext().getString(R.string.calllib_permission_set));
        textView.setEnabled(!isComplete);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.setMarginEnd(CallLibsDeviceScreen.getDensity(getContext(), !isComplete ? 0 : 15));
        textView.setLayoutParams(params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Rows already satisfied are hidden. Row containers are null-checked, but the close icon, the
     * four set buttons and layout_auto_start are used directly and must exist in the inflated
     * layout.
     */
    private void initView() {
        View layoutAlertWindow = findViewById(R.id.layout_screen_permission);
        View layoutNotification = findViewById(R.id.layout_call_permission);
        View layoutPhoneContact = findViewById(R.id.layout_phone_contact_permission);

        if (layoutAlertWindow != null && CallLibsPermissionUtil.canDrawOverlays(getContext())) {
            layoutAlertWindow.setVisibility(GONE);
        }

        // notAcceptNotification returning false means notification access is already accepted, so
        // the row is hidden.
        if (layoutNotification != null && !CallLibsCallSchemeAcceptAPI.get(getContext()).notAcceptNotification()) {
            layoutNotification.setVisibility(GONE);
        }

        if (layoutPhoneContact != null && CallLibsPermissionUtil.allow(getContext(), getTargetPermissions())) {
            layoutPhoneContact.setVisibility(GONE);
        }

        findViewById(R.id.iv_close).setOnClickListener(this);
        tvAlertWindow = findViewById(R.id.tv_set_permission_alert_window);
        tvAlertWindow.setOnClickListener(this);

        tvNotification = findViewById(R.id.tv_set_permission_notification);
        tvNotification.setOnClickListener(this);

        tvPhoneContact = findViewById(R.id.tv_set_permission_phone_contact);
        tvPhoneContact.setOnClickListener(this);

        tvAutoRestart = findViewById(R.id.tv_set_permission_auto_restart);
        tvAutoRestart.setOnClickListener(this);

        // The auto-start row appears only when checkPhoneChina returns true.
        findViewById(R.id.layout_auto_start).setVisibility(CallLibsBackgroundServiceUtils.checkPhoneChina() ? VISIBLE : GONE);
    }

    private static String[] getTargetPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? PERS_26 : PERS;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_set_permission_alert_window) {
            requestAlertWindowPermission();

        } else if (i == R.id.tv_set_permission_phone_contact) {
            requestPhoneAndContactPermission();

        } else if (i == R.id.tv_set_permission_notification) {
            requestNotificationPermission();

        } else if (i == R.id.tv_set_permission_auto_restart) {
            requestRestartPermission();

            // The auto-start request has no result callback, so the buttons are refreshed after
            // 1200 ms instead.
            new Handler().postDelayed(this::updateView, 1200);

        } else if (i == R.id.iv_close) {
            // The preference is recorded only when a showing dialog is actually closed; tapping
            // close with no dialog does nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                CallLibsPreferencesUtil.get().setShowDialogNeedPermission();
            }
        }
    }

    /**
     * The request is recorded in preferences before the power-saver screen opens. updateView later
     * marks this row done from canRequestAutoStartPermission, not from any system state. A guide
     * toast with the description is then shown over the activity.
     */
    private void requestRestartPermission() {
        CallLibsPreferencesUtil.get().requestAutoStartPermission();
        CallLibsBackgroundServiceUtils.startPowerSaverIntent(getContext());

        GuideConfig config = new GuideConfig.Builder()
                .setScrollable(true)
                .setDescription(getContext().getString(R.string.calllib_permission_auto_restart_desc))
                .build();

        GuideToast guideToast = new GuideToast(getActivityContext(), config);
        guideToast.setDuration(1);
        guideToast.showGuide(getContext());
    }

    private void requestNotificationPermission() {
        notificationPermissionOptions = new PermissionOptions()
                .setPermissions(getContext(), Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)
                .setCallback(new PermissionAllowListener() {
                    @Override
                    public void onAllow() {
                        doOnAllow();
                    }

                    // A denial changes nothing, so the button stays enabled and can be tapped
                    // again.
                    @Override
                    public void onDeny() {
                    }
                });

        PermissionRequester requester = new PermissionRequester(notificationPermissionOptions);
        requester.requestPermission(getActivityContext(), REQUEST_NOTIFICATION_SERVICE_PERMISSION);
    }

    /**
     * enableCallScreen runs 1000 ms later with whatever isNeedPermissionGranted reports at that
     * moment. The listener check and the button refresh happen at once.
     */
    private void doOnAllow() {
        new Handler().postDelayed(() -> {
            CallLibsPreferencesUtil.get().enableCallScreen(isNeedPermissionGranted(getContext()));
        }, 1000);
        checkPermissionState();
        updateView();
    }

    /**
     * The listener fires on every call made while the needed set is granted, so it can fire more
     * than once.
     */
    public void checkPermissionState() {
        if (!isNeedPermissionGranted(getContext())) {
            return;
        }

        if (null != permissionGrantedListener) {
            permissionGrantedListener.onPermissionGranted();
        }
    }

    /**
     * Also dismisses the dialog once isAllPermissionGrant holds, so granting the last item closes
     * it without another tap.
     */
    public void updateView() {
        CallLibsLogUtils.showMethodName();

        updateTextView(tvPhoneContact, CallLibsPermissionUtil.allow(getContext(), getTargetPermissions()));
        updateTextView(tvAlertWindow, CallLibsPermissionUtil.canDrawOverlays(getContext()));
        updateTextView(tvNotification, !CallLibsCallSchemeAcceptAPI.get(getContext()).notAcceptNotification());
        updateTextView(tvAutoRestart, !CallLibsPreferencesUtil.get().canRequestAutoStartPermission());

        if (dialog != null && dialog.isShowing() && isAllPermissionGrant(getActivityContext())) {
            dialog.dismiss();
        }
    }

    private void requestPhoneAndContactPermission() {
        phoneContactPermissionOptions = new PermissionOptions()
                .setPermissions(getActivityContext(), getTargetPermissions())
                .setCallback(new PermissionAllowListener() {
                    @Override
                    public void onAllow() {
                        doOnAllow();
                    }

                    @Override
                    public void onDeny() {
                    }
                });

        PermissionRequester requester = new PermissionRequester(phoneContactPermissionOptions);
        requester.requestPermission(getActivityContext(), REQUEST_PHONE_CONTACT_PERMISSION);
    }

    private Activity getActivityContext() {
        return (Activity) getContext();
    }

    /**
     * Where checkPhoneChina is true, the needed set is not enough until
     * canRequestAutoStartPermission returns false. Elsewhere the needed set alone decides.
     */
    public static boolean isAllPermissionGrant(Context context) {
        return isNeedPermissionGranted(context)
                && (!CallLibsBackgroundServiceUtils.checkPhoneChina() || !CallLibsPreferencesUtil.get().canRequestAutoStartPermission());
    }

    /**
     * All three must hold: every target runtime permission, overlay drawing, and accepted
     * notification access.
     */
    public static boolean isNeedPermissionGranted(Context context) {
        return CallLibsPermissionUtil.allow(context, getTargetPermissions())
                && CallLibsPermissionUtil.canDrawOverlays(context)
                && !CallLibsCallSchemeAcceptAPI.get(context).notAcceptNotification();
    }

    private void requestAlertWindowPermission() {
        alertWindowPermissionOptions = new PermissionOptions()
                .setPermissions(getActivityContext(), Manifest.permission.SYSTEM_ALERT_WINDOW)
                .setCallback(new PermissionAllowListener() {
                    @Override
                    public void onAllow() {
                        doOnAllow();
                    }

                    @Override
                    public void onDeny() {
                    }
                });

        PermissionRequester requester = new PermissionRequester(alertWindowPermissionOptions);
        requester.requestPermission(getActivityContext(), REQUEST_ALERT_WINDOW_PERMISSION);
    }

    /**
     * The host activity must forward its permission results here. Unknown codes are ignored. A
     * code whose options were never set causes an exception on the null options, which is caught
     * and printed.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ALERT_WINDOW_PERMISSION:
                try {
                    PermissionResultHandler.handleResult(getActivityContext(), permissions, grantResults, alertWindowPermissionOptions.getCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case REQUEST_PHONE_CONTACT_PERMISSION:
                try {
                    PermissionResultHandler.handleResult(getActivityContext(), permissions, grantResults, phoneContactPermissionOptions.getCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case REQUEST_NOTIFICATION_SERVICE_PERMISSION:
                try {
                    PermissionResultHandler.handleResult(getActivityContext(), permissions, grantResults, notificationPermissionOptions.getCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Holds one listener at a time: a new call replaces the old one, and null clears it.
     */
    public void setPermissionGrantedListener(OnPermissionGrantedListener listener) {
        this.permissionGrantedListener = listener;
    }
}
