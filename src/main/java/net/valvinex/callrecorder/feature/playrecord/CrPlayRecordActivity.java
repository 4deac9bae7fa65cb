/*
 * Plays one recorded call file and lists the other recordings for the same phone number so the
 * user can switch between them. initViews reads the CrCall extra, prepares a MediaPlayer on its
 * file and builds the adapter over the shared callList. It then starts GetDataTask: getData loads
 * the number's calls on a pool thread into loadedCallList, and onPostExecute copies them into
 * callList on the main thread and refreshes the list. While the player runs,
 * updateDurationRunnable reposts itself through the handler to move the seek bar. callId marks the
 * current record for selection and next/previous; onDestroy releases the player and nulls the
 * handler so later posts do nothing.
 */
package net.valvinex.callrecorder.feature.playrecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.base.CrBaseActivity;
import net.valvinex.callrecorder.base.CrConsts;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrBottomSheetHelper;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.callrecorder.utils.CrToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CrPlayRecordActivity extends CrBaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, CrConsts {

    /**
     * Key for both the history query in getData and the stored contact photo URI.
     */
    private String phoneNumber;
    private String filePath;
    /**
     * Id of the record now loaded in the player; selection marks, next and previous all locate the
     * current item by this id rather than by position.
     */
    private int callId;
    /**
     * Set when a refresh event arrives while this activity is not the task root, so onResume
     * reloads; nothing shown resets it, so each later resume reloads again.
     */
    private boolean requireRefreshData;

    private TextView tvDuration, tvCurrentDuration;
    private SeekBar sbDuration;
    private ImageView btPlayPause;
    private TextView tvPeopleName;
    private RecyclerView recyclerView;
    private CircleImageView circleImageView;
    private MediaPlayer mediaPlayer;
    /**
     * Hand-off slot between the background getData and the main-thread applyLoadedCallList;
     * volatile so the list written on the pool thread is visible on the main thread.
     */
    private volatile List<CrCall> loadedCallList;

    /**
     * Remembered so the bottom-sheet callbacks, which run later, replace or remove the same index
     * that was tapped.
     */
    public int itemMorePosition;
    public CrCallDetailAdapter callDetailAdapter;
    public Handler handler = new Handler();
    /**
     * One instance shared with the adapter and the bottom-sheet helper; it is refilled in place
     * rather than replaced so they keep seeing the current data.
     */
    public List<CrCall> callList = new ArrayList<>();

    /**
     * The extra key "call" must match the one read by getParcelableExtra in initViews.
     */
    public static void start(Context context, CrCall crCall) {
        Intent intent = new Intent(context, CrPlayRecordActivity.class);
        intent.putExtra("call", crCall);
        context.startActivity(intent);
    }

    /**
     * initViews and the player callbacks use these fields, so the views must be bound before they
     * run.
     */
    @Override
    public void bindViews() {
        tvDuration = findViewById(R.id.text_duration);
        tvCurrentDuration =  findViewById(R.id.text_current_duration);
        sbDuration =  findViewById(R.id.seek_bar_duration);
        btPlayPause =  findViewById(R.id.btn_play_pause);
        btPlayPause.setOnClickListener(this);
        tvPeopleName =  findViewById(R.id.text_people_name);
        circleImageView =  findViewById(R.id.iv_people);
        recyclerView =  findViewById(R.id.rv_call);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_pre).setOnClickListener(this);
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        // On completion the text and bar are pinned to the end: elapsed time is set to the total
        // text and progress to the maximum, and periodic updates stop.
        mediaPlayer.setOnCompletionListener(mp -> {
            removeCallBack();
            tvCurrentDuration.setText(tvDuration.getText().toString());
            sbDuration.setProgress(sbDuration.getMax());
            btPlayPause.setImageResource(R.drawable.cr_ic_pause);
            callDetailAdapter.playing(false);
        });
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so getDuration and getCurrentPosition in initViews can be
            // read right after this returns. If it throws, the screen closes before those reads.
            mediaPlayer.prepare();
            // The player is prepared but not started, so this single post finds isPlaying false
            // and does not repost.
            updateDurationHandler();
        } catch (Exception e) {
            e.printStackTrace();
            CrToastUtils.show(this, getString(R.string.cr_msg_error_play_record), Toast.LENGTH_SHORT);
            finish();
        }
    }

    private void removeCallBack() {
        if (handler != null) handler.removeCallbacks(updateDurationRunnable);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        CrCall crCall = intent.getParcelableExtra("call");
        if (crCall == null) {
            Toast.makeText(this, R.string.cr_msg_error_about, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        File file = new File(crCall.getFilePath());
        if (!file.exists()) {
            CrToastUtils.show(this, R.string.cr_msg_error_file_has_deleted);
            // The missing file is announced through EventBus before closing; this activity is
            // already registered, so it receives the event too.
            EventBus.getDefault().post(new CrRequireRefreshRecordLogEvent());
            finish();
            return;
        }

        callId = crCall.getId();
        phoneNumber = crCall.getPhoneNumber();
        filePath = crCall.getFilePath();
        initMediaPlayer();
        // initMediaPlayer calls finish on failure; continuing would query an unprepared player.
        if (isFinishing()) return;
        showPeopleName(crCall);

        String storedUriString = CrCallRecorderUtils.getContactPhotoPrefs(this)
                .getString(phoneNumber, null);
        Bitmap bitmap;
        if (storedUriString != null) {
            try {
                // Photo load failures leave the default image in place.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(storedUriString));
                if (bitmap != null) circleImageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tvDuration.setText(CrCallRecorderUtils.formatDuration(mediaPlayer.getDuration()));
        sbDuration.setOnSeekBarChangeListener(this);

        // onPostExecute is posted to this main thread, so it cannot run before initViews returns
        // and callDetailAdapter exists.
        runGetDataTask();

        showHistoryListCall();
        tvCurrentDuration.setText(CrCallRecorderUtils.formatDuration(mediaPlayer.getCurrentPosition()));
        // On first open the player was only prepared, so the else branch is the one taken.
        if (mediaPlayer.isPlaying()) {
            btPlayPause.setImageResource(R.drawable.cr_ic_play);
        } else {
            btPlayPause.setImageResource(R.drawable.cr_ic_pause);
            callDetailAdapter.playing(false);
        }
    }

    private void showPeopleName(CrCall crCall) {
        String peopleName = crCall.getPeopleName();
        CrLogUtils.logI(peopleName);
        // Only null falls back to the number here, while doOnItemClicked also falls back on an
        // empty name.
        if (peopleName == null) peopleName = phoneNumber;
        tvPeopleName.setText(peopleName);
        tvPeopleName.setSelected(true);
    }

    private void runGetDataTask() {
        new GetDataTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showHistoryListCall() {

        callDetailAdapter = new CrCallDetailAdapter(this, callList);
        callDetailAdapter.setItemClickedListener(new CrCallDetailAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int adapterPosition) {
                doOnItemClicked(adapterPosition);
            }

            @Override
            public void onItemMoreClicked(int adapterPosition) {
                doOnItemMoreClicked(adapterPosition);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(callDetailAdapter);
    }

    private void doOnItemMoreClicked(int adapterPosition) {
        itemMorePosition = adapterPosition;
        // The position is stored before the bounds check; out-of-range positions show no sheet.
        if (adapterPosition < 0 || adapterPosition >= callList.size()) return;
        CrCall call = callList.get(adapterPosition);
        CrBottomSheetHelper bottomSheetHelper = new CrBottomSheetHelper(this, callList, call) {

            @Override
            public String getCantDeleteMessage() {
                return CrPlayRecordActivity.this.getString(R.string.cr_msg_delete_record_playing);
            }

            @Override
            public boolean canDelete() {
                // && binds tighter than ||, so a record may be deleted when it is not the selected
                // one, or when it is the only one left.
                return !call.isSelected() || CrPlayRecordActivity.this.callList != null
                        && CrPlayRecordActivity.this.callList.size() == 1;
            }

            @Override
            public void reloadDataAfterEdited(CrCall crCall) {
                CrLogUtils.showMethodName();
                CrPlayRecordActivity.this.callList.set(CrPlayRecordActivity.this.itemMorePosition, crCall);
                CrPlayRecordActivity.this.reloadListCallView();
            }

            @Override
            public void reloadDataAfterDeleted() {
                CrLogUtils.showMethodName();
                // Removing the last record empties the list and closes the screen.
                CrPlayRecordActivity.this.callList.remove(CrPlayRecordActivity.this.itemMorePosition);
                CrPlayRecordActivity.this.callDetailAdapter.notifyDataSetChanged();
                if (CrPlayRecordActivity.this.callList.isEmpty()) {
                    CrPlayRecordActivity.this.finish();
                }
            }
        };
        bottomSheetHelper.show();
    }

    /**
     * Switches playback to callList[position]: the player is reset and re-prepared synchronously
     * on the new file, started, and then every item's selected flag is set by comparing ids with
     * callId. A bad index or any player failure lands in the catch, which marks the adapter as not
     * playing and shows an error toast.
     */
    private void doOnItemClicked(int position) {
        try {
            CrCall crCall = callList.get(position);
            // update id
            callId = crCall.getId();
            // A new record is remembered as played once it is opened.
            if (crCall.isNew()) {
                CrPrefManager.savePlayedRecord(crCall.getId());
            }
            String fileName = crCall.getPeopleName();
            if (TextUtils.isEmpty(fileName)) fileName = crCall.getPhoneNumber();
            tvPeopleName.setText(fileName);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(crCall.getFilePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // handler is null only after onDestroy, so no update is posted on a destroyed screen.
            if (handler != null) {
                updateDurationHandler();
            }
            callId = crCall.getId();
            tvDuration.setText(CrCallRecorderUtils.formatDuration(mediaPlayer.getDuration()));
            btPlayPause.setImageResource(R.drawable.cr_ic_play);

            for (CrCall call : callList) {
                boolean isCheck = call.getId() == callId;
                call.setSelected(isCheck);
            }

            callDetailAdapter.playing(true);
        } catch (Exception e) {
            e.printStackTrace();
            callDetailAdapter.playing(false);
            CrToastUtils.show(this, getString(R.string.cr_msg_error_play_record), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requireRefreshData) runGetDataTask();
    }

    @Subscribe
    public void onRequireRefreshRecordLogEvent(CrRequireRefreshRecordLogEvent event) {
        // When this activity is the task root the reload runs now; otherwise it waits for the next
        // onResume.
        if (isTaskRoot()) {
            runGetDataTask();
        } else {
            requireRefreshData = true;
        }
    }

    @Override
    public int onLayout() {
        return R.layout.cr_activity_play_record;
    }

    /**
     * Runs on the main thread and reposts itself every 200 ms only while playing, so pausing,
     * completion or a stopped player ends the loop without extra bookkeeping.
     */
    public Runnable updateDurationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                long duration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();
                tvCurrentDuration.setText(CrCallRecorderUtils.formatDuration(currentDuration));
                sbDuration.setProgress(CrCallRecorderUtils.calculateProgress(currentDuration, duration));
                if (handler != null) handler.postDelayed(this, 200);
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                nextRecord();
                break;
            case R.id.btn_pre:
                prevRecord();
                break;
            case R.id.btn_play_pause:
                // Pausing also removes the pending update; starting posts one, which keeps
                // reposting while playback continues.
                if (mediaPlayer.isPlaying()) {
                    btPlayPause.setImageResource(R.drawable.cr_ic_pause);
                    mediaPlayer.pause();
                    removeCallBack();
                } else {
                    btPlayPause.setImageResource(R.drawable.cr_ic_play);
                    mediaPlayer.start();
                    updateDurationHandler();
                }
                // The adapter is told the player's actual state after the toggle.
                callDetailAdapter.playing(mediaPlayer.isPlaying());
                break;
        }
    }

    /**
     * Scans only to size - 2, so the last item has no next; for ids [5, 7, 9] and callId 7 the
     * match is at i = 1 and item 2 plays, while callId 9 matches nothing and the call does
     * nothing.
     */
    private void nextRecord() {
        int size = callList.size();
        for (int i = 0; i < size - 1; i++) {
            CrCall crCall = callList.get(i);
            if (crCall.getId() == callId) {
                doOnItemClicked(i + 1);
                return;
            }
        }
    }

    /**
     * Mirror of nextRecord starting at index 1, so the first item has no previous; for ids [5, 7,
     * 9] and callId 7 item 0 plays.
     */
    private void prevRecord() {
        int size = callList.size();
        for (int i = 1; i < size; i++) {
            CrCall crCall = callList.get(i);
            if (crCall.getId() == callId) {
                doOnItemClicked(i - 1);
                return;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // ignore
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Updates stop while dragging so the runnable does not move the thumb under the finger.
        removeCallBack();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null) {
            int progress = sbDuration.getProgress();
            // The seek-bar progress is converted back into a position within the current file's
            // duration.
            int currentPosition = CrCallRecorderUtils.calculatePosition(progress, mediaPlayer.getDuration());
            tvCurrentDuration.setText(CrCallRecorderUtils.formatDuration(currentPosition));
            mediaPlayer.seekTo(currentPosition);
        }
        // Removing before posting keeps a single update chain; if the player is paused the posted
        // run finds it not playing and stops after one pass.
        removeCallBack();
        updateDurationHandler();
    }

    private void updateDurationHandler() {
        if (handler != null) handler.post(updateDurationRunnable);
    }

    /**
     * Re-marks the selected record by callId and refreshes the name from it; when the adapter has
     * no items the screen closes instead.
     */
    public void reloadListCallView() {
        if (callDetailAdapter != null && callDetailAdapter.getItemCount() > 0) {
            for (CrCall crCall : callList) {
                boolean check = crCall.getId() == callId;
                if (check) showPeopleName(crCall);
                crCall.setSelected(check);
            }
            callDetailAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**
     * This runs on a background pool thread from GetDataTask. Every call for phoneNumber is loaded
     * into a separate list, which onPostExecute copies into the shared list on the main thread
     * before refreshing the views.
     */
    public Void getData() {
        CrLogUtils.showMethodName();
        List<CrCall> listCallInfoByPhoneNumber = CrCallRecorderDatabase
                .getInstance(this).getListCallInfoByPhoneNumber(phoneNumber);
        loadedCallList = new ArrayList<>(listCallInfoByPhoneNumber);
        return null;
    }

    /**
     * Reading the volatile field once and clearing it means a second onPostExecute with no new
     * load returns early instead of reapplying stale data.
     */
    private void applyLoadedCallList() {
        List<CrCall> loaded = loadedCallList;
        if (loaded == null) return;
        loadedCallList = null;
        if (callList == null) callList = new ArrayList<>();
        // Cleared and refilled in place so the adapter, which holds this same list, sees the new
        // items after notifyDataSetChanged.
        callList.clear();
        callList.addAll(loaded);
    }

    @Override
    public void onDestroy() {
        // removeCallBack must run before handler is nulled, because it does nothing once handler
        // is null.
        EventBus.getDefault().unregister(this);
        removeCallBack();
        if (mediaPlayer != null) mediaPlayer.release();
        handler = null;
        mediaPlayer = null;
        super.onDestroy();
    }

    /**
     * Static with a WeakReference so a pending load does not keep the activity reachable;
     * doInBackground runs on the pool thread and onPostExecute on the main thread.
     */
    static class GetDataTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<CrPlayRecordActivity> activity;

        GetDataTask(CrPlayRecordActivity context) {
            activity = new WeakReference<>(context);
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (activity.get() != null) return activity.get().getData();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // If the activity has been collected in the meantime, the result is dropped.
            if (activity.get() != null) {
                activity.get().applyLoadedCallList();
                activity.get().reloadListCallView();
            }
        }
    }

}
