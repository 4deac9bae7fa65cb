/*
 * Plays one saved call recording and lists the other recordings for the same number so the user
 * can switch between them, step through them, seek and delete. initViews reads the Call extra and
 * prepares a MediaPlayer on the path from getContactName. It then fills the labels, starts a
 * background RefreshTask and builds the adapter over callList. RefreshTask later copies the loaded
 * calls into that same list on the main thread, and refreshCalls redraws it. playingCallId,
 * matched against each call's getDirection value, marks the current recording for next, previous,
 * lock and delete. progressUpdater reposts itself through handler while playback runs, and
 * onDestroy nulls handler and mediaPlayer.
 */
package app.feature.playrecord;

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

import app.base.BaseActivity;
import app.model.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.AvatarUtils;
import unnamed.CallDatabase;
import unnamed.CallListChangedEvent;
import unnamed.CallStateListener;
import unnamed.DebugLog;
import org.greenrobot.eventbus.EventBus;
import unnamed.RecordActionHandler;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastHelper;

public class PlayRecordActivity extends BaseActivity implements CallStateListener, SeekBar.OnSeekBarChangeListener {

	@BindView(R.id.text_duration) public TextView tvDuration;
	@BindView(R.id.seek_bar_duration) public SeekBar sbDuration;
	@BindView(R.id.text_current_duration) public TextView tvCurrentDuration;
	@BindView(R.id.btn_play_pause) public ImageView btPlayPause;
	@BindView(R.id.text_people_name) public TextView tvPeopleName;
	@BindView(R.id.iv_people) public CircleImageView circleImageView;
	@BindView(R.id.rv_call) public RecyclerView recyclerView;

	public Handler handler = new Handler();
	public CallDetailAdapter adapter;
	/**
	 * Matched against Call.getDirection() to find the current recording in callList.
	 */
	public int playingCallId;
	public List<Call> callList = new ArrayList<>();
	/**
	 * Hand-off slot written by the background load and read on the main thread; volatile so the
	 * main thread sees the list the worker stored.
	 */
	private volatile List<Call> loadedCallList;
	public MediaPlayer mediaPlayer;
	/**
	 * Row whose action dialog is open; the dialog callbacks replace or remove the entry at this
	 * index.
	 */
	public int selectedIndex;
	public String phoneNumber;
	public String filePath;
	/**
	 * Set when a list-changed event arrives while this activity is not the task root; onResume
	 * then reloads.
	 */
	public boolean pendingRefresh;


	@Override
	public void initViews(Bundle savedInstanceState) {
		// EventBus throws if the same subscriber registers twice, so the check makes a repeated
		// call harmless.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Call call = getIntent().getParcelableExtra("call");
		if (call == null) {
			Toast.makeText(this, R.string.msg_error_about, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The getContactName value is used as the recording's file path; if no file exists there,
		// a CallListChangedEvent is posted and the screen closes.
		File file = new File(call.getContactName());
		if (file.exists()) {
			playingCallId = call.getDirection();
			phoneNumber = call.getFilePath();
			filePath = call.getContactName();
			// The player must be prepared before the duration labels below read it; if it cannot
			// be, the screen closes before those reads.
			preparePlayer();
			if (isFinishing()) return;
			updatePeopleName(call);
			// The avatar URI is stored in preferences keyed by phone number; an unreadable URI is
			// only logged and the default image stays.
			String avatarUri = AvatarUtils.getPreferences(this).getString(phoneNumber, null);
			if (avatarUri != null) {
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(avatarUri));
					if (bitmap != null) circleImageView.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tvDuration.setText(AvatarUtils.formatDuration(mediaPlayer.getDuration()));
			sbDuration.setOnSeekBarChangeListener(this);
			// The adapter built below wraps this same callList, so the rows loaded by this task
			// appear once onPostExecute refills the list and refreshCalls notifies the adapter.
			reloadRecords();
			setupRecyclerView();
			tvCurrentDuration.setText(AvatarUtils.formatDuration(mediaPlayer.getCurrentPosition()));
			// A freshly prepared player has not been started, so this normally takes the else
			// branch, which needs the adapter created just above.
			if (mediaPlayer.isPlaying()) {
				btPlayPause.setImageResource(R.drawable.ic_play);
			} else {
				btPlayPause.setImageResource(R.drawable.ic_pause);
				adapter.setPlaying(false);
			}
		} else {
			ToastHelper.showRes(this, R.string.msg_error_file_has_deleted);
			EventBus.getDefault().post(new CallListChangedEvent());
			finish();
		}
	}

	public final void preparePlayer() {
		mediaPlayer = new MediaPlayer();
		// On completion the updater is stopped and the label and bar are pinned to the end, since
		// the last 200 ms tick may have fallen short of it.
		mediaPlayer.setOnCompletionListener(mp -> {
			stopProgressUpdates();
			tvCurrentDuration.setText(tvDuration.getText().toString());
			sbDuration.setProgress(sbDuration.getMax());
			btPlayPause.setImageResource(R.drawable.ic_pause);
			adapter.setPlaying(false);
		});
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			// The player is prepared but not started, so the updater's first run finds it not
			// playing and returns; nothing repeats until a start posts it again.
			startProgressUpdates();
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.show(this, getString(R.string.msg_error_play_record), Toast.LENGTH_SHORT);
			finish();
		}
	}

	// Refreshes the position label and seek bar every 200 ms while playback runs.
	public Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			// Returning without reposting ends the loop once playback pauses or completes.
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				return;
			}
			long duration = mediaPlayer.getDuration();
			long currentPosition = mediaPlayer.getCurrentPosition();
			tvCurrentDuration.setText(AvatarUtils.formatDuration(currentPosition));
			// AvatarUtils.toProgress converts the position and duration into the seek bar's
			// progress value.
			sbDuration.setProgress(AvatarUtils.toProgress(currentPosition, duration));
			if (handler != null) handler.postDelayed(this, 200);
		}
	};

	public final void reloadRecords() {
		new RefreshTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Runs on a background thread from RefreshTask and loads the calls into a separate list, which
	 * onPostExecute copies into callList, the adapter's list, on the main thread.
	 */
	public Void loadCallList() {
		DebugLog.trace();
		List<Call> calls = CallDatabase.getInstance(this).getCallsByNumber(phoneNumber);
		// Copied into a new list so the worker thread never writes to callList, which the adapter
		// reads on the main thread.
		loadedCallList = new ArrayList<>(calls);
		return null;
	}

	/**
	 * Takes the hand-off list and clears the slot, so a later call with no new load leaves
	 * callList untouched. The list is refilled in place so the list object given to the adapter
	 * stays the one being shown.
	 */
	private void applyLoadedCallList() {
		List<Call> loaded = loadedCallList;
		if (loaded == null) return;
		loadedCallList = null;
		if (callList == null) {
			callList = new ArrayList<>();
		}
		callList.clear();
		callList.addAll(loaded);
	}

	public final void setupRecyclerView() {
		adapter = new CallDetailAdapter(this, callList);
		adapter.setListener(new Listener());
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}

	@OnClick({R.id.btn_back, R.id.btn_pre, R.id.btn_play_pause, R.id.btn_next})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_back: finish(); break;
			case R.id.btn_pre: playPrevious(); break;
			case R.id.btn_play_pause:
				// After the toggle, the icon and the adapter flag follow the player's new state.
				if (mediaPlayer.isPlaying()) {
					btPlayPause.setImageResource(R.drawable.ic_pause);
					mediaPlayer.pause();
					stopProgressUpdates();
				} else {
					btPlayPause.setImageResource(R.drawable.ic_play);
					mediaPlayer.start();
					startProgressUpdates();
				}
				adapter.setPlaying(mediaPlayer.isPlaying());
				break;
			case R.id.btn_next: playNext(); break;
		}
	}

	/**
	 * Plays the call after the current one. The loop stops one short of the end, so nothing
	 * happens on the last item or when the current id is absent. Example: size 3, current at index
	 * 2, i runs 0..1, no match.
	 */
	public final void playNext() {
		int size = callList.size();
		for (int i = 0; i < size - 1; i++) {
			if (callList.get(i).getDirection() == playingCallId) {
				int next = i + 1;
				playRecordAt(next);
				return;
			}
		}
	}

	public void refreshCalls() {
		// An empty list after a reload or an update closes the screen.
		if (adapter == null || adapter.getItemCount() <= 0) {
			finish();
			return;
		}
		// Locks each call whose id matches playingCallId and unlocks the rest, so
		// confirmDeleteRecord refuses to delete the playing one.
		for (Call call : callList) {
			boolean isCurrent = call.getDirection() == playingCallId;
			if (isCurrent) updatePeopleName(call);
			call.setLocked(isCurrent);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The scan starts at 1, so the first item has no previous and the call does nothing there.
	 */
	public final void playPrevious() {
		int size = callList.size();
		for (int i = 1; i < size; i++) {
			if (callList.get(i).getDirection() == playingCallId) {
				int prev = i - 1;
				playRecordAt(prev);
				return;
			}
		}
	}

	/**
	 * Any failure, including an out-of-range position, is caught and shown as a toast with the
	 * adapter set to not playing. If get succeeded, playingCallId already names the new call.
	 */
	public final void playRecordAt(int position) {
		try {
			Call call = callList.get(position);
			playingCallId = call.getDirection();
			if (call.isMarked()) AppSettings.clearMark(call.getDirection());
			String name = call.getFileName();
			// An empty name falls back to the getFilePath value, which initViews also uses as the
			// phone number.
			tvPeopleName.setText(TextUtils.isEmpty(name) ? call.getFilePath() : name);
			// reset() returns the player to its idle state, which setDataSource requires after an
			// earlier prepare.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(call.getContactName());
			mediaPlayer.prepare();
			mediaPlayer.start();
			if (handler != null) startProgressUpdates();
			playingCallId = call.getDirection();
			tvDuration.setText(AvatarUtils.formatDuration(mediaPlayer.getDuration()));
			btPlayPause.setImageResource(R.drawable.ic_play);
			for (Call call1 : callList) {
				boolean isCurrent = call1.getDirection() == playingCallId;
				call1.setLocked(isCurrent);
			}
			adapter.setPlaying(true);
		} catch (Exception e) {
			e.printStackTrace();
			adapter.setPlaying(false);
			ToastHelper.show(this, getString(R.string.msg_error_play_record), Toast.LENGTH_SHORT);
		}
	}

	public final void startProgressUpdates() {
		if (handler != null) handler.post(progressUpdater);
	}

	public final void updatePeopleName(Call call) {
		String name = call.getFileName();
		DebugLog.log(name);
		if (name == null) name = phoneNumber;
		tvPeopleName.setText(name);
		tvPeopleName.setSelected(true);
	}

	public final void stopProgressUpdates() {
		if (handler != null) handler.removeCallbacks(progressUpdater);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_play_record;
	}

	public final void confirmDeleteRecord(final int i) {
		selectedIndex = i;
		// selectedIndex is stored before the bounds check; an out-of-range index opens no dialog.
		if (i < 0 || i >= callList.size())
			return;
		final Call selectedCall = callList.get(i);
		new RecordActionHandler(this, callList, selectedCall) {

			@Override
			public boolean canDelete() {
				// The playing recording is the locked one (see refreshCalls and playRecordAt), so
				// it cannot be deleted here.
				return !selectedCall.isLocked();
			}

			@Override
			public String getCannotDeleteMessage() {
				return getString(R.string.msg_delete_record_playing);
			}

			@Override
			public void onRecordUpdated(Call call) {
				DebugLog.trace();
				callList.set(selectedIndex, call);
				refreshCalls();
			}

			@Override
			public void onRecordDeleted() {
				DebugLog.trace();
				// Removing the last remaining row closes the screen.
				callList.remove(selectedIndex);
				adapter.notifyDataSetChanged();
				if (callList.isEmpty())
					finish();
			}
		}.show();
	}

	public static void launch(Context context, Call call) {
		Intent intent = new Intent(context, PlayRecordActivity.class);
		intent.putExtra("call", call);
		context.startActivity(intent);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		stopProgressUpdates();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mediaPlayer != null) {
			// The bar's progress is converted back to a position with AvatarUtils.toPosition, and
			// both the label and the player are set to it.
			int current = AvatarUtils.toPosition(sbDuration.getProgress(), mediaPlayer.getDuration());
			tvCurrentDuration.setText(AvatarUtils.formatDuration(current));
			mediaPlayer.seekTo(current);
		}
		// Removing first keeps a second copy of progressUpdater from being queued; the new run
		// ends itself if the player is paused.
		stopProgressUpdates();
		startProgressUpdates();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		stopProgressUpdates();
		if (mediaPlayer != null) mediaPlayer.release();
		// With handler null, startProgressUpdates and any progressUpdater run still queued stop
		// posting.
		handler = null;
		mediaPlayer = null;
		super.onDestroy();
	}

	@Subscribe
	public void onRequireRefreshRecordLogEvent(CallListChangedEvent event) {
		// Reloads at once only when this activity is its task's root; otherwise the reload waits
		// for onResume.
		if (isTaskRoot()) {
			reloadRecords();
		} else {
			pendingRefresh = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingRefresh) reloadRecords();
	}


	private class Listener implements CallDetailAdapter.OnItemActionListener {

		@Override
		public void onItemClick(int position) {
			playRecordAt(position);
		}

		@Override
		public void onMoreClick(int position) {
			confirmDeleteRecord(position);
		}

	}


	/**
	 * Holds the activity weakly so a load still running does not keep a destroyed activity alive;
	 * both steps do nothing once the reference is cleared.
	 */
	public static class RefreshTask extends AsyncTask<Void, Void, Void> {

		public WeakReference<PlayRecordActivity> activityRef;

		public RefreshTask(PlayRecordActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public Void doInBackground(Void... params) {
			if (activityRef.get() != null) {
				return activityRef.get().loadCallList();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			if (activityRef.get() != null) {
				// Applied before refreshCalls so the redraw and the empty-list check see the new
				// data.
				activityRef.get().applyLoadedCallList();
				activityRef.get().refreshCalls();
			}
		}

	}

}
