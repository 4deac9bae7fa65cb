/*
 * Shows one filtered list of call records in a RecyclerView with sticky headers through a
 * CallsAdapter. newInstance stores the filter type in the arguments; onCreate reads it and asks
 * the hosting MainActivity for matching records, and onAttach takes the host as the
 * CallsAdapterListener, so the host must implement that interface. onViewCreated picks the
 * empty-state title and builds the adapter. The host then pushes new data through
 * refreshRecordsList, caller identities through setIdentifiedNumbers and selection resets through
 * clearSelections.
 */
package il.co.dorvinor.callrecorder.yoni.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvolin.grep.Person;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.activities.MainActivity;
import il.co.dorvinor.callrecorder.yoni.adapter.CallsAdapter;
import il.co.dorvinor.callrecorder.yoni.interfaces.CallsAdapterListener;
import il.co.dorvinor.callrecorder.yoni.views.EmptyFillerView;

import java.util.List;
import java.util.Map;

public class CallsFragment extends Fragment{

	private static final String FILTER_TYPE_KEY = "FILTER_TYPE_KEY";

	private Context context;

	/**
	 * Records for this tab, handed to the adapter at setup and later refilled in place by
	 * refreshRecordsList.
	 */
	private List<Record> dayHeaders;

	private View rootView;
	private RecyclerView rvRecords;
	private EmptyFillerView efvRecords;
	private CallsAdapter recordsAdapter;

	private int filterType;

	private CallsAdapterListener callsAdapterListener;

	public static CallsFragment newInstance(int filterType) {

		Bundle args = new Bundle();
		args.putInt(FILTER_TYPE_KEY, filterType);
		CallsFragment fragment = new CallsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the value set by newInstance; a fragment created without those arguments gets null
		// from getArguments() here.
		filterType = getArguments().getInt(FILTER_TYPE_KEY);
		MainActivity activity = (MainActivity) getActivity();
		// Records are fetched only when none are held yet and the host activity is available.
		if(dayHeaders == null && activity != null){
			dayHeaders = activity.getRecords(filterType);
		}
	}

	public int getFilterType() {
		return filterType;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.calls_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		rvRecords = rootView.findViewById(R.id.rv_calls);
		efvRecords = rootView.findViewById(R.id.efv_records);

		String emptyText;
		// Filter 0 gets the incoming-calls empty title and 2 the outgoing one; any other value
		// gets the general title.
		if(filterType == 0) {
			emptyText = getString(R.string.no_incoming_calls_title);
		} else if(filterType == 2){
			emptyText = getString(R.string.no_outgoing_calls_title);
		} else {
			emptyText = getString(R.string.no_calls_title);
		}
		efvRecords.setTitle(emptyText);

		setupRecyclerView();
	}

	private void setupRecyclerView() {
		recordsAdapter = new CallsAdapter(context, dayHeaders, callsAdapterListener);
		rvRecords.setAdapter(recordsAdapter);
		rvRecords.setLayoutManager(new LinearLayoutManager(context));
		rvRecords.setHasFixedSize(true);
		StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(recordsAdapter);
		rvRecords.addItemDecoration(headersDecor);
		// The empty view is shown only for a non-null empty list; a null list leaves it as laid
		// out.
		if(dayHeaders != null && dayHeaders.size() == 0){
			efvRecords.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// Throws ClassCastException if the host does not implement CallsAdapterListener.
		callsAdapterListener = (CallsAdapterListener) context;
	}

	public void setIdentifiedNumbers(Map<String, Person> identifiedNumbers){
		// Calls made before the view and adapter exist are ignored.
		if(recordsAdapter == null) return;
		recordsAdapter.setIdentifiedNumbers(identifiedNumbers);
	}

	// Update fragment records list
	public void refreshRecordsList(List<Record> asList) {
		if(asList != null) {
			// The list is refilled in place rather than replaced, so a reference taken from
			// getDayHeaders sees the new records.
			dayHeaders.clear();
			dayHeaders.addAll(asList);
		}
		recordsAdapter.setList(asList);
		if (dayHeaders.size() == 0) {
			efvRecords.setVisibility(View.VISIBLE);
			return;
		}
		efvRecords.setVisibility(View.GONE);
	}

	// Update fragment records list
	public void refreshRecordsList() {
		recordsAdapter.notifyDataSetChanged();
	}

	public void clearSelections(){
		// Selection flags are reset on the records first, then the adapter redraws to show it.
		for(Record rec : dayHeaders){
			rec.setSelected(false);
		}
		recordsAdapter.clearSelection();
	}

	public List<Record> getDayHeaders() {
		return dayHeaders;
	}

}
