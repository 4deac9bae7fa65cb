/*
 * Shows recorded calls from the call database as a list split into date headers, with the query
 * chosen by the fragment_id argument. onCreateView binds the views, and initViews builds the
 * shared list and both adapters, which every load and action method relies on. reloadData starts a
 * LoadDataTask that runs getData on a worker thread, then copies the calls into lstCall and passes
 * the sections to onDataLoaded on the main thread. The EventBus delete and refresh events only set
 * requireReloadData, which makes the next loadData query again instead of keeping the current
 * list.
 */
package net.valvinex.callrecorder.feature.main.fragment;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.helper.VNCharacterUtils;
import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.adapters.CrCallSectionAdapter;
import net.valvinex.callrecorder.base.CrConsts;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.event.CrDeleteCallEvent;
import net.valvinex.callrecorder.event.CrRequestShowInterAdEvent;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.event.CrSelectedItemChangedEvent;
import net.valvinex.callrecorder.feature.history.CrCallRecorderHistoryAdapter;
import net.valvinex.callrecorder.feature.playrecord.CrPlayRecordActivity;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.model.CrSection;
import net.valvinex.callrecorder.utils.CrBottomSheetHelper;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrPrefManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CrRecordLogFragment extends Fragment implements CrConsts {

    /**
     * Raised by the current task's onCancelled and reset by each new LoadDataTask; while it is
     * true, generateCallSections returns no sections.
     */
    private boolean dataLoadingTaskCancel;
    /**
     * Controls whether reloadData shows the swipe spinner; search turns it off, and only the
     * setter turns it back on.
     */
    private boolean showRefreshingProgress = true;
    private LoadDataTask loadDataTask;
    private List<CrCall> lstCall;
    private CrCallSectionAdapter callSectionAdapter;
    private String keyword;
    private CrCallRecorderHistoryAdapter callRecorderHistoryAdapter;

    /**
     * Index in lstCall of the row whose more-actions sheet was last opened; the sheet callbacks
     * and refreshListUiData read it after the click has returned.
     */
    private int itemPosition;
    private CrCall callForGetDetail;
    /**
     * Set by the bus events; loadData reloads while it is true even if lstCall already holds
     * calls.
     */
    private boolean requireReloadData;
    private TextView tvMsgEmptyData;
    private RecyclerView rvRecordLog;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Either one of the filter string ids tested in getData or one of the literals 12312 and 12315
     * handled there; any other value loads every call.
     */
    private int fragmentId;

    public CrRecordLogFragment() {
        // Required empty public constructor
    }

    /**
     * Each selected call leaves lstCall whether or not its file existed or was deleted, but its
     * played mark is cleared only when the file was actually deleted. Both posted events also
     * reach this registered fragment, so the next loadData queries the database again.
     */
    private void deleteSelectedCalls() {
        List<CrCall> lstCallTemp = getSelectedItem();
        // Delete file
        for (CrCall call : lstCallTemp) {
            File file = new File(call.getFilePath());
            if (file.exists()) {
                if (file.delete()) {
                    CrPrefManager.deletePlayedRecord(call.getId());
                }
            }
            lstCall.remove(call);
        }
        //refresh data
        refreshListUiData();
        //send event
        sendRefreshEvent();
        EventBus.getDefault().post(new CrDeleteCallEvent());
    }


    public void showDeleteSelectedCallDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.cr_action_delete)
                .setMessage(R.string.cr_confirm_delete_selected_record)
                .setPositiveButton(R.string.cr_dialog_btn_ok, (dialog, which) -> deleteSelectedCalls())
                .setNegativeButton(R.string.cr_dialog_btn_cancel, null)
                .create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        alertDialog.show();
    }

    private void sendRefreshEvent() {
        EventBus.getDefault().post(new CrRequireRefreshRecordLogEvent());
    }



    /**
     * Rebuilds the headers from lstCall, first storing call at itemPosition when one is given. An
     * empty result shows the message and hides the list, but a non-empty one never shows the list
     * again; reloadData and onDataLoaded do that. Sections also come back empty while the fragment
     * is detached or after a cancelled load, and that shows the message even if calls remain.
     */
    private void refreshListUiData(CrCall call) {
        if (call != null) {
            lstCall.set(itemPosition, call);
        }
        List<CrSection> lstSections = generateCallSections(lstCall);
        callSectionAdapter.updateSections(lstSections.toArray(new CrSection[lstSections.size()]));
        callRecorderHistoryAdapter.notifyItemChanged(itemPosition);
        callSectionAdapter.notifyDataSetChanged();
        if (lstSections.isEmpty()) {
            tvMsgEmptyData.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private void refreshListUiData() {
        refreshListUiData(null);
    }


    ///////////////////////////////////////////////////////////////////////////
    /// LIFE CYCLE
    ///////////////////////////////////////////////////////////////////////////

    public static CrRecordLogFragment newInstance(String title, int fragmentId) {
        // initViews reads these keys back. Only the three-argument overload stores a call, and
        // getData needs that call for fragment id 12312.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("fragment_id", fragmentId);
        CrRecordLogFragment callRecorderFragment = new CrRecordLogFragment();
        callRecorderFragment.setArguments(bundle);
        return callRecorderFragment;
    }

    public static CrRecordLogFragment newInstance(String title, int fragmentId, CrCall call) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("fragment_id", fragmentId);
        bundle.putParcelable("call", call);
        CrRecordLogFragment callRecorderFragment = new CrRecordLogFragment();
        callRecorderFragment.setArguments(bundle);
        return callRecorderFragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws when a subscriber registers twice, so the check makes a repeated
        // onActivityCreated harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cr_fragment_record_log, null);
        bindViews(view);
        initViews();
        return view;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// BIND VIEWS
    ///////////////////////////////////////////////////////////////////////////

    private void bindViews(View view) {
        tvMsgEmptyData = view.findViewById(R.id.tv_msg_empty_data);
        rvRecordLog = view.findViewById(R.id.rv_record_log);
        refreshLayout = view.findViewById(R.id.refresh_layout);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// INIT VIEWS
    ///////////////////////////////////////////////////////////////////////////

    private void initViews() {
        // Without arguments nothing is wired: lstCall and both adapters stay null.
        Bundle arguments = getArguments();
        if (null == arguments) {
            return;
        }
        fragmentId = arguments.getInt("fragment_id");
        // The page title doubles as the empty-list message.
        tvMsgEmptyData.setText(arguments.getString("title"));

        callForGetDetail = arguments.getParcelable("call");

        // Pull-to-refresh always queries again, unlike loadData, which may keep the current list.
        refreshLayout.setOnRefreshListener(this::reloadData);
        refreshLayout.setColorSchemeResources(R.color.cr_colorPrimary);

        rvRecordLog.setHasFixedSize(true);
        rvRecordLog.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The history adapter and the sheet helper share this one list instance. reloadData and
        // onPostExecute clear and refill it rather than replace it, so the adapters keep seeing
        // the current calls.
        lstCall = new ArrayList<>();
        callRecorderHistoryAdapter = new CrCallRecorderHistoryAdapter(getActivity(), lstCall);
        callRecorderHistoryAdapter.setRecorderHistoryItemListener(new CrCallRecorderHistoryAdapter.RecorderHistoryItemListener() {
            @Override
            public void onItemClicked(int position) {
                try {
                    // position indexes lstCall; an out-of-range index lands in the catch below and
                    // is logged as a non-fatal exception instead of crashing.
                    CrCall call = lstCall.get(position);
                    CrPlayRecordActivity.start(requireContext(), call);
                    if (call.isNew()) {
                        CrPrefManager.savePlayedRecord(call.getId());
                    }
                    EventBus.getDefault().post(new CrRequestShowInterAdEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                    CallLibs.get().getFirebaseTracker().logNonFatalException(e);
                }
            }


            @Override
            public void onItemMoreActionClicked(int position) {
                try {
                    // Saved before the sheet opens because its edit and delete callbacks run later
                    // and use this field, not the click position.
                    itemPosition = position;
                    CrCall call = lstCall.get(position);
                    new CrBottomSheetHelper((AppCompatActivity) getActivity(), lstCall, call) {
                        @Override
                        public void reloadDataAfterEdited(CrCall call) {
                            CrLogUtils.showMethodName();
                            lstCall.set(itemPosition, call);
                            refreshListUiData();
                        }

                        @Override
                        public void reloadDataAfterDeleted() {
                            CrLogUtils.showMethodName();
                            // Removes by index, so itemPosition must still point at the same call
                            // when the sheet reports the deletion.
                            lstCall.remove(itemPosition);
                            refreshListUiData();
                        }
                    }.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    CallLibs.get().getFirebaseTracker().logNonFatalException(e);
                }
            }

            @Override
            public void onSelectItemChanged(int numberOfSelectedItem) {
                EventBus.getDefault().post(new CrSelectedItemChangedEvent(numberOfSelectedItem));
            }
        });

        callSectionAdapter = new CrCallSectionAdapter(getActivity(), callRecorderHistoryAdapter);
        rvRecordLog.setAdapter(callSectionAdapter);
        // Only the 12312 page loads on view creation; other pages wait for loadData or reloadData
        // to be called from outside.
        if (fragmentId == 12312) {
            loadData();
        }
    }

    public CrRecordLogFragment setShowRefreshingProgress(boolean showRefreshingProgress) {
        this.showRefreshingProgress = showRefreshingProgress;
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// DATA LOADER
    ///////////////////////////////////////////////////////////////////////////

    public void reloadData() {
        // Each call starts a fresh task and empties the list at once, so rows disappear until
        // onPostExecute refills them.
        if (loadDataTask != null) {
            if (loadDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                // A cancelled task gets onCancelled instead of onPostExecute, so its calls never
                // reach the list.
                loadDataTask.cancel(true);
            }
            loadDataTask = null;
        }
        // First, get data from db. Then group content by date (yearMonthDay)
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(showRefreshingProgress);
        tvMsgEmptyData.setVisibility(View.GONE);
        // The list is cleared here and refilled on the main thread from the calls the task loads
        // into its own list.
        lstCall.clear();
        // Selection and played marks are dropped because the row positions they refer to may
        // change with the new data.
        callRecorderHistoryAdapter.unSelectAll();
        callRecorderHistoryAdapter.clearPlayedRecords();
        // The constructor resets dataLoadingTaskCancel. Storing the new task here means the old
        // task's late onCancelled no longer matches loadDataTask and leaves the flag alone.
        loadDataTask = new LoadDataTask(this);
        // The pool executor lets this task run without queueing behind other AsyncTasks on the
        // default serial executor.
        loadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadData() {
        // Keeps a non-empty list when no event asked for a reload; a page already showing five
        // calls just stops the spinner.
        if (lstCall != null && !lstCall.isEmpty() && !requireReloadData) {
            refreshLayout.setRefreshing(false);
            return;
        }
        CrLogUtils.showMethodName();
        // Cleared before reloading, so an event that arrives during the load sets it again and
        // forces another reload next time.
        requireReloadData = false;
        reloadData();
    }

    @Subscribe
    public void onDeleteEvent(CrDeleteCallEvent event) {
        CrLogUtils.showMethodName();
        requireReloadData = true;
    }

    @Subscribe
    public void onRequireRefreshRecordLogEvent(CrRequireRefreshRecordLogEvent event) {
        CrLogUtils.showMethodName();
        requireReloadData = true;
    }

    /**
     * The task is static and holds a weak reference, so a long query does not keep a destroyed
     * fragment alive; each callback checks that the fragment still exists.
     */
    static class LoadDataTask extends AsyncTask<Void, Void, List<CrSection>> {

        private WeakReference<CrRecordLogFragment> weakReference;
        private final List<CrCall> loadedCalls = new ArrayList<>();

        LoadDataTask(CrRecordLogFragment callRecorderFragment) {
            weakReference = new WeakReference<>(callRecorderFragment);
            // Must happen before execution, because a flag left true by an earlier cancelled task
            // would make this task produce no sections.
            weakReference.get().dataLoadingTaskCancel = false;
        }

        @Override
        public List<CrSection> doInBackground(Void... voids) {
            if (weakReference.get() != null) {
                return weakReference.get().getData(loadedCalls);
            }
            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // A task replaced by reloadData is cancelled there, and its callback may arrive after
            // the new task has started; only the current task raises the flag.
            if (weakReference.get() != null && weakReference.get().loadDataTask == this) {
                weakReference.get().dataLoadingTaskCancel = true;
            }
        }

        @Override
        public void onPostExecute(List<CrSection> lstSections) {
            if (lstSections != null) {
                if (weakReference.get() != null && !weakReference.get().dataLoadingTaskCancel) {
                    weakReference.get().lstCall.clear();
                    weakReference.get().lstCall.addAll(loadedCalls);
                    weakReference.get().onDataLoaded(lstSections);
                }
            }
        }
    }

    /**
     * An empty result shows the message and leaves the section adapter unchanged. Otherwise the
     * headers are replaced and the played marks are cleared. The spinner stops in both cases.
     */
    private void onDataLoaded(List<CrSection> lstAllSections) {
        if (lstAllSections.isEmpty()) {
            tvMsgEmptyData.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            tvMsgEmptyData.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            callSectionAdapter.updateSections(lstAllSections.toArray(new CrSection[lstAllSections.size()]));
            callRecorderHistoryAdapter.clearPlayedRecords();
            callSectionAdapter.notifyDataSetChanged();
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Runs on the task's worker thread and fills the task's own list, which onPostExecute copies
     * into lstCall on the main thread.
     */
    public List<CrSection> getData(List<CrCall> calls) {
        // The first matching id wins. 12312 queries by the phone number of the call passed to
        // newInstance, 12315 queries by the keyword set in search, and an unmatched id loads every
        // call.
        if (fragmentId == 12312) {
            calls.addAll(CrCallRecorderDatabase.getInstance(getContext()).getListCallInfoByPhoneNumber(callForGetDetail.getPhoneNumber()));
        } else if (fragmentId == R.string.cr_incoming_calls) {
            calls.addAll(CrCallRecorderDatabase.getInstance(getContext()).getListIncomingCallInfo());
        } else if (fragmentId == R.string.cr_outgoing_calls) {
            calls.addAll(CrCallRecorderDatabase.getInstance(getContext()).getListOutgoingCallInfo());
        } else if (fragmentId == R.string.cr_favorite_calls) {
            calls.addAll(CrCallRecorderDatabase.getInstance(getContext()).getListFavoriteCallInfo());
        } else if (fragmentId == 12315) {
            calls.addAll(CrCallRecorderDatabase.getInstance(getContext()).findCallInfo(keyword));
        } else {
            calls.addAll(CrCallRecorderDatabase.getInstance(getContext()).getAllCallInfo());
        }
        return generateCallSections(calls);
    }


    /**
     * Emits one header per distinct getCreatedDay key, placed at the index of that day's first
     * call; keys A, A, B give headers at 0 and 2. A key that appears again later gets no new
     * header, so calls from one day must be adjacent. Only index 0 can read as today, when its key
     * equals today's yyyyMMdd string.
     */
    private List<CrSection> generateCallSections(List<CrCall> calls) {
        ArrayList<CrSection> lstSections = new ArrayList<>();
        // getString needs an attached fragment, and a cancelled load should yield nothing. The
        // same test inside the loop stops adding headers if either condition changes while the
        // worker runs.
        if (!isAdded() || dataLoadingTaskCancel) {
            return lstSections;
        }
        // SimpleDateFormat is not thread-safe, and this method runs on both the worker and the
        // main thread, so each call builds its own formatters.
        SimpleDateFormat smdfAll = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
        SimpleDateFormat smdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Map<String, Integer> map = new LinkedHashMap<>();
        if (calls == null || calls.isEmpty()) {
            return lstSections;
        }
        for (int i = 0; i < calls.size(); i++) {
            if (isAdded() && !dataLoadingTaskCancel) {
                CrCall call = calls.get(i);
                String key = call.getCreatedDay();
                if (map.get(key) == null) {
                    map.put(key, i);
                    if (i == 0 && smdf.format(new Date()).equals(key)) {
                        lstSections.add(new CrSection(i, getString(R.string.cr_today)));
                    } else {
                        lstSections.add(new CrSection(i, smdfAll.format(new Date(call.getCallAt()))));
                    }
                }
            }
        }
        return lstSections;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// SEARCH
    ///////////////////////////////////////////////////////////////////////////

    public void search(String query) {
        // The spinner stays off for this reload and every later one. The accent-free keyword
        // changes the results only when fragmentId is 12315.
        showRefreshingProgress = false;
        keyword = VNCharacterUtils.removeAccent(query);
        reloadData();
    }


    public void setCutMode(boolean isVisible) {

    }

    ///////////////////////////////////////////////////////////////////////////
    /// ACTIONS
    ///////////////////////////////////////////////////////////////////////////

    public void selectAll() {
        callRecorderHistoryAdapter.selectAll(lstCall);
        EventBus.getDefault().post(new CrSelectedItemChangedEvent(lstCall.size()));
        refreshListUiData();
    }


    public void unSelectAll() {
        callRecorderHistoryAdapter.unSelectAll();
        refreshListUiData();
    }


    public int getNumberOfSelectedItem() {
        if (callRecorderHistoryAdapter != null) {
            return callRecorderHistoryAdapter.numberOfSelectedItem();
        }
        return 0;
    }


    /**
     * True only when some but not all rows are selected: 3 of 10 gives true, while 0 of 10 and 10
     * of 10 give false.
     */
    public boolean canSelectAll() {
        int numberOfSelectedItem = getNumberOfSelectedItem();
        CrLogUtils.logI(String.valueOf(numberOfSelectedItem));
        return numberOfSelectedItem > 0 && numberOfSelectedItem < callRecorderHistoryAdapter.getItemCount();
    }

    private List<CrCall> getSelectedItem() {
        if (callRecorderHistoryAdapter == null) {
            return Collections.emptyList();
        }
        return callRecorderHistoryAdapter.getListItemSelected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
