/*
 * Fills the three view fields of a RecordLogFragment from an inflated view and later clears them.
 * The constructor looks up each id in source and fails if a view is missing or has the wrong type.
 * unbind nulls the fields and works only once.
 */
package app.feature.main.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvavio.callrecorder.smartcallrecorder.R;

public class RecordLogFragment_ViewBinding implements Unbinder {
    public RecordLogFragment target;

    @UiThread
    public RecordLogFragment_ViewBinding(RecordLogFragment target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the view is missing.
        target.tvMsgEmptyData = Utils.findRequiredViewAsType(source, R.id.tv_msg_empty_data, "field 'tvMsgEmptyData'", TextView.class);
        target.rvRecordLog = Utils.findRequiredViewAsType(source, R.id.rv_record_log, "field 'rvRecordLog'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordLogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind hits the exception above.
        this.target = null;

        target.tvMsgEmptyData = null;
        target.rvRecordLog = null;
        target.refreshLayout = null;
    }
}
