/*
 * Shows recorded calls for one category in a RecyclerView grouped under headers, inside a
 * swipe-to-refresh layout. Arguments set by the factory methods pick the category. onCreateView
 * binds the views and wires the adapters through loadArguments. startLoading then runs a
 * RecordLoaderTask, which fills its own list off the main thread and copies it into the calls list
 * the adapter holds before showing the headers. Edits, deletions and selection changes work on
 * that same list and rebuild the headers through updateCall, while EventBus events only set
 * needsReload, which reloadIfNeeded acts on later.
 */
package app.feature.main.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feature.history.CallRecorderHistoryAdapter;
import app.feature.playrecord.PlayRecordActivity;
import app.model.Call;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import unnamed.CallActionDialog;
import unnamed.CallDatabase;
import unnamed.CallDeletedEvent;
import unnamed.CallStateListener;
import unnamed.AppSettings;
import unnamed.DebugLog;
import org.greenrobot.eventbus.EventBus;
import unnamed.HeaderAdapter;
import unnamed.HeaderItem;
import unnamed.PlayRecordEvent;
import unnamed.RequireRefreshEvent;
import unnamed.SelectionChangedEvent;
import org.greenrobot.eventbus.Subscribe;

public class RecordLogFragment extends Fragment implements CallStateListener {
    @BindView(R.id.tv_msg_empty_data)
    public TextView tvMsgEmptyData;
    @BindView(R.id.rv_record_log)
    public RecyclerView rvRecordLog;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout refreshLayout;

    /**
     * Index into calls of the item last opened for editing; the dialog callbacks and updateCall
     * read it after the click handler has returned.
     */
    public int selectedPosition;
    /**
     * Call passed in by newInstanceWithCall; loadRecords reads its file path when fragmentId is
     * 12312.
     */
    public Call call;

    /**
     * Assigned only in loadArguments and handed to the adapter there; after that it is only
     * cleared or edited in place, never replaced.
     */
    public List<Call> calls;
    public CallRecorderHistoryAdapter adapter;
    public HeaderAdapter headerAdapter;
    public int fragmentId;
    public String searchKey;

    public RecordLoaderTask loadTask;
    /**
     * Raised by the current task's onCancelled and reset by each new task's constructor;
     * buildDateHeaders and onPostExecute check it to drop a stale load.
     */
    public boolean cancelled;
    /**
     * Set by the EventBus handlers and consumed by reloadIfNeeded.
     */
    public boolean needsReload;
    /**
     * Whether startLoading shows the refresh spinner; search turns it off, and only
     * setShowProgress turns it back on, so loads after a search stay silent.
     */
    public boolean showProgress = true;

    public RecordLogFragment() {
        // Required empty public constructor
    }

    /**
     * The key is used by loadRecords only when fragmentId is 12315; any other id reloads its own
     * category and ignores it.
     */
    public void search(String key) {
        showProgress = false;
        searchKey = key;
        startLoading();

    }

    public boolean isSelectionValid() {
        int validCount = getSelectedCount();
        DebugLog.logValue(String.valueOf(validCount));
        // True only for a partial selection: with getItemCount() of 5, selecting 0 or 5 gives
        // false, and selecting 1 to 4 gives true.
        return validCount > 0 && validCount < adapter.getItemCount();
    }

    public int getSelectedCount() {
        return adapter != null ? adapter.getSelectedCount() : 0;
    }

    /**
     * Returns the adapter's selected calls, not the whole list, and an empty list before the
     * adapter exists.
     */
    public final List<Call> getAdapterCalls() {
        if (adapter == null) {
            return Collections.emptyList();
        }
        return adapter.getSelectedCalls();
    }

    public final void loadArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        // The id is either one of the string resource ids matched in loadRecords or a literal such
        // as 12312 or 12315; any other value loads all calls.
        fragmentId = args.getInt("fragment_id");
        tvMsgEmptyData.setText(args.getString("title"));

        call = args.getParcelable("call");

        // Pull-to-refresh always reloads and bypasses the check in reloadIfNeeded.
        refreshLayout.setOnRefreshListener(this::startLoading);
        refreshLayout.setColorSchemeResources(valvinex.exitad.R.color.colorPrimary);
        rvRecordLog.setHasFixedSize(true);
        rvRecordLog.setLayoutManager(new LinearLayoutManager(getActivity()));
        calls = new ArrayList<>();
        adapter = new CallRecorderHistoryAdapter(getActivity(), calls);
        adapter.setItemActionListener(new CallRecorderHistoryAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                DebugLog.logPosition(position);
                Call call = RecordLogFragment.this.calls.get(position);
                PlayRecordActivity.launch(requireContext(), call);
                // When a marked call is played, AppSettings is told its direction value.
                if (call.isMarked()) {
                    AppSettings.markCallAsPlayed(call.getDirection());
                }
                EventBus.getDefault().post(new PlayRecordEvent());
            }

            @Override
            public void onItemSelected(int position) {
                EventBus.getDefault().post(new SelectionChangedEvent(position));
            }

            @Override
            public void onItemEdit(int position) {
                DebugLog.logPosition(position);

                // Kept on the fragment because the dialog callbacks run later and read this field,
                // not the position argument.
                selectedPosition = position;
                Call call = RecordLogFragment.this.calls.get(position);
                new CallActionDialog((AppCompatActivity) getActivity(), RecordLogFragment.this.calls, call) {
                    @Override
                    public void onUpdated(Call call) {
                        DebugLog.logEvent();
                        // Replaces the edited call in place; refreshSelection then recomputes the
                        // header groups from the changed list.
                        RecordLogFragment.this.calls.set(selectedPosition, call);
                        refreshSelection();
                    }

                    @Override
                    public void onRemoved() {
                        DebugLog.logEvent();
                        // Removing shifts later indices down, so the headers are rebuilt from the
                        // shorter list.
                        RecordLogFragment.this.calls.remove(selectedPosition);
                        refreshSelection();
                    }
                }.show();
            }
        });

        headerAdapter = new HeaderAdapter(getActivity(), adapter);
        rvRecordLog.setAdapter(headerAdapter);

        // Only fragment id 12312 starts loading here; other ids start no load in this method.
        if (fragmentId == 12312) {
            reloadIfNeeded();
        }
    }

    public void reloadIfNeeded() {
        // Skips the load when calls already holds items and no event asked for a reload. An empty
        // list always reloads, so a category with no calls queries again each time.
        if (calls != null && !calls.isEmpty() && !needsReload) {
            refreshLayout.setRefreshing(false);
            return;
        }

        DebugLog.logEvent();
        // Cleared before loading so that events arriving during the load flag a further reload.
        needsReload = false;
        startLoading();
    }

    public final void refreshSelection() {
        updateCall(null);
    }

    /**
     * The old task is cancelled before the list is cleared; a cancelled task gets onCancelled
     * instead of onPostExecute, so its calls never reach the list.
     */
    public void startLoading() {
        // Cancel previous load task.
        if (loadTask != null) {
            // Only a running task is cancelled, with thread interruption; a pending or finished
            // task is just dropped.
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }

        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(showProgress);
        tvMsgEmptyData.setVisibility(View.GONE);
        // Cleared here and refilled on the main thread from the calls the task loads into its own
        // list; the adapter shares this list instance.
        calls.clear();
        // Selection is reset along with the emptied list so that no selection refers to old
        // positions.
        adapter.clearSelection();
        adapter.markAllRead();
        loadTask = new RecordLoaderTask(this);

        // Runs on the thread pool rather than AsyncTask's default serial executor, so this load
        // does not queue behind other tasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void notifyCallsUpdated() {
        // Restore selection
        adapter.restoreSelection(calls);
        // Here the event carries the list size, whereas onItemSelected sends a position.
        EventBus.getDefault().post(new SelectionChangedEvent(calls.size()));
        refreshSelection();
    }

    public final void postRequireRefresh() {
        EventBus.getDefault().post(new RequireRefreshEvent());
    }

    public void showDeleteDialog() {
        // Records are deleted only on OK; the cancel button has no listener and just dismisses the
        // dialog.
        android.app.AlertDialog dialog = new android.app.AlertDialog
                .Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.action_delete)
                .setMessage(R.string.confirm_delete_selected_record)
                .setPositiveButton(R.string.dialog_btn_ok, (di, which) -> deleteSelectedRecords())
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .create();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    public void clearSelection() {
        adapter.clearSelection();
        refreshSelection();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The check stops a repeated onActivityCreated from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the XML root are not applied; the
        // lint suppression covers this.
        View view = inflater.inflate(R.layout.fragment_record_log, null);
        // Must run before loadArguments, which uses the bound views at once.
        ButterKnife.bind(this, view);
        loadArguments();
        return view;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * fragmentId selects the category in loadRecords; with no call argument, call stays null,
     * which id 12312 would dereference there.
     */
    public static RecordLogFragment newInstance(String title, int fragmentId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("fragment_id", fragmentId);
        RecordLogFragment fragment = new RecordLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static RecordLogFragment newInstanceWithCall(String title, int fragmentId, Call call) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("fragment_id", fragmentId);
        args.putParcelable("call", call);
        RecordLogFragment fragment = new RecordLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void onDeleteEvent(CallDeletedEvent event) {
        DebugLog.logEvent();
        needsReload = true;
    }

    @Subscribe
    public void onRequireRefreshRecordLogEvent(RequireRefreshEvent event) {
        DebugLog.logEvent();
        needsReload = true;
    }

    public final void deleteSelectedRecords() {
        for (Call call : getAdapterCalls()) {
            // The file path comes from getContactName. Settings change only when the file exists
            // and is deleted, but the call leaves the list in every case.
            File file = new File(call.getContactName());
            if (file.exists()) {
                if (file.delete()) {
                    AppSettings.removeCallFromSettings(call.getDirection());
                }
            }
            // Removed by equality rather than position, so positions shifting during the loop do
            // not matter.
            calls.remove(call);
        }
        refreshSelection();
        postRequireRefresh();
        // Both events reach every registered subscriber, this fragment included, which sets its
        // own needsReload.
        EventBus.getDefault().post(new CallDeletedEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds one header per day, placed at the position of the first call of that day.
     */
    public final List<HeaderItem> buildDateHeaders(List<Call> calls) {
        List<HeaderItem> sizeHeaders = new ArrayList<>();
        // Returns no headers when the fragment is detached, since getString below needs it
        // attached, or when the current load was cancelled.
        if (!isAdded() || cancelled) {
            return sizeHeaders;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
        SimpleDateFormat todayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        LinkedHashMap<String, Integer> headerItems = new LinkedHashMap<>();
        if (calls != null && !calls.isEmpty()) {
            for (int i = 0; i < calls.size(); i++) {
                // Checked for each item because this runs on the loader's worker thread, and the
                // fragment may detach or be cancelled mid-loop; the remaining items are then
                // skipped.
                if (!isAdded() || cancelled) {
                    continue;
                }
                Call call = calls.get(i);
                String mod = call.getNumber();

                // Items are grouped by getNumber(), and the first index of each distinct value
                // gets a header. For example, values A, A, B at indices 0, 1, 2 give headers at 0
                // and 2.
                if (headerItems.get(mod) == null) {
                    headerItems.put(mod, i);
                    // Only index 0 can take the today label, and only when its value equals
                    // today's date formatted as yyyyMMdd; every other header shows that call's
                    // start time as a full date.
                    if (i == 0 && todayFormat.format(new Date()).equals(mod)) {
                        sizeHeaders.add(new HeaderItem(i, getString(R.string.today)));
                    } else {
                        sizeHeaders.add(new HeaderItem(i, sdf.format(new Date(call.getStartTime()))));
                    }
                }
            }
        }
        return sizeHeaders;
    }

    /**
     * Loads the calls of this fragment's category into the task's own list, on its worker thread;
     * onPostExecute copies them into the shared list on the main thread.
     *
     * @return header items
     */
    public List<HeaderItem> loadRecords(List<Call> calls) {
        // Runs on the worker thread. The calls parameter shadows the field, so results go into the
        // task's own list, not the shared one.
        switch (fragmentId) {
            case 12312:
                calls.addAll(CallDatabase.getInstance(getContext()).getCallsByFilePath(call.getFilePath()));
                break;

            // These cases reuse string resource ids as category keys, so the id given to
            // newInstance is the matching string resource.
            case R.string.incoming_calls:
                calls.addAll(CallDatabase.getInstance(getContext()).getIncomingCalls());
                break;

            case R.string.outgoing_calls:
                calls.addAll(CallDatabase.getInstance(getContext()).getOutgoingCalls());
                break;

            case R.string.favorite_calls:
                calls.addAll(CallDatabase.getInstance(getContext()).getFavoriteCalls());
                break;

            // Uses searchKey as set by search(); before any search it is null.
            case 12315:
                calls.addAll(CallDatabase.getInstance(getContext()).searchCalls(searchKey));
                break;

            default:
                calls.addAll(CallDatabase.getInstance(getContext()).getAllCalls());
                break;
        }
        return buildDateHeaders(calls);
    }

    /**
     * Static and holding the fragment weakly, so a load in flight does not keep a destroyed
     * fragment alive; once the fragment is collected, every callback does nothing.
     */
    public static class RecordLoaderTask extends AsyncTask<Void, Void, List<HeaderItem>> {

        public WeakReference<RecordLogFragment> fragmentRef;
        /**
         * Filled on the worker thread and read on the main thread only after the background work
         * has finished, so the shared calls list is not touched off the main thread.
         */
        public final List<Call> loadedCalls = new ArrayList<>();

        public RecordLoaderTask(RecordLogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            // Resets the flag for this load; an older task's onCancelled can no longer raise it,
            // because that task is no longer loadTask.
            fragment.cancelled = false;
        }

        @Override
        public List<HeaderItem> doInBackground(Void... voids) {
            if (fragmentRef.get() != null) {
                return fragmentRef.get().loadRecords(loadedCalls);
            }
            // A null result makes onPostExecute skip showing anything.
            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // A task replaced by startLoading is cancelled there, and its callback may arrive
            // after the new task has started; only the current task raises the flag.
            if (fragmentRef.get() != null && fragmentRef.get().loadTask == this) {
                fragmentRef.get().cancelled = true;
            }
        }

        @Override
        public void onPostExecute(List<HeaderItem> sizeHeaders) {
            if (sizeHeaders != null && fragmentRef.get() != null && !fragmentRef.get().cancelled) {
                // Clearing and refilling keeps the same list instance that the adapter holds.
                fragmentRef.get().calls.clear();
                fragmentRef.get().calls.addAll(loadedCalls);
                fragmentRef.get().showItems(sizeHeaders);
            }
        }
    }

    public final void showItems(List<HeaderItem> sizeHeaders) {
        // Empty headers, from no calls or from a detached fragment, show the empty message instead
        // of the list.
        if (sizeHeaders.isEmpty()) {
            tvMsgEmptyData.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            tvMsgEmptyData.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            headerAdapter.setItems(sizeHeaders.toArray(new HeaderItem[sizeHeaders.size()]));
            adapter.markAllRead();
            headerAdapter.notifyDataSetChanged();
        }
        // The spinner stops in both branches.
        refreshLayout.setRefreshing(false);
    }

    public final void updateCall(Call call) {
        if (call != null) {
            // Only a non-null call replaces the item at selectedPosition; refreshSelection passes
            // null, so then only the headers are rebuilt.
            calls.set(selectedPosition, call);
        }
        List<HeaderItem> sizeHeaders = buildDateHeaders(calls);
        headerAdapter.setItems(sizeHeaders.toArray(new HeaderItem[sizeHeaders.size()]));
        adapter.notifyItemChanged(selectedPosition);
        headerAdapter.notifyDataSetChanged();
        // Only switches to the empty view. A non-empty result leaves visibility unchanged, so
        // leaving the empty state takes a full load through showItems.
        if (sizeHeaders.isEmpty()) {
            tvMsgEmptyData.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this so it can be chained after a factory method.
     */
    public RecordLogFragment setShowProgress(boolean show) {
        showProgress = show;
        return this;
    }
}
