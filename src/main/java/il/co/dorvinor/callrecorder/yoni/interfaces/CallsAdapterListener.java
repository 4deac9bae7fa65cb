/*
 * Callbacks that a list adapter of Record rows uses to report play, share, row-click and selection
 * events, and to ask for one or several rows to be removed.
 */
package il.co.dorvinor.callrecorder.yoni.interfaces;

import android.view.View;

import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;

import java.util.List;

public interface CallsAdapterListener {
    void onPlayClicked(Record record);

    void onShareClicked(Record record);

    boolean onRecordClicked(Record record, View v, int position);

    void onRowSelected(Record record, boolean isSelected);

    void removeRecord(int i, boolean doReveal);

    void removeRecords(List<Integer> records, boolean doReveal);
}
