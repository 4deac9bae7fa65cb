/*
 * Shows one contact's call records in a RecyclerView, grouped under date header rows. updateList
 * flattens the incoming Record list into a mixed list of HeaderUI and Record entries, inserting a
 * header whenever dateId changes. getItemViewType reads each entry's info type, so
 * onCreateViewHolder and onBindViewHolder pick the matching holder and row setter. Clicks, long
 * clicks, share taps and play taps go to the CallsAdapterListener, and the adapter redraws the
 * affected row after finding its current position by record ID. setList rebuilds the grouped list
 * and refreshes every row.
 */
package il.co.dorvinor.callrecorder.yoni.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.Utils;
import il.co.dorvinor.callrecorder.yoni.interfaces.CallsAdapterListener;
import il.co.dorvinor.callrecorder.yoni.model.HeaderUI;
import il.co.dorvinor.callrecorder.yoni.model.InfoUI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProfileCallsAdapter extends RecyclerView.Adapter<ProfileCallsAdapter.ProfileViewHolder> {

	/**
	 * View type codes compared against InfoUI.getInfoType, so an entry whose info type is neither
	 * value gets no holder and is never bound.
	 */
	public static final int ITEM = 0, HEADER = 1;

	private Context context;

	/**
	 * Display list with headers and records interleaved; it is only ever assigned by updateList.
	 */
	private List<InfoUI> list;

	private CallsAdapterListener listener;

	/**
	 * updateList runs before context is set, which works because grouping never touches context.
	 */
	public ProfileCallsAdapter(Context context, List<Record> list, CallsAdapterListener listener) {
		updateList(list);

		this.context = context;
		this.listener = listener;
	}

	@Override
	public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ProfileViewHolder holder = null;
		if (viewType == ITEM) {
			View view = LayoutInflater.from(context).inflate(R.layout.call_row_profile, parent, false);
			holder = new RecordViewHolder(view);
		} else if (viewType == HEADER) {
			View view = LayoutInflater.from(context).inflate(R.layout.header_row, parent, false);
			holder = new HeaderViewHolder(view);
		}
		return holder;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(ProfileViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		if (viewType == ITEM) {
			setItemRow((RecordViewHolder) holder, position);
		} else if (viewType == HEADER) {
			setHeaderRow((HeaderViewHolder) holder, position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The entry's own info type decides the row kind, and onBindViewHolder casts on it, so an
		// entry whose type disagrees with its class fails that cast.
		return list.get(position).getInfoType();
	}

	private void setItemRow(RecordViewHolder holder, int position) {
		final Record record = (Record) list.get(position);
		holder.itemView.setActivated(record.isSelected());

		// Side padding is 7dp; the first row gets no top gap and every other row gets 10dp, e.g.
		// position 0 gives top 0 and position 3 gives 10dp converted to pixels.
		int padding = Utils.convertDpToPixel(7, context);
		int top = position == 0 ? 0 : 10;
		int topPadding = Utils.convertDpToPixel(top, context);
		int bottomPadding = 0;
		holder.itemView.setPadding(padding, topPadding, padding, bottomPadding);

		holder.itemView.setOnClickListener(view -> {
			// The row is redrawn only when the listener returns true, and its position is looked
			// up again at click time because the bound position can be stale after list changes.
			if(listener != null && listener.onRecordClicked(record, null, 0)){
				notifyItemChanged(getItemPosition(record));
			}
		});

		// A long press reports the record as selected and redraws its row so the activated state
		// shows. Returning false leaves the press unconsumed, so Android can still deliver the
		// ordinary click on release.
		holder.itemView.setOnLongClickListener(view -> {
			if(listener != null) listener.onRowSelected(record, true);
			notifyItemChanged(getItemPosition(record));

			return false;
		});

		holder.shareButton.setOnClickListener(view -> {
			if(listener != null) listener.onShareClicked(record);
		});

		holder.playButton.setOnClickListener(view -> {
			if(listener != null) listener.onPlayClicked(record);
		});

		String callTime = buildCallTime(record);
		holder.callTimer.setVisibility(View.VISIBLE);
		holder.timerIcon.setVisibility(View.VISIBLE);
		holder.callTimer.setText(callTime);
		// Only hour and minute of the start time are shown; the day appears in the section header
		// above.
		holder.callDate.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(record.getStartRecord()));
		// Any positive value counts as outgoing; zero or negative shows the incoming icon.
		if(record.isOutgoingCall() > 0){
			holder.stateIcon.setImageResource(R.drawable.out_call);
		} else {
			holder.stateIcon.setImageResource(R.drawable.in_call);
		}
	}

	/**
	 * Linear scan of the display list by record ID, skipping headers; returns -1 when no record
	 * with that ID is present.
	 */
	private int getItemPosition(Record rec){
		for(int i = 0; i < list.size(); i++){
			InfoUI info = list.get(i);
			if(info.getInfoType() == ITEM){
				Record record = (Record) info;
				int id = record.getID();
				if(id == rec.getID()){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Formats the start-to-end span as MM:SS, or HH:MM:SS from one hour up. Example: 3725000 ms
	 * gives 3725 s, so totalMinutes 62 and sec 5, then hour 1 and minutes 2, giving "01:02:05".
	 * Hours of 100 or more print all their digits.
	 */
	private String buildCallTime(Record rec){
		String callTimer = "00:00";
		String strSec = "";
		String strMin = "";
		String strHour = "";
		int recTime = 0;

		long startRecord = rec.getStartRecord();
		long endRecord = rec.getEndRecord();
		// Integer division drops partial seconds, so a 999 ms call gives 0 and the result stays
		// "00:00", as does any end earlier than start.
		long callTimeInSeconds = (endRecord - startRecord) / 1000;
		recTime = (int) callTimeInSeconds;

		if (recTime > 0) {

			int hour = 0;
			int min;
			int sec;

			int totalMinutes = recTime / 60;
			sec = recTime - totalMinutes * 60;
			if (totalMinutes >= 60) {
				hour = totalMinutes / 60;
				totalMinutes -= hour * 60;
			}

			if (totalMinutes > 0) {
				min = totalMinutes;

				if (min < 10) {
					strMin = "0" + min;
				} else {
					strMin = min + "";
				}
			} else {
				strMin = "00";
			}

			if (sec < 10) {
				strSec = "0" + sec;
			} else {
				strSec = sec + "";
			}

			if (hour > 0) {
				if (hour < 10) {
					strHour = "0" + hour;
				} else {
					strHour = hour + "";
				}
			}

			if(hour > 0) {
				callTimer = strHour + ":" + strMin + ":" + strSec;
			} else {
				callTimer = strMin + ":" + strSec;
			}
		}

		return callTimer;
	}

	private void setHeaderRow(HeaderViewHolder holder, int position) {
		// The header's activated state comes from isSectionSelected at the header's own position.
		holder.itemView.setActivated(isSectionSelected(position));

		HeaderUI record = (HeaderUI) list.get(position);
		String text = record.getText();
		holder.tvTitle.setText(text);
	}

	private boolean isSectionSelected(int position){
		InfoUI info = list.get(position);
		if(info instanceof Record){
			Record next = (Record) list.get(position);
			return next.isSelected();
		}
		return false;
	}

	/**
	 * The first record always gets a header; each later record gets one when its dateId differs
	 * from the record before. Example: dateIds [5,5,7] give Header, R, R, Header, R. Equal dateIds
	 * must be adjacent, or a date gets more than one header. Empty input yields an empty list with
	 * no header.
	 */
	private void updateList(List<Record> unSortedList) {
		List<InfoUI> sortedList = new ArrayList<>();

		int currentDateId = -1;
		for (int i = 0; i < unSortedList.size(); i++) {
			Record record = unSortedList.get(i);
			if (i == 0) sortedList.add(new HeaderUI(record.date));

			int nextDateId = record.dateId;
			if (currentDateId != nextDateId) {
				currentDateId = nextDateId;
				// For the first record the -1 start always differs, so this guard stops a second
				// header next to the one added above.
				if (i != 0)	sortedList.add(new HeaderUI(record.date));
			}
			sortedList.add(record);
		}

		list = sortedList;
	}

	/**
	 * Shared base so onCreateViewHolder can return either row kind through one type.
	 */
	public class ProfileViewHolder extends RecyclerView.ViewHolder {
		public ProfileViewHolder(View itemView) {
			super(itemView);
		}
	}

	public class HeaderViewHolder extends ProfileViewHolder {

		TextView tvTitle;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			tvTitle = itemView.findViewById(R.id.text_title);
		}
	}

	public class RecordViewHolder extends ProfileViewHolder {

		TextView callDate;
		TextView callTimer;
		ImageView playButton;
		ImageView shareButton;
		ImageView stateIcon;
		ImageView timerIcon;

		public RecordViewHolder(View itemView) {
			super(itemView);
			callDate = itemView.findViewById(R.id.call_date);
			callTimer = itemView.findViewById(R.id.timer);
			playButton = itemView.findViewById(R.id.play_button);
			shareButton = itemView.findViewById(R.id.share_button);
			stateIcon = itemView.findViewById(R.id.iv_call_type);
			timerIcon = itemView.findViewById(R.id.iv_timer);
		}
	}

	/**
	 * The old list is emptied, then replaced by the new grouped list, and a full refresh follows
	 * because every position may have moved.
	 */
	public void setList(List<Record> list){
		this.list.clear();
		updateList(list);
		notifyDataSetChanged();
	}

	/**
	 * Only rebinds every row; no record's selected flag changes here, so callers must reset those
	 * flags first.
	 */
	public void clearSelection(){
		notifyDataSetChanged();
	}
}
