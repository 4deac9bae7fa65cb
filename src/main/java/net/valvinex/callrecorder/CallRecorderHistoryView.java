/*
 * Hosts the call record history screen: it inflates a tabbed ViewPager of four record log
 * fragments, a native ad card and a call flash button, and turns the owning activity's lifecycle
 * calls (onCreated, onResume, onPause, onDestroy, onRequestPermissionsResult) into permission
 * dialogs, default dialer prompts and ad loading. onCreated must run first, because it registers
 * this view on EventBus and captures the activity that tab setup, action mode and permission
 * handling depend on; onDestroy unregisters it. EventBus events drive selection action mode,
 * record list refreshes, first page loading, the interstitial ad and the permission flow. Flags
 * such as onActivityPaused, requestDialerOnResume and requireReloadData carry decisions from these
 * events over to onResume.
 */
package net.valvinex.callrecorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.ads.CallLibsAdListener;
import net.valvinex.calllibs.ads.CallLibsInterAdLoader;
import net.valvinex.calllibs.ads.CallLibsNativeAdLoader;
import net.valvinex.calllibs.event.CallLibsPermissionRequireEvent;
import net.valvinex.calllibs.helper.CallLibsDefaultDialerUtil;
import net.valvinex.calllibs.helper.CallLibsPermissionUtil;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;
import net.valvinex.calllibs.view.CallLibsRequestNecessaryPermissionView;
import net.valvinex.callrecorder.adapters.SimpleFragmentPagerAdapter;
import net.valvinex.callrecorder.ads.CrAdPosition;
import net.valvinex.callrecorder.event.CrDeleteCallEvent;
import net.valvinex.callrecorder.event.CrPassCodeSuccessEvent;
import net.valvinex.callrecorder.event.CrRequestShowInterAdEvent;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.event.CrSelectedItemChangedEvent;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.feature.main.fragment.CrRecordLogFragment;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrPrefManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.PermissionOptions;

public class CallRecorderHistoryView extends FrameLayout {
    /**
     * Two minutes in milliseconds: 2 * 60 * 1_000 = 120000. isReadyForReload blocks a new native
     * ad request until this long after the last successful load.
     */
    private static final long TIME_READY_TO_RELOAD = 2 * 60 * 1_000;

    public CallRecorderHistoryView(Context context) {
        super(context);
    }

    public CallRecorderHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallRecorderHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The fragment of the last selected tab. Only onPageSelected sets it, so it stays null until a
     * page is selected, and the event handlers check for null before using it.
     */
    private CrRecordLogFragment currentRecordLogFragment;
    /**
     * Null when the context passed to onCreated is not an AppCompatActivity; tab setup, action
     * mode, finishing on deny and permission result handling then all do nothing.
     */
    private AppCompatActivity activityContext;

    public ActionMode actionMode;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Starts true and is cleared the first time the permission dialog is actually shown; onResume
     * reads it.
     */
    private boolean isShowDialogPermission = true;

    private ViewGroup adContainer;
    private CallLibsNativeAdLoader ntHomeObj;
    private CallLibsInterAdLoader itPlayRecordObj;
    private CardView layoutAd;

    /**
     * Time of the last onAdLoaded. It is -1 (or the initial 0) while a request is pending, and any
     * value <= 0 makes isReadyForReload return true.
     */
    private long lastTimeRequestAdSuccess;
    /**
     * Set when a refresh event arrives before any tab fragment is selected; onResume then runs the
     * deferred reloadData and clears it.
     */
    private boolean requireReloadData;
    private boolean passCodeSuccess;
    /**
     * Set when the permission dialog closes while the activity is paused, so the default dialer
     * request is held until onResume.
     */
    private boolean requestDialerOnResume;
    private boolean onActivityPaused;

    private Dialog materialDialog;

    private CallLibsRequestNecessaryPermissionView requestNecessaryPermissionView;
    /**
     * Limits the default caller prompt to one showing per view instance.
     */
    private boolean hasRequestDialerOnPermissionRejected;

    /**
     * Must be the first call from the owning activity. The isRegistered guard keeps repeated calls
     * from registering twice on EventBus.
     */
    public void onCreated(Context activityContext) {
        // init event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        CallRecorder.get().setAppLive(true);

        this.activityContext = activityContext instanceof AppCompatActivity ?
                (AppCompatActivity) activityContext : null;

        // Turns call recording on when all four required permissions are already held and the
        // preference is still off.
        if (CallRecorderPermissionUtil.isAllPermissionGranted(this.activityContext) &&
                !CrPrefManager.isEnableCallRecord()) {
            CrPrefManager.setEnableCallRecord(true);
        }

        // Views are bound before the app lock check, so the tabs exist whether or not the method
        // returns early below.
        bindViews(activityContext);

        // With app lock on, the default dialer request is skipped here; onResume issues it when
        // the pass code lock preference is set.
        if (CrPrefManager.getBoolean("enable_app_lock", false)) {
            return;
        }

        if (CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext())) {
            requestDefaultDialerIfNeed();
        }
    }

    @Subscribe
    public void onDeleteCallEvent(CrDeleteCallEvent deleteCallEvent) {
        // Exit action mode will cancel all selected items
        // Even if user did not delete them
        exitActionMode();
    }

    /**
     * The fragment's selection is cleared before the mode is finished. Finishing an ActionMode
     * also runs onDestroyActionMode, which nulls actionMode and unselects again.
     */
    private void exitActionMode() {
        if (currentRecordLogFragment != null) {
            currentRecordLogFragment.unSelectAll();
        }

        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Builds one non-cancelable, untitled dialog around the necessary permission view only once,
     * then shows it only while permissions are missing, the dialog is not already up and the
     * activity is not finishing. window is non-null only on the call that builds the dialog, so
     * the full-screen layout is applied on that first show alone.
     */
    private void showDialogPermission() {
        Window window = null;
        if (materialDialog == null) {
            requestNecessaryPermissionView = (CallLibsRequestNecessaryPermissionView) View.inflate(getContext(), R.layout.calllibs_view_permission_request_necessary, null);
            materialDialog = new Dialog(getContext());
            window = materialDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            materialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            materialDialog.setContentView(requestNecessaryPermissionView);
            materialDialog.setCancelable(false);
            // The view reports grants through this listener; onHandleCheckPermission refreshes it
            // and closes the dialog once everything is granted.
            requestNecessaryPermissionView.setPermissionGrantedListener(() -> onHandleCheckPermission());
            // If the activity is paused and the dialer can be changed, the dialer request is
            // postponed to onResume; otherwise it is made right away.
            materialDialog.setOnDismissListener(dialog -> {
                if (onActivityPaused && CallLibsCallUtils.canChangeDefaultDialer(getContext())) {
                    requestDialerOnResume = true;
                } else {
                    requestDefaultDialerIfNeed();
                }

                if (CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext())) {
                    onHandleCheckPermission();
                }
            });
            materialDialog.create();
            // Gives the view a handle to its dialog, which onResume uses to check whether the
            // dialog is showing.
            requestNecessaryPermissionView.dialog = materialDialog;
        }

        boolean isFinishing = getContext() instanceof Activity && ((Activity) getContext()).isFinishing();
        if (!CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext()) &&
                !materialDialog.isShowing() && !isFinishing) {
            materialDialog.show();
            // Tells onResume that the dialog has been shown at least once.
            isShowDialogPermission = false;
            if (window != null)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Needs requestNecessaryPermissionView to exist already; it is only reached through the
     * listeners that showDialogPermission installs.
     */
    private void onHandleCheckPermission() {
        CrLogUtils.showMethodName();
        requestNecessaryPermissionView.updateView();
        if (materialDialog != null && materialDialog.isShowing() && CallLibsRequestNecessaryPermissionView.isAllPermissionGrant(getContext())) {
            materialDialog.dismiss();
        }
    }

    private void showRequestDefaultCallerIfNeed() {
        // The flag makes this a one-time prompt, even though requestDefaultDialerIfNeed is reached
        // from onCreated, onResume and the dialog dismiss listener.
        if (hasRequestDialerOnPermissionRejected) {
            return;
        }

        CallLibsDefaultDialerUtil.showRequestDefaultCallerIfNeed(activityContext);
        hasRequestDialerOnPermissionRejected = true;
    }

    private void requestDefaultDialerIfNeed() {
        // Asks only when the app is not already the default caller and the system lets the default
        // dialer be changed.
        if (!CallLibsCallUtils.appIsDefaultCaller(getContext()) && CallLibsCallUtils.canChangeDefaultDialer(getContext())) {
            showRequestDefaultCallerIfNeed();
        }
    }

    /**
     * Order of steps: stale action mode is dropped, pending dialer requests run, the native ad is
     * refreshed when due, the interstitial is preloaded, a deferred data reload runs, and finally
     * the permission view is refreshed.
     */
    public void onResume() {
        onActivityPaused = false;

        // Finishes an action mode left open while the current tab has no selected items.
        if (currentRecordLogFragment != null && currentRecordLogFragment.getNumberOfSelectedItem() <= 0) {
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
        }

        // The dialer request runs once per pass code unlock, because the preference is cleared
        // straight after.
        if (CallLibsPreferencesUtil.get().isPassCodeLock()) {
            requestDefaultDialerIfNeed();
            CallLibsPreferencesUtil.get().setPassCodeLock(false);
        }

        if (requestDialerOnResume) {
            requestDefaultDialerIfNeed();
            requestDialerOnResume = false;
        }

        if (CallRecorderPermissionUtil.isAllPermissionGranted(activityContext) && isShowDialogPermission)
            CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext());

        // Example: if the last ad loaded 90 s ago, 90000 < 120000 and nothing happens; at 150 s an
        // existing loaded ad is reloaded, and otherwise showAd starts a new load.
        if (isReadyForReload()) {
            if (ntHomeObj != null && ntHomeObj.isAdLoaded()) {
                reload();
            } else {
                showAd();
            }
        }

        // The interstitial is fetched only while itPlayRecordObj is null, for example after an
        // earlier attempt found no connection or no config entry.
        if (itPlayRecordObj == null) {
            preloadAd();
        }

        if (requireReloadData && currentRecordLogFragment != null) {
            currentRecordLogFragment.reloadData();
            requireReloadData = false;
        }

        if (requestNecessaryPermissionView == null) return;

        requestNecessaryPermissionView.updateView();
        if (requestNecessaryPermissionView.dialog != null && requestNecessaryPermissionView.dialog.isShowing()) {
            // While the dialog is up, the view is refreshed again after 1200 ms before its
            // permission state is checked.
            new Handler().postDelayed(() -> {
                requestNecessaryPermissionView.updateView();
                requestNecessaryPermissionView.checkPermissionState();
            }, 1200);
        } else {
            requestNecessaryPermissionView.checkPermissionState();
        }
    }

    /**
     * Does nothing when offline. Otherwise it takes the interstitial loader stored under
     * IT_PLAY_RECORD in the shared ad config map and preloads it, so onRequestShowInterAdEvent can
     * show it later.
     */
    private void preloadAd() {
        if (!CrCallRecorderUtils.isConnected(getContext())) return;

        Map<CrAdPosition, Object> adIds = CallRecorder.get().getAdConfigs();
        if (adIds != null && adIds.containsKey(CrAdPosition.IT_PLAY_RECORD)) {
            itPlayRecordObj = (CallLibsInterAdLoader) adIds.get(CrAdPosition.IT_PLAY_RECORD);
            if (itPlayRecordObj != null) {
                itPlayRecordObj.preload();
            }
        }
    }

    /**
     * When offline, the ad card is hidden. Otherwise the NT_HOME loader loads into adContainer and
     * the card is shown at once. The timestamp is set to -1 so isReadyForReload stays true until
     * onAdLoaded records the time, and an error hides the card again.
     */
    private void showAd() {
        if (!CrCallRecorderUtils.isConnected(getContext())) {
            hideAdView();
            return;
        }

        Map<CrAdPosition, Object> adIds = CallRecorder.get().getAdConfigs();
        if (adIds != null && adIds.containsKey(CrAdPosition.NT_HOME)) {
            ntHomeObj = (CallLibsNativeAdLoader) adIds.get(CrAdPosition.NT_HOME);
            if (ntHomeObj == null) return;

            ntHomeObj.load(adContainer, new CallLibsAdListener() {
                @Override
                public void onAdLoaded() {
                    lastTimeRequestAdSuccess = System.currentTimeMillis();
                    showAdView();
                }

                @Override
                public void onAdError(String message) {
                    hideAdView();
                }
            });

            this.lastTimeRequestAdSuccess = -1;
            showAdView();

            // If the loader already holds an ad, it is reloaded as well.
            if (ntHomeObj != null && ntHomeObj.isAdLoaded()) {
                ntHomeObj.reload();
            }
        }
    }

    public void reload() {
        // Marks the ad as not freshly loaded, so isReadyForReload returns true until a load
        // succeeds and records the time.
        this.lastTimeRequestAdSuccess = -1;
        if (ntHomeObj != null) {
            ntHomeObj.reload();
        }
    }

    /**
     * True until the first settled onPageScrolled selects page 0; loadFirstPage acts only while it
     * is still true.
     */
    private boolean first = true;

    /**
     * After 300 ms, replays onPageSelected for the current page so that page's fragment is bound
     * and its loadData runs.
     */
    private void loadFirstPage() {
        if (first) {
            viewPager.postDelayed(() -> {
                listener.onPageSelected(viewPager.getCurrentItem());
            }, 300);
        }
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The first scroll callback with both offsets at zero selects page 0 once and clears
            // first, so later scrolls are ignored here.
            if (first && positionOffset == 0 && positionOffsetPixels == 0) {
                onPageSelected(0);
                first = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Any tab change ends selection mode, so a selection never carries over to another
            // tab.
            exitActionMode();
            AppCompatActivity activity = getActivityContext();
            if (activity == null) return;

            // Looks the fragment up by the tag FragmentPagerAdapter gives it, built from the pager
            // id and position. If it is not found, the selection is only logged.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
            if (fragment == null) {
                CrLogUtils.logI("null");
                return;
            }

            if (fragment instanceof CrRecordLogFragment) {
                currentRecordLogFragment = (CrRecordLogFragment) fragment;
                currentRecordLogFragment.loadData();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * With a timestamp at or below 0 it is ready. Otherwise, for example, a load 60000 ms ago
     * gives false, and 130000 ms ago gives true (at or past 120000).
     */
    public boolean isReadyForReload() {
        if (lastTimeRequestAdSuccess <= 0) {
            return true;
        }

        if (System.currentTimeMillis() - lastTimeRequestAdSuccess < TIME_READY_TO_RELOAD) {
            return false;
        }

        return true;
    }

    @Subscribe
    public void onRequireRefreshRecordLogEvent(CrRequireRefreshRecordLogEvent rl) {
        // With no fragment selected yet, the reload is deferred to onResume through
        // requireReloadData.
        if (currentRecordLogFragment != null) {
            // With the status flag set, the refreshing progress is hidden and the reload waits 500
            // ms; the cut audio flag also turns on cut mode.
            if (rl.isUpdateNewsStatus()) {
                currentRecordLogFragment.setShowRefreshingProgress(false);
                new Handler().postDelayed(() -> currentRecordLogFragment.reloadData(), 500);
            } else {
                currentRecordLogFragment.reloadData();
            }

            if (rl.isCutAudio()) {
                currentRecordLogFragment.setCutMode(true);
            }
        } else {
            requireReloadData = true;
        }
    }

    /**
     * Also drops compat padding so the hidden card leaves no inset; showAdView does not restore
     * it.
     */
    private void hideAdView() {
        if (layoutAd != null) {
            layoutAd.setUseCompatPadding(false);
            layoutAd.setVisibility(GONE);
        }
    }

    private void showAdView() {
        if (layoutAd != null) {
            layoutAd.setVisibility(VISIBLE);
        }
    }

    private void bindViews(Context context) {
        // Inflated with attachToRoot false and added only after initTabViews has wired the pager
        // and tabs.
        View historyView = LayoutInflater.from(context).inflate(R.layout.cr_layout_history_view, this, false);
        tabLayout = historyView.findViewById(R.id.tab_layout);
        viewPager = historyView.findViewById(R.id.view_pager);
        adContainer = historyView.findViewById(R.id.mtrx_native_ad_view);
        layoutAd = historyView.findViewById(R.id.layout_ad);
        FloatingActionButton callFlash = historyView.findViewById(R.id.cr_floating_button_view);

        initTabViews();
        addView(historyView);

        // The call flash button shows only when the feature is enabled; a tap logs a tracker event
        // and opens the call flash screen.
        callFlash.setVisibility(CallLibs.isCallFlashEnable() ? VISIBLE : GONE);
        callFlash.setOnClickListener(view -> {
            // Start call flash activity
            CallLibs.get().getFirebaseTracker().logEvent("CLICK_OPEN_CALL_FLASH");
            CallLibs.openCallFlashActivity(CallRecorderHistoryView.this.getContext(), false);
        });
    }

    /**
     * Creates four log fragments (all, incoming, outgoing and favourite calls), each with its own
     * empty-list message. Tab titles come from R.array.titles.
     */
    private void initTabViews() {
        AppCompatActivity activity = getActivityContext();
        if (activity == null) return;

        String perTabTitles[] = getResources().getStringArray(R.array.titles);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(CrRecordLogFragment.newInstance(getContext().getString(R.string.cr_msg_no_call_record), R.string.cr_all_calls));
        fragmentList.add(CrRecordLogFragment.newInstance(getContext().getString(R.string.cr_msg_no_incoming_call_record), R.string.cr_incoming_calls));
        fragmentList.add(CrRecordLogFragment.newInstance(getContext().getString(R.string.cr_msg_no_outgoing_call_record), R.string.cr_outgoing_calls));
        fragmentList.add(CrRecordLogFragment.newInstance(getContext().getString(R.string.cr_msg_no_fav_call_record), R.string.cr_favorite_calls));

        SimpleFragmentPagerAdapter simpleFragmentPagerAdapter = new SimpleFragmentPagerAdapter(activity.getSupportFragmentManager(), perTabTitles, fragmentList);
        viewPager.setAdapter(simpleFragmentPagerAdapter);
        // The offscreen limit equals the page count (4), so every page is kept alive and
        // onPageSelected can find any page's fragment by tag.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.addOnPageChangeListener(listener);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The dismiss listener runs however the note closes, so showDialogPermission always follows
     * it.
     */
    private void showAndroidPieNote() {
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.cr_all_note))
                .setMessage(R.string.cr_note_android_unable_get_contact)
                .setOnDismissListener(dialog -> {
                    showDialogPermission();
                })
                .setPositiveButton(R.string.cr_all_got_it, (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Subscribe
    public void onSelectedItemChangedEvent(CrSelectedItemChangedEvent selectedItemEvent) {
        // A null event or a count of 0 or less ends selection mode.
        if (selectedItemEvent == null || selectedItemEvent.getNumberSelectedItem() <= 0) {
            exitActionMode();
            return;
        }

        // Starts the mode if needed and shows the count as the title, for example "3" for three
        // selected calls.
        activeActionMode();
        actionMode.setTitle(String.valueOf(selectedItemEvent.getNumberSelectedItem()));
    }

    private void activeActionMode() {
        // Only one action mode runs at a time; later events just update its title.
        if (actionMode != null) return;

        AppCompatActivity activity = getActivityContext();
        if (activity == null) return;

        actionMode = activity.startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater menuInflater = mode.getMenuInflater();
                menuInflater.inflate(R.menu.cr_menu_action_mode, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false means the menu needs no change after creation.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Clicks are always consumed. Select all works as a toggle: when canSelectAll is
                // false, everything is unselected and the mode ends.
                if (currentRecordLogFragment == null) return true;
                int itemId = item.getItemId();
                CrLogUtils.logD(itemId);
                if (itemId == R.id.action_delete) {
                    currentRecordLogFragment.showDeleteSelectedCallDialog();
                } else if (itemId == R.id.action_select_all) {
                    if (currentRecordLogFragment.canSelectAll()) {
                        currentRecordLogFragment.selectAll();
                    } else {
                        currentRecordLogFragment.unSelectAll();
                        exitActionMode();
                    }
                }
                return true;
            }

            // Runs however the mode ends, clearing actionMode and the fragment's selection.
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;
                if (currentRecordLogFragment != null) {
                    currentRecordLogFragment.unSelectAll();
                }
            }
        });
    }

    public AppCompatActivity getActivityContext() {
        return activityContext;
    }

    @Subscribe
    public void onPassCodeSuccessEvent(CrPassCodeSuccessEvent codeSuccessEvent) {
        // Only the first pass code success loads the first page; later successes are ignored.
        if (passCodeSuccess) return;

        loadFirstPage();

        passCodeSuccess = true;
    }


    @Subscribe
    public void onCallLibsPermissionRequireEvent(CallLibsPermissionRequireEvent callLibsPermissionAllowedEvent) {
        if (callLibsPermissionAllowedEvent == null) return;

        CallLibsPermissionRequireEvent.CallLibsPermissionEvent callLibsPermissionEvent = callLibsPermissionAllowedEvent.getCallLibsPermissionEvent();
        if (callLibsPermissionEvent == null) return;

        CrLogUtils.logD(callLibsPermissionEvent.name());
        // DENY closes the activity. For ALLOW, see the comments below.
        switch (callLibsPermissionEvent) {
            case DENY: {
                AppCompatActivity activity = getActivityContext();
                if (activity != null) {
                    activity.finish();
                }
                break;
            }

            case ALLOW:
                // Once the permission dialog has been built, ALLOW does nothing more, including
                // the first page load.
                if (materialDialog != null) return;

                // With permissions missing and no note due, the permission dialog opens directly.
                // Otherwise, when the note is due and the app is not the default caller, the note
                // is recorded and shown, and its dismissal leads to the permission dialog.
                if (!CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext()) && !canShowNoteDialog()) {
                    showDialogPermission();
                } else if (canShowNoteDialog() && !CallLibsCallUtils.appIsDefaultCaller(getContext())) {
                    CrPrefManager.logNoted();
                    showAndroidPieNote();
                }

                loadFirstPage();

                break;
        }
    }

    private boolean canShowNoteDialog() {
        // True only on API 28 (P) or later when the preference allows the note.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && CrPrefManager.canShowNote();
    }

    @Subscribe
    public void onRequestShowInterAdEvent(CrRequestShowInterAdEvent requestShowInterAdEvent) {
        // Shows the interstitial only if it has finished loading; otherwise the request is
        // dropped.
        if (itPlayRecordObj != null && itPlayRecordObj.isAdLoaded()) {
            itPlayRecordObj.show();
        }
    }

    /**
     * Supplied by the owning activity and handed back to the permission helper with each result.
     */
    private PermissionOptions permissionOptions;

    /** The request the owning activity made, whose callback the result reaches. */
    public void setPermissionOptions(PermissionOptions permissionOptions) {
        this.permissionOptions = permissionOptions;
    }

    /**
     * Exceptions from result handling are logged as non-fatal and not rethrown.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            AppCompatActivity activity = getActivityContext();
            // Nothing is handled when no AppCompatActivity was captured in onCreated.
            if (activity == null) return;

            CallLibsPermissionUtil.onRequestPermissionsResult(activity, permissionOptions, requestCode, permissions, grantResults);
        } catch (Exception ex) {
            ex.printStackTrace();
            CallLibs.get().getFirebaseTracker().logNonFatalException(ex);
        }
    }

    public void onDestroy() {
        // Clears any pending dialer request and unregisters from EventBus so no events reach this
        // view afterwards; then destroys both ad loaders.
        requestDialerOnResume = false;

        CallRecorder.get().setAppLive(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (itPlayRecordObj != null) {
            itPlayRecordObj.destroy();
        }

        if (ntHomeObj != null) {
            ntHomeObj.destroy();
        }
    }

    public void onPause() {
        // Only records the paused state, which the permission dialog's dismiss listener uses to
        // postpone the dialer request.
        onActivityPaused = true;
    }
}
