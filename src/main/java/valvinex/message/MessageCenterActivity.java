/*
 * Lists stored messages in a vertical RecyclerView, swapping between the list and an empty
 * placeholder as the adapter reports its contents. The read-all and delete-all menu items are
 * hidden while the list is empty. onCreate fills the ad slot, binds the views, builds the delete
 * dialog and registers a local broadcast receiver that reloads the adapter. Last, it handles a
 * launch from a notification: it records tracking events, marks the message read, and opens it in
 * a video dialog for YouTube deep links or in a detail dialog otherwise. Back after such a launch
 * goes to the host activity class configured in MessageCenter.
 */
package valvinex.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.MessageActions;
import unnamed.MessageAdapter;
import unnamed.MessageBaseActivity;
import unnamed.MessageCenter;
import unnamed.MessageDatabase;
import unnamed.MessageDetailDialog;
import unnamed.MessageTracker;
import unnamed.Message;
import unnamed.SwipeDeleteCallback;
import unnamed.VideoDialog;
import unnamed.ViewLoader;

public class MessageCenterActivity extends MessageBaseActivity {
    private final String tag = MessageCenterActivity.class.getSimpleName();
    private View emptyView;
    private AlertDialog deleteDialog;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private MessageDetailDialog popupNotice;
    private VideoDialog bannerNotice;
    /**
     * Read from the "from_noti" launch extra. It decides whether back goes to the configured host
     * activity.
     */
    private boolean fromNotification;

    // Override methods ---------------------------------------------------------------------------

    @Override
    public String getToolbarTitle() {
        return getString(R.string.msc_center_toolbar_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.msc_activity_message_center;
    }

    @Override
    public void onBackPressed() {
        // When the host class is null, or the screen was opened normally, back keeps the default
        // behaviour.
        Class<?> activityCls = MessageCenter.getInstance(this).getActivityClass();
        if (fromNotification && activityCls != null) {
            Intent intent = new Intent(this, activityCls);
            // CLEAR_TOP means that if the host activity is already in the task, the activities
            // above it are closed rather than a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews creates the adapter that the delete dialog, the refresh receiver and the
        // notification handling all use, so it has to run before them.
        loadAd();
        bindViews();
        buildDeleteDialog();
        registerRefreshReceiver();
        handleNotificationIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.msc_menu_toolbar_center, menu);
        // The two bulk actions show only while the list is visible. The show methods call
        // invalidateOptionsMenu, so this check runs again after every swap.
        boolean visible = emptyView.getVisibility() != View.VISIBLE;
        menu.findItem(R.id.msc_menu_delete_all).setVisible(visible);
        menu.findItem(R.id.msc_menu_read_all).setVisible(visible);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Removes the same receiver instance registered in onCreate, so no reload reaches the
        // adapter after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.msc_menu_read_all) {
            // The two menu checks are separate ifs, and the item is still passed on to the
            // superclass.
            adapter.markAllRead();
        }

        if (id == R.id.msc_menu_delete_all) {
            // Deleting everything waits for confirmation. Only the dialog's positive button calls
            // adapter.deleteAll.
            deleteDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Open dialogs are dismissed only when the pause is not part of finishing or destroying.
        // Both branches still call super.onPause.
        if (!isFinishing() && !isDestroyed()) {
            if (deleteDialog != null && deleteDialog.isShowing())
                deleteDialog.dismiss();

            if (popupNotice != null) {
                popupNotice.dismiss();
            }

            if (bannerNotice != null) {
                bannerNotice.dismiss();
            }

            super.onPause();
        } else {
            super.onPause();
        }
    }

    // Class methods -------------------------------------------------------------------------------

    private void bindViews() {
        recyclerView = findViewById(R.id.msc_center_rv_message);
        emptyView = findViewById(R.id.layout_empty);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        adapter = new MessageAdapter(this);
        // The adapter reports through this listener when it becomes empty or non-empty, so the
        // visibility swap follows swipes, bulk deletes and reloads.
        adapter.setListener(new MessageAdapter.Listener() {
            @Override
            public void onEmpty() {
                showEmptyState();
            }

            @Override
            public void onNotEmpty() {
                showList();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Swipe gestures on rows go to SwipeDeleteCallback, which works on the same adapter.
        new ItemTouchHelper(new SwipeDeleteCallback(adapter)).attachToRecyclerView(recyclerView);
        // Sets the starting visibility from the adapter's current item count.
        updateEmptyState();
    }

    private void loadAd() {
        ViewGroup adViewParent = findViewById(R.id.msc_center_layout_ad);

        // The ad container goes to the view loader set on MessageCenter. With no loader set, the
        // container stays as laid out.
        ViewLoader viewLoader = MessageCenter.getInstance(this).getViewLoader();
        if (viewLoader != null) {
            viewLoader.load(adViewParent);
        }
    }

    private void registerRefreshReceiver() {
        // The filter action is MessageCenterService's simple class name, so any local broadcast
        // with that action triggers a reload.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter(MessageCenterService.class.getSimpleName()));
    }

    private void buildDeleteDialog() {
        deleteDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.msc_delete_dialog_title)
                .setMessage(R.string.msc_delete_dialog_message)
                .setNegativeButton(R.string.msc_delete_dialog_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.msc_delete_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        adapter.deleteAll();
                    }
                })
                .create();
    }

    private void updateEmptyState() {
        // Any item at all shows the list, and zero shows the placeholder. The menu is then
        // refreshed again.
        if (adapter.getItemCount() > 0) {
            showList();
        } else {
            showEmptyState();
        }
        invalidateOptionsMenu();
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    /**
     * A field initializer, so the receiver exists before onCreate registers it and is the very
     * instance onDestroy unregisters.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.reload();
        }
    };

    private void handleNotificationIntent() {
        Intent intent = getIntent();
        // Returns early for a missing intent or an ordinary launch. In the ordinary case
        // fromNotification ends up false.
        if (intent == null) return;

        fromNotification = intent.getBooleanExtra("from_noti", false);

        if (!fromNotification) {
            return;
        }

        MessageTracker tracker = MessageCenter.getInstance(this).getTracker();
        if (tracker != null) {
            tracker.trackClick("MSC_NOTI_OPENED");
            tracker.trackOpen("MSC_FIRST_OPENED");
        }

        // The id comes from the "msc_id" extra, or 0 when it is absent, and is looked up in the
        // shared MessageDatabase.
        int messageId = intent.getIntExtra("msc_id", 0);
        MessageDatabase db = MessageDatabase.getInstance();
        Message message = db.getMessage(messageId);

        // A message with an empty body stays unread and no dialog is shown.
        if (TextUtils.isEmpty(message.getBody())) {
            return;
        }

        message.setRead(true);
        db.markRead(message);
        // Reloads after marking read so the list shows the new read state.
        adapter.reload();

        String deepLink = message.getDeepLink();

        // A non-empty YouTube deep link gets the video dialog. Any other link, or none, gets the
        // detail dialog, which is skipped if the activity is already finishing or destroyed.
        if (!TextUtils.isEmpty(deepLink) && MessageActions.isYoutubeUrl(deepLink)) {
            bannerNotice = new VideoDialog(this, message);
            bannerNotice.show();
        } else {
            if (isFinishing() || isDestroyed()) return;
            popupNotice = new MessageDetailDialog(this, message);
            popupNotice.show();
        }
    }
}
