package net.valvinex.calllibs.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;

import net.valvinex.calllibs.R;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.event.CallLibsCallHandleActionEvent;
import net.valvinex.calllibs.helper.CallLibsLogUtils;
import net.valvinex.calllibs.helper.CallLibsPermissionUtil;
import net.valvinex.calllibs.helper.telephony.CallLibsCallSchemeAcceptAPI;
import net.valvinex.calllibs.helper.telephony.CallLibsCallSchemeReject;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Incoming-call screen that plays the caller's theme with the caller's name and number. Over
 * other apps (from the phone state service) it sits in its own window and answers or ends the
 * call itself; inside the in-call activity it only reports the choice.
 */
public class CallLibsRingIncomingView extends CallLibsThemeView implements View.OnClickListener {
    private boolean drawOnOtherApps;
    private boolean dismissOnAnswer = true;
    private WindowManager windowManager;

    public CallLibsRingIncomingView(Context context) {
        super(context);
    }

    public CallLibsRingIncomingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallLibsRingIncomingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be set before initViewManual, which adds the view to its window when this is true.
     */
    public CallLibsRingIncomingView enableDrawOnOtherApps(boolean drawOnOtherApps) {
        this.drawOnOtherApps = drawOnOtherApps;
        return this;
    }

    public void initViewManual() {
        ivMicroAccept.setOnClickListener(this);
        lottieMicroAccept.setOnClickListener(this);
        ivMicroDecline.setOnClickListener(this);
        View closeView = findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        if (drawOnOtherApps) {
            showOverOtherApps();
        }
    }

    /**
     * Without the overlay permission the window cannot be added, so nothing shows.
     */
    private void showOverOtherApps() {
        if (!CallLibsPermissionUtil.canDrawOverlays(getContext())) {
            CallLibsLogUtils.logE("Overlay permission is not granted!");
            return;
        }
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(this, params);
        } catch (Exception e) {
            windowManager = null;
            e.printStackTrace();
        }
    }

    /**
     * Stops the media and removes the window; safe to call more than once.
     */
    public void closeView() {
        try {
            clearAll();
            clearWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (windowManager != null) {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            windowManager = null;
        }
    }

    /**
     * Shows the caller's name (or number) and photo; a caller without a photo gets the first
     * stock portrait.
     */
    public void setContactInfo(CallLibsContactBean contactBean) {
        String name = CallLibsCallUtils.getCallerName(getContext(), contactBean);
        tvContact.setText(name);
        String number = contactBean == null ? null : contactBean.getNumber();
        tvNumber.setText(number);
        // An unknown caller is already shown by number.
        tvNumber.setVisibility(TextUtils.isEmpty(number) || number.equals(name) ? GONE : VISIBLE);
        String portraitUri = contactBean == null ? null : contactBean.getPortraitUri();
        if (TextUtils.isEmpty(portraitUri)) {
            Glide.with(getContext()).load(R.drawable.cl_theme_ic_portrait_1).into(ivPortrait);
        } else {
            Glide.with(getContext()).load(portraitUri).into(ivPortrait);
        }
    }

    public void setDismissOnAnswer(boolean dismissOnAnswer) {
        this.dismissOnAnswer = dismissOnAnswer;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_micro_accept || id == R.id.lottie_micro_accept) {
            EventBus.getDefault().post(new CallLibsCallHandleActionEvent(
                    CallLibsCallHandleActionEvent.CallerEvent.ANSWER));
            if (drawOnOtherApps) {
                CallLibsCallSchemeAcceptAPI.get(getContext()).iAcceptCall.answerCall();
            }
            if (dismissOnAnswer) {
                closeView();
            }
        } else if (id == R.id.iv_micro_decline) {
            EventBus.getDefault().post(new CallLibsCallHandleActionEvent(
                    CallLibsCallHandleActionEvent.CallerEvent.DECLINE));
            if (drawOnOtherApps) {
                CallLibsCallSchemeReject.get(getContext()).endCall();
            }
            closeView();
        } else if (id == R.id.iv_close) {
            closeView();
        }
    }
}
