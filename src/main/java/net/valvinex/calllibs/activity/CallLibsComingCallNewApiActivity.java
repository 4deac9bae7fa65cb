/*
 * Runs the full-screen call screen, shown over the lock screen, that starts either as a ringing
 * incoming-call view or as in-call controls and switches from the first to the second when an
 * ANSWER event arrives. It talks to the call service only through the default EventBus: it posts
 * CallLibsCallHandleActionEvent actions (disconnect, mute, speaker, hold, DTMF tones) and a state
 * request, and receives state, timer, active-call and call-removed events back. Because it also
 * receives its own posted action events, onClick and onCallHandleActionEvent share the
 * alreadyUpdateViewOnClick flag so that each button toggles only once. A light-sensor listener
 * dims the window in the dark, and the lifecycle callbacks report RESUME/PAUSE to the shared
 * call-screen session.
 */
package net.valvinex.calllibs.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.valvinex.callflash.dialpad.DialpadFragment;
import net.valvinex.calllibs.R;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.data.CallLibsContactThemeDatabase;
import net.valvinex.calllibs.event.CallLibsActiveCallEvent;
import net.valvinex.calllibs.event.CallLibsCallHandleActionEvent;
import net.valvinex.calllibs.event.CallLibsCallStateChangedEvent;
import net.valvinex.calllibs.event.CallLibsOnCallRemovedEvent;
import net.valvinex.calllibs.event.CallLibsRequestCallServiceStateEvent;
import net.valvinex.calllibs.event.CallLibsResponseCallServiceStateEvent;
import net.valvinex.calllibs.event.CallLibsUpdateTimeOnCallingEvent;
import net.valvinex.calllibs.helper.CallLibsConsts;
import net.valvinex.calllibs.helper.CallLibsLogUtils;
import net.valvinex.calllibs.helper.CallLibsUtils;
import net.valvinex.calllibs.service.callservice.CallLibsCallScreenSession;
import net.valvinex.calllibs.service.callservice.CallLibsCallScreenState;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;
import net.valvinex.calllibs.view.CallLibsCallerHiddenNoticeToast;
import net.valvinex.calllibs.view.CallLibsRingIncomingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallLibsComingCallNewApiActivity extends AppCompatActivity implements View.OnClickListener,
        DialpadFragment.Callback, CallLibsConsts {
    /**
     * Read from the "contact_info" extra in onCreate and reused when the ringing view is replaced
     * by the dialing view on ANSWER.
     */
    private CallLibsContactBean contactByPhoneNumber;
    private TextView tvOngoingCallStatus;
    /**
     * Created once per activity and added hidden to R.id.container by initDialingCallView;
     * toggleKeyboardView only shows or hides it afterwards.
     */
    private Fragment fragmentKeyboard = new DialpadFragment();
    private View keyboardContainer;
    private View btHold;
    private boolean isHold;
    /**
     * Set by onClick just before it posts an action, so that onCallHandleActionEvent can tell its
     * own posted event from one that came from elsewhere and skip a second toggle of the same
     * button.
     */
    private boolean alreadyUpdateViewOnClick;
    /**
     * When true, onPause does not show the "call continues" toast, because the call is being
     * ended.
     */
    private boolean finishCall;
    private View btSound;
    private View btSpeaker;
    private boolean callPhoneByTelSchema;

    /**
     * Uses FLAG_ACTIVITY_NEW_TASK so it can be started from a non-activity context, and
     * FLAG_ACTIVITY_CLEAR_TASK so any earlier instance's task is replaced rather than stacked; the
     * slide animations are passed as the start options bundle.
     */
    public static void open(Context context, CallLibsContactBean contactInfo, boolean comingCall) {
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.cl_anim_dialpad_slide_in_bottom, R.anim.cl_anim_dialpad_slide_out_bottom).toBundle();
        Intent callIntent = CallLibsCallUtils.getCallIntent(context, contactInfo, comingCall);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(callIntent, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags are applied before super.onCreate and inside their own try, so a
        // failure in them does not stop the screen from being built.
        try {
            CallLibsUtils.unlimitHeightActivity(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        try {
            // Registration must come before the request post below, so that a
            // CallLibsResponseCallServiceStateEvent posted back can reach
            // onResponseCallServiceStateEvent; the guard avoids registering the same instance
            // twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            EventBus.getDefault().post(new CallLibsRequestCallServiceStateEvent());

            contactByPhoneNumber = (CallLibsContactBean) getIntent().getSerializableExtra("contact_info");

            // A true "coming_call" extra builds the ringing view; a missing or false one goes
            // straight to the dialing controls.
            if (getIntent().getBooleanExtra("coming_call", false)) {
                initComingCallView(contactByPhoneNumber);
            } else {
                initDialingCallView(contactByPhoneNumber);
            }

            initLightSensor();
        } catch (Exception e) {
            CallLibsLogUtils.logE(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CallLibsCallScreenSession.get().changeState(CallLibsCallScreenState.RESUME);
    }

    private void initLightSensor() {
        SensorManager sensorManager = getSensorManager();
        if (sensorManager == null) return;
        Sensor lightSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(lightSensorListener, lightSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private SensorManager getSensorManager() {
        return (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    // Turns the screen brightness down to zero in low light, back to default otherwise
    private final SensorEventListener lightSensorListener
            = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only TYPE_LIGHT is registered, so this check only guards against other sensor types
            // reaching the listener.
            if (event.sensor.getType() != Sensor.TYPE_LIGHT) {
                return;
            }
            // For a light sensor, values[0] is the ambient level in lux.
            float light = event.values[0];

            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // FLAG_KEEP_SCREEN_ON is set again on every reading, so dimming to zero never lets the
            // screen time out during the call.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

            // The bound is inclusive: for example, 10 lux sets brightness 0F, while 10.5 lux hands
            // brightness back to the system setting through BRIGHTNESS_OVERRIDE_NONE.
            if (light <= 10) {
                layoutParams.screenBrightness = 0F;
            } else {
                layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            }
            getWindow().setAttributes(layoutParams);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Clears whatever content is present, such as the ringing view after ANSWER, before inflating
     * the dialing layout. This way the two layouts never stack.
     */
    private void initDialingCallView(CallLibsContactBean contactInfo) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        setContentView(R.layout.calllibs_activity_dialing_call);
        TextView phoneNumber = findViewById(R.id.tv_phone_number);
        phoneNumber.setText(CallLibsCallUtils.getCallerName(this, contactInfo));
        phoneNumber.setSelected(true);
        tvOngoingCallStatus = findViewById(R.id.tv_ongoing_call_status);
        keyboardContainer = findViewById(R.id.container);
        Bundle args = new Bundle();
        // Only the region code is passed on from the intent; format-as-you-type is switched off so
        // that each key press is reported to onTextChanged as a single DTMF character.
        args.putString("EXTRA_REGION_CODE",
                getIntent().getStringExtra("EXTRA_REGION_CODE"));
        args.putBoolean("EXTRA_FORMAT_AS_YOU_TYPE", false);
        fragmentKeyboard.setArguments(args);
        // Added hidden and committed allowing state loss, so that a commit after the state is
        // saved does not throw; the dialpad is shown later only through toggleKeyboardView.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragmentKeyboard)
                .hide(fragmentKeyboard)
                .commitAllowingStateLoss();
        findViewById(R.id.bt_hangup).setOnClickListener(this);
        findViewById(R.id.bt_bluetooth).setOnClickListener(this);
        findViewById(R.id.bt_keypad).setOnClickListener(this);
        btSound = findViewById(R.id.bt_mute);
        btSound.setOnClickListener(this);
        btSpeaker = findViewById(R.id.bt_speaker);
        btSpeaker.setOnClickListener(this);
        btHold = findViewById(R.id.bt_hold);
        // isHold comes from the service-state response; onActiveCallEvent later enables the button
        // whatever this value was.
        btHold.setEnabled(isHold);
        btHold.setOnClickListener(this);
    }

    /**
     * Handles actions posted by the service, the ringing view, or this activity itself. Worked
     * case: tapping mute makes onClick set the flag and post TOGGLE_MUTE; with the default posting
     * thread mode, this handler runs at once, sees the flag, clears it and returns, and onClick
     * then toggles btSound exactly once. A TOGGLE_MUTE from elsewhere arrives with the flag false
     * and toggles btSound here.
     */
    @Subscribe
    public void onCallHandleActionEvent(CallLibsCallHandleActionEvent event) {
        if (event == null) return;
        View view = null;
        if (event.getEvent() == CallLibsCallHandleActionEvent.CallerEvent.ANSWER) {
            initDialingCallView(contactByPhoneNumber);
        } else if (event.getEvent() == CallLibsCallHandleActionEvent.CallerEvent.TOGGLE_SPEAKER_MODE) {
            view = btSpeaker;
        } else if (event.getEvent() == CallLibsCallHandleActionEvent.CallerEvent.TOGGLE_MUTE) {
            view = btSound;
        } else if (event.getEvent() == CallLibsCallHandleActionEvent.CallerEvent.DECLINE ||
                event.getEvent() == CallLibsCallHandleActionEvent.CallerEvent.HANGUP) {
            // DECLINE and HANGUP close the whole task right away, while DISCONNECT below only
            // marks the call as ending so that onPause does not show its toast.
            finishAndRemoveTask();
            finishCall = true;
        } else if (event.getEvent() == CallLibsCallHandleActionEvent.CallerEvent.DISCONNECT) {
            finishCall = true;
        }
        // Returns before toggleButtonSelectedState, so ANSWER and the end events also pass through
        // here but never toggle a button (view stays null).
        if (alreadyUpdateViewOnClick) {
            alreadyUpdateViewOnClick = false;
            return;
        }
        toggleButtonSelectedState(view);
    }

    @Override
    public void onClick(View v) {
        alreadyUpdateViewOnClick = true;
        int id = v.getId();
        // Posts DISCONNECT and keeps the screen for 3000 ms, then removes the task; finishCall
        // suppresses the toast if the activity pauses in between.
        if (id == R.id.bt_hangup) {
            EventBus.getDefault().post(new CallLibsCallHandleActionEvent(
                    CallLibsCallHandleActionEvent.CallerEvent.DISCONNECT));
            finishCall = true;
            new Handler().postDelayed(this::finishAndRemoveTask, 3000);
        } else if (id == R.id.bt_mute) {
            EventBus.getDefault().post(new CallLibsCallHandleActionEvent(
                    CallLibsCallHandleActionEvent.CallerEvent.TOGGLE_MUTE));
            toggleButtonSelectedState(btSound);
        } else if (id == R.id.bt_speaker) {
            EventBus.getDefault().post(new CallLibsCallHandleActionEvent(
                    CallLibsCallHandleActionEvent.CallerEvent.TOGGLE_SPEAKER_MODE));
            toggleButtonSelectedState(btSpeaker);
        } else if (id == R.id.bt_keypad) {
            toggleKeyboardView();
        } else if (id == R.id.bt_bluetooth) {
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        } else if (id == R.id.bt_hold) {
            // The button is toggled before posting, so the echo of HOLD in
            // onCallHandleActionEvent, which has no matching button, does nothing more than clear
            // the flag.
            toggleButtonSelectedState(btHold);
            EventBus.getDefault().post(new CallLibsCallHandleActionEvent(
                    CallLibsCallHandleActionEvent.CallerEvent.HOLD));
        }
    }

    /**
     * A null button, as in the ANSWER and end branches, is ignored.
     */
    private void toggleButtonSelectedState(View button) {
        if (button != null) {
            button.setSelected(!button.isSelected());
        }
    }

    @Subscribe
    public void onCallStateChangedEvent(CallLibsCallStateChangedEvent event) {
        // The status view exists only after the dialing layout is built, so state changes during
        // ringing are dropped.
        if (tvOngoingCallStatus != null) {
            tvOngoingCallStatus.setText(CallLibsCallUtils.getCallStateString(this, event.getState()
                    , event.isBusy()));
        }
    }

    @Subscribe
    public void onUpdateTimeOnCallingEvent(CallLibsUpdateTimeOnCallingEvent event) {
        if (event == null) return;
        // The timer event may be posted off the main thread, so the text update is moved onto the
        // UI thread.
        runOnUiThread(() -> {
            if (tvOngoingCallStatus != null) {
                tvOngoingCallStatus.setText(event.getStringFormat());
            }
        });
    }

    @Subscribe
    public void onResponseCallServiceStateEvent(CallLibsResponseCallServiceStateEvent event) {
        if (event == null) return;
        // Only stored: it takes effect the next time initDialingCallView builds the hold button.
        isHold = event.isHold();
    }

    @Subscribe
    public void onActiveCallEvent(CallLibsActiveCallEvent event) {
        if (event == null) return;
        btHold.setEnabled(true);
    }

    /**
     * The ringing view is hosted inside this activity rather than as an overlay, so drawing over
     * other apps is off and the close button is hidden.
     */
    private void initComingCallView(CallLibsContactBean contactInfo) {
        CallLibsLogUtils.logI(contactInfo.getNumber());
        CallLibsRingIncomingView view = (CallLibsRingIncomingView) View.inflate(this, R.layout.calllibs_view_theme_ring_incoming, null);
        view.setFitsSystemWindows(true);
        view.enableDrawOnOtherApps(false).initViewManual();
        View closeView = view.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }
        view.setContactInfo(contactInfo);
        // The view must not dismiss itself on answer, because the ANSWER event swaps in the
        // dialing layout in onCallHandleActionEvent.
        view.setDismissOnAnswer(false);
        // The ringing theme is the one stored for this contact id in CallLibsContactThemeDatabase.
        view.setThemeBean(new CallLibsContactThemeDatabase(this).getChosenTheme(this,
                contactInfo.getContactId()));
        view.play();
        ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
        setContentView(view);
    }

    @Subscribe
    public void onCallRemovedEvent(CallLibsOnCallRemovedEvent event) {
        // Unregisters before finish, so that no further call events reach a finishing activity.
        unregisterEventBus();
        finish();
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CallLibsCallScreenSession.get().changeState(CallLibsCallScreenState.PAUSE);
        // The toast shows only when the user leaves the screen while the call goes on; a finishing
        // activity or an ended call skips it.
        if (!finishCall && !isFinishing()) {
            showCallingNoticeToast();
        }
    }

    private void showCallingNoticeToast() {
        // A set flag skips exactly one toast and is cleared, so the next pause shows the toast
        // again.
        if (callPhoneByTelSchema) {
            callPhoneByTelSchema = false;
            return;
        }
        new CallLibsCallerHiddenNoticeToast(this).show();
    }

    /**
     * Hides an open dialpad and shows the toast directly. Because finish() then makes
     * isFinishing() true, onPause does not show a second toast.
     */
    @Override
    public void onBackPressed() {
        checkAndShowKeyboardIfCan();
        showCallingNoticeToast();
        finish();
    }

    /**
     * Acts only when the dialpad is visible, in which case toggleKeyboardView hides it.
     */
    private void checkAndShowKeyboardIfCan() {
        if (fragmentKeyboard != null && fragmentKeyboard.isVisible()) {
            toggleKeyboardView();
        }
    }

    @Override
    public void onDestroy() {
        // The sensor listener and EventBus registration are both released here, so no callbacks
        // reach a destroyed activity; the task is then removed as well.
        super.onDestroy();
        SensorManager sensorManager = getSensorManager();
        if (sensorManager != null) {
            sensorManager.unregisterListener(lightSensorListener);
        }
        unregisterEventBus();
        finishAndRemoveTask();
    }

    @Override
    public void ok(String dialerCode, String number) {

    }

    @Override
    public void onTextChanged(String inputText, char keyPressed) {
        // Each key press sends its character to the call service as a DTMF tone.
        EventBus.getDefault().post(new CallLibsCallHandleActionEvent(
                CallLibsCallHandleActionEvent.CallerEvent.PLAY_DTMF_TONE, keyPressed));
    }

    @Override
    public void onCloseButtonClicked() {
        if (fragmentKeyboard == null) return;
        toggleKeyboardView();
    }

    /**
     * When showing, the container is made visible before the fragment so that the slide-in is
     * seen. When hiding, the container goes GONE only after 400 ms so that the slide-out animation
     * can play inside it first.
     */
    private void toggleKeyboardView() {
        if (fragmentKeyboard == null) return;
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(R.anim.cl_anim_dialpad_slide_in_bottom, R.anim.cl_anim_dialpad_slide_out_bottom);
        if (fragmentKeyboard.isVisible()) {
            transaction.hide(fragmentKeyboard);
            new Handler().postDelayed(() -> keyboardContainer.setVisibility(View.GONE), 400);
        } else {
            keyboardContainer.setVisibility(View.VISIBLE);
            transaction.show(fragmentKeyboard);
        }
        transaction.commitAllowingStateLoss();
    }
}
