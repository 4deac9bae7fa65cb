/*
 * Wraps the history adapter in a single list and inserts section header rows between its items.
 * Headers are stored by their on-screen position, and every other position is mapped back to a
 * data index before the call is passed to the wrapped adapter. An observer on the wrapped adapter
 * refreshes the empty-state flag and redraws the whole list on any change.
 */
package net.valvinex.callrecorder.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.feature.history.CrCallRecorderHistoryAdapter;
import net.valvinex.callrecorder.model.CrSection;

public class CrCallSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts true and is recomputed only when the wrapped adapter reports a change; while false,
     * getItemCount hides headers too.
     */
    public boolean hasItem = true;
    public CrCallRecorderHistoryAdapter callRecorderHistoryAdapter;
    private Context context;
    /**
     * Keys are positions in the combined list, not data indexes, so a lookup by adapter position
     * tells directly whether a row is a header.
     */
    private SparseArray<CrSection> sections = new SparseArray<CrSection>();

    public CrCallSectionAdapter(Context context, CrCallRecorderHistoryAdapter callRecorderHistoryAdapter) {
        this.context = context;
        this.callRecorderHistoryAdapter = callRecorderHistoryAdapter;
        this.callRecorderHistoryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                hasItem = CrCallSectionAdapter.this.callRecorderHistoryAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                hasItem = CrCallSectionAdapter.this.callRecorderHistoryAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                hasItem = CrCallSectionAdapter.this.callRecorderHistoryAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                hasItem = CrCallSectionAdapter.this.callRecorderHistoryAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is reserved for headers, so wrapped types are stored shifted up by one in
        // getItemViewType and shifted back down here.
        if (viewType == 0) {
            return new CallSectionViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.cr_section, parent, false));
        } else {
            return callRecorderHistoryAdapter.onCreateViewHolder(parent, viewType - 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionPosition(position)) {
            CallSectionViewHolder contactViewHolder = (CallSectionViewHolder) holder;
            contactViewHolder.tvSection.setText(sections.get(position).title);
        } else {
            callRecorderHistoryAdapter.onBindViewHolder((CrCallRecorderHistoryAdapter.ViewHolder) holder, convertToDataPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionPosition(position)) {
            return 0;
        } else {
            return callRecorderHistoryAdapter.getItemViewType(convertToDataPosition(position)) + 1;
        }
    }

    public void updateSections(CrSection[] newSections) {
        sections.clear();

        // Sorting the caller's array in place is needed because each section's offset depends on
        // how many sections come before it.
        Arrays.sort(newSections, new Comparator<CrSection>() {
            @Override
            public int compare(CrSection o, CrSection o1) {
                return (o.firstPosition == o1.firstPosition) ? 0 : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        // Each earlier header pushes later rows down by one. For example, firstPosition values 0
        // and 3 become sectioned positions 0 and 4.
        int offset = 0;
        for (CrSection section : newSections) {
            section.sectionedPosition = section.firstPosition + offset;
            sections.append(section.sectionedPosition, section);
            offset++;
        }

        notifyDataSetChanged();
    }

    /**
     * Returns -1 for a header row. Otherwise it subtracts one for each header at or before the
     * position. For example, with headers at 0 and 4, position 5 gives 5 - 2 = 3. The loop stops
     * early because the SparseArray keeps its keys in ascending order.
     */
    public int convertToDataPosition(int position) {
        if (isSectionPosition(position)) {
            return -1;
        } else {
            int offset = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (sections.valueAt(i).sectionedPosition <= position) {
                    offset--;
                } else {
                    break;
                }
            }
            return position + offset;
        }
    }

    public boolean isSectionPosition(int position) {
        return sections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index, which keeps them apart
        // from small data ids.
        return isSectionPosition(position)
                ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : callRecorderHistoryAdapter.getItemId(convertToDataPosition(position));
    }

    @Override
    public int getItemCount() {
        // The total is data rows plus header rows, but it drops to zero when the wrapped adapter
        // is empty, so no orphan headers are shown.
        return hasItem ? (callRecorderHistoryAdapter.getItemCount() + sections.size()) : 0;
    }

    public class CallSectionViewHolder extends RecyclerView.ViewHolder {

        public TextView tvSection;

        public CallSectionViewHolder(View view) {
            super(view);
            tvSection = (TextView) view.findViewById(R.id.section_text);
        }
    }
}
