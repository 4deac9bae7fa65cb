/*
 * A RecyclerView adapter that lists recorded calls for the playback screen. Each row shows either
 * its 1-based position or, for the selected call, a wave bar, plus the name or number, the time of
 * day, the duration, an optional note, a direction icon and a "new" badge. A single playing flag,
 * set through playing(), drives the wave bar of selected rows. Row and "more" clicks are passed to
 * OnItemClickedListener using the position captured at bind time.
 */
package net.valvinex.callrecorder.feature.playrecord;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.callrecorder.utils.CrUtils;
import net.valvinex.callrecorder.views.CrWaveBar;

public class CrCallDetailAdapter extends RecyclerView.Adapter<CrCallDetailAdapter.ViewHolder> {

  private Context context;
  private List<CrCall> lstCall;
  /**
   * Applies only to selected rows; unselected rows always get false.
   */
  private boolean playing = true;

  /**
   * The list is kept as given, so the caller must notify the adapter after changing it.
   */
  CrCallDetailAdapter(Context context, List<CrCall> lstCall) {
    this.context = context;
    this.lstCall = lstCall;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cr_item_call_play, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    if (lstCall == null || lstCall.isEmpty()) {
      return;
    }
    holder.bind(lstCall.get(position), position);
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    private TextView tvPeopleName;
    private TextView tvPhoneNumber;
    private TextView tvCallAt;
    private TextView tvDuration;
    private ImageView ivCallType;
    private TextView tvNote;
    private View btMore;
    private View viewCall;
    private TextView tvPosition;
    private CrWaveBar wbSelected;
    private TextView tvNew;

    ViewHolder(View itemView) {
      super(itemView);
      tvPeopleName = itemView.findViewById(R.id.text_people_name);
      tvCallAt = itemView.findViewById(R.id.text_call_at);
      tvDuration = itemView.findViewById(R.id.text_duration);
      tvNote = itemView.findViewById(R.id.text_note);
      tvPhoneNumber = itemView.findViewById(R.id.text_phone_number);
      ivCallType = itemView.findViewById(R.id.ic_call_type);
      btMore = itemView.findViewById(R.id.btn_more);
      viewCall = itemView.findViewById(R.id.item_call);
      tvPosition = itemView.findViewById(R.id.text_position);
      wbSelected = itemView.findViewById(R.id.ic_selected);
      tvNew = itemView.findViewById(R.id.text_new);
    }

    void bind(final CrCall crCall, final int position) {
      // Positions are shown starting from 1.
      tvPosition.setText(String.valueOf(position + 1));
      // Only hours and minutes are shown, in 24-hour form.
      final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
      // The badge appears only when the call is flagged new and CrPrefManager has not recorded its
      // id as played.
      if (!CrPrefManager.isRecordPlayed(crCall.getId()) && crCall.isNew()) {
        tvNew.setVisibility(View.VISIBLE);
      } else {
        tvNew.setVisibility(View.GONE);
      }
      // Both branches set visibility and playing state explicitly, because a recycled holder may
      // last have shown the other state.
      if (crCall.isSelected()) {
        tvPosition.setVisibility(View.GONE);
        wbSelected.setVisibility(View.VISIBLE);
        wbSelected.setPlaying(playing);
      } else {
        tvPosition.setVisibility(View.VISIBLE);
        wbSelected.setVisibility(View.GONE);
        wbSelected.setPlaying(false);
      }
      // Falls back to the phone number when there is no name, so the name line is never blank.
      if (TextUtils.isEmpty(crCall.getPeopleName())) {
        tvPeopleName.setText(crCall.getPhoneNumber());
      } else {
        tvPeopleName.setText(crCall.getPeopleName());
      }
      tvPhoneNumber.setText(crCall.getPhoneNumber());
      // getCallAt is treated as epoch milliseconds by the Date constructor.
      tvCallAt.setText(sdf.format(new Date(crCall.getCallAt())));
      // The formatted duration is wrapped in parentheses.
      tvDuration.setText(String.format(Locale.US, "(%s)", CrUtils.formatDuration(crCall.getFileDuration())));
      if (!TextUtils.isEmpty(crCall.getNote())) {
        tvNote.setText(crCall.getNote());
        tvNote.setVisibility(View.VISIBLE);
      } else {
        tvNote.setVisibility(View.GONE);
      }
      // Any type other than incoming, such as missed, gets the outgoing icon.
      if (crCall.getType() == CallLog.Calls.INCOMING_TYPE) {
        ivCallType.setImageResource(R.drawable.cr_ic_incoming);
      } else {
        ivCallType.setImageResource(R.drawable.cr_ic_outgoing);
      }
      // The listener field is read at click time, so a listener set after binding still receives
      // clicks.
      viewCall.setOnClickListener(v -> {
        if (onItemClickedListener != null) {
          onItemClickedListener.onItemClicked(position);
        }
      });
      btMore.setOnClickListener(v -> {
        if (onItemClickedListener != null) {
          onItemClickedListener.onItemMoreClicked(position);
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return lstCall == null ? 0 : lstCall.size();
  }

  public interface OnItemClickedListener {

    void onItemClicked(int position);

    void onItemMoreClicked(int position);
  }

  private OnItemClickedListener onItemClickedListener;

  void setItemClickedListener(OnItemClickedListener eventListener) {
    this.onItemClickedListener = eventListener;
  }

  /**
   * Rebinds every row so that the selected row's wave bar picks up the new flag.
   */
  void playing(boolean playing) {
    this.playing = playing;
    notifyDataSetChanged();
  }

}
