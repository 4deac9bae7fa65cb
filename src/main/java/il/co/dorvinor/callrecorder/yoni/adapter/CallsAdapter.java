/*
 * Binds call records to rows of a recycler list that groups them under sticky date headers. Each
 * caller's name and picture come first from the device contacts, then from an optional map of
 * identified numbers, and last from the number itself. Row taps, long presses, share and play taps
 * are passed to a CallsAdapterListener. After a selection change the row is found again by record
 * ID and redrawn. Selection is held in each Record's selected flag, which both the row and its
 * header show as the activated state.
 */
package il.co.dorvinor.callrecorder.yoni.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvolin.grep.Person;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.Utils;
import il.co.dorvinor.callrecorder.yoni.interfaces.CallsAdapterListener;
import il.co.dorvinor.callrecorder.yoni.libraries.Contacts;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Record adapter
 */
public class CallsAdapter extends RecyclerView.Adapter<CallsAdapter.RecordViewHolder> implements StickyRecyclerHeadersAdapter<CallsAdapter.HeaderViewHolder> {

    /**
     * Rows in display order. setList refills this same instance rather than replacing it, so it
     * stays shared with whoever passed it to the constructor.
     */
    private List<Record> list;
    private Context context;
    /**
     * Created once in the constructor and queried again on every bind to resolve a caller's
     * contact entry.
     */
    private Contacts contacts;
    private CallsAdapterListener listener;
    /**
     * Names for numbers that are not in the contacts, keyed by the raw phone number string stored
     * on the record. It is null until setIdentifiedNumbers is called, and while null the lookup is
     * skipped.
     */
    private Map<String, Person> identifiedNumbers;

    public CallsAdapter(Context context, List<Record> list, CallsAdapterListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;

        contacts = new Contacts(this.context);
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_row, parent, false);

        return new RecordViewHolder(view);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that return the same dateId share one sticky header, so records must be ordered so
        // that each date's rows sit together.
        return list.get(position).dateId;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_row, parent, false);
        return new HeaderViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {
        final Record record = list.get(position);
        // The activated state drives the selected look of the row and mirrors the record's
        // selected flag, so a redraw after a flag change updates it.
        holder.itemView.setActivated(record.isSelected());

        // Side padding is 7dp and top padding is 10dp, except on the first row, which gets no top
        // gap. Both are converted to pixels through Utils.
        int px = Utils.convertDpToPixel(7, context);
        int marginTop = position == 0 ? 0 : 10;
        int mTop = Utils.convertDpToPixel(marginTop, context);
        holder.itemView.setPadding(px, mTop, px, 0);

        final String phoneNumber = record.getPhoneNumber();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener decides whether this tap changed selection. Only then is the
                    // row redrawn, at the index found by record ID, because the captured position
                    // may be stale once rows have shifted.
                    boolean isSelected = listener.onRecordClicked(record, holder.profilePicture, position);
                    if (isSelected) {
                        int position = getItemPosition(record);
                        notifyItemChanged(position);
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    // A long press always marks the record as selected through the listener and
                    // redraws its row. It returns false, so the long press is reported as not
                    // consumed.
                    listener.onRowSelected(record, true);
                }
                int position = getItemPosition(record);
                notifyItemChanged(position);
                return false;
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShareClicked(record);
                }
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlayClicked(record);
                }
            }
        });

        // When shown, the timer text and its icon are made visible together, and they are hidden
        // together otherwise.
        String callTime = buildCallTime(record);
        if (callTime != null) {
            holder.callTimer.setVisibility(View.VISIBLE);
            holder.timerIcon.setVisibility(View.VISIBLE);
            holder.callTimer.setText(callTime);
        } else {
            holder.callTimer.setVisibility(View.INVISIBLE);
            holder.timerIcon.setVisibility(View.INVISIBLE);
        }

        // Only hour and minute are shown here, because the date appears in the sticky header above
        // the row.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        holder.callDate.setText(sdf.format(record.getStartRecord()));

        // Any value above zero counts as outgoing, and zero or less shows the incoming icon.
        if (record.isOutgoingCall() > 0)
            holder.stateIcon.setImageResource(R.drawable.out_call);
        else
            holder.stateIcon.setImageResource(R.drawable.in_call);

        Contacts.Contact contact = null;
        // A failed contact lookup is logged and treated the same as no match, so the row falls
        // back to the other name sources.
        try {
            contact = contacts.byPhoneNumber(phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (contact != null) {

            String name = contact.getName();

            // Pictures are always set on both branches, because recycled holders would otherwise
            // keep the previous caller's image.
            if (contact.getProfilePicture() != null)
                holder.profilePicture.setImageBitmap(contact.getProfilePicture());
            else
                holder.profilePicture.setImageResource(R.drawable.profile_pic);

            if (name != null)
                holder.textName.setText(name);
            else
                holder.textName.setText(Utils.formatPhoneNumber(phoneNumber, context));

            // The auto badge marks names taken from identifiedNumbers, so it is hidden for real
            // contacts.
            holder.autoBadge.setVisibility(View.GONE);

        } else {

            // Fallback order: the identified name with the badge shown, then the formatted number,
            // then the unlisted-number string when the number is empty.
            if (identifiedNumbers != null && !TextUtils.isEmpty(phoneNumber)) {
                Person person = identifiedNumbers.get(phoneNumber);
                if (person != null) {
                    holder.textName.setText(person.getName());
                    holder.autoBadge.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(phoneNumber))
                        holder.textName.setText(Utils.formatPhoneNumber(phoneNumber, context));
                    else
                        holder.textName.setText(context.getString(R.string.unlisted_number));
                    holder.autoBadge.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(phoneNumber))
                    holder.textName.setText(Utils.formatPhoneNumber(phoneNumber, context));
                else
                    holder.textName.setText(context.getString(R.string.unlisted_number));
                holder.autoBadge.setVisibility(View.GONE);
            }
            // Non-contacts always get the default picture, replacing any bitmap left from a
            // recycled row.
            holder.profilePicture.setImageResource(R.drawable.profile_pic);
        }

    }

    /**
     * Get position of a record in the adapter. returns the index of an object in record list
     */
    private int getItemPosition(Record rRecord) {
        // Matches by record ID rather than by reference, so a refreshed copy of the same record is
        // still found. Returns -1 when no row has that ID.
        int result = -1;

        for (int i = 0; i < list.size(); i++) {
            Record r = list.get(i);
            if (r.getID() == rRecord.getID()) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Formats the call length as mm:ss, or hh:mm:ss once it reaches an hour. For example, 3725
     * seconds gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so "01:02:05". Forty-five
     * seconds gives "00:45" because min keeps its "00" default.
     */
    private String buildCallTime(Record record) {
        String callTime = null;

        String min = "00";
        String sec = "";
        String hour = "";

        // Start and end are in milliseconds, and the integer division drops any partial second.
        int totalSec = (int) ((record.getEndRecord() - record.getStartRecord()) / 1000);


        // A zero or negative duration, such as an end time that was never set, is shown as
        // "00:00".
        if (totalSec > 0) {
            int minWithSec = totalSec / 60;
            int secAbs = totalSec - minWithSec * 60;
            int hourWithMin = 0;
            if (minWithSec >= 60) {
                hourWithMin = minWithSec / 60;
                minWithSec = minWithSec - hourWithMin * 60;
            }

            sec = secAbs < 10 ? "0" + secAbs : secAbs + "";
            if (hourWithMin > 0) {
                // Hour and minute parts are zero-padded only below 10, so a call of 100 hours or
                // more prints three hour digits.
                hour = hourWithMin < 10 ? "0" + hourWithMin : hourWithMin + "";
            }

            if (minWithSec > 0)
                min = minWithSec < 10 ? "0" + minWithSec : minWithSec + "";

            if (hourWithMin > 0)
                callTime = hour + ":" + min + ":" + sec;
            else
                callTime = min + ":" + sec;
        } else
            return "00:00";

        return callTime;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

        // The header takes the selected state of the record at this position, which is the row it
        // is drawn above.
        boolean isSelected = isSectionSelected(position);
        holder.itemView.setActivated(isSelected);

        Record record = list.get(position);
        // The title is the record's preformatted date string, not derived from dateId.
        holder.tvTitle.setText(record.date);
    }

    /* Setters */
    public void setList(List<Record> list) {
        // Copies the new records into the existing list. A null argument leaves the rows as they
        // are and only redraws.
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        } else
            notifyDataSetChanged();
    }

    /**
     * No redraw is triggered here, so new names appear only when rows are next bound.
     */
    public void setIdentifiedNumbers(Map<String, Person> identifiedNumbers) {
        this.identifiedNumbers = identifiedNumbers;
    }

    /**
     * Only redraws all rows. It clears no record's selected flag, so those flags must already be
     * reset for rows to appear unselected.
     */
    public void clearSelection() {
        notifyDataSetChanged();
    }

    private boolean isSectionSelected(int position) {
        return list.get(position).isSelected();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public HeaderViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.text_title);
        }
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView callDate;
        TextView textName;
        TextView callTimer;
        View autoBadge;

        ImageView playButton;
        ImageView shareButton;
        ImageView stateIcon;
        ImageView profilePicture;
        ImageView timerIcon;

        public RecordViewHolder(View view) {
            super(view);
            callDate = (TextView) view.findViewById(R.id.call_date);
            textName = (TextView) view.findViewById(R.id.contact_name);
            callTimer = (TextView) view.findViewById(R.id.timer);
            autoBadge = view.findViewById(R.id.auto_badge);
            playButton = (ImageView) view.findViewById(R.id.play_button);
            shareButton = (ImageView) view.findViewById(R.id.share_button);
            stateIcon = (ImageView) view.findViewById(R.id.call_icon_state);
            profilePicture = (ImageView) view.findViewById(R.id.profile_picture);
            timerIcon = (ImageView) view.findViewById(R.id.iv_timer);
        }
    }
}
