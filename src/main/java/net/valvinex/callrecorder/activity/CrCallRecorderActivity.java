/*
 * Hosts the call-recording history screen by inflating its layout and handing the screen's
 * creation, resume, pause, destroy and permission-result callbacks to one CallRecorderHistoryView.
 * Each hand-off is skipped if the layout holds no such view, so the field may stay null.
 */
package net.valvinex.callrecorder.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import net.valvinex.callrecorder.CallRecorderHistoryView;
import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.base.CrBaseActivity;

public class CrCallRecorderActivity extends CrBaseActivity {

    private CallRecorderHistoryView callRecorderHistoryView;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The base class calls this after setContentView, so the view can already be looked up in
        // the inflated layout.
        callRecorderHistoryView = findViewById(R.id.view_call_recorder_history);
        if (callRecorderHistoryView != null) {
            callRecorderHistoryView.onCreated(this);
        }
    }

    @Override
    public int onLayout() {
        return R.layout.cr_activity_call_recorder;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callRecorderHistoryView != null) {
            callRecorderHistoryView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callRecorderHistoryView != null) {
            callRecorderHistoryView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callRecorderHistoryView != null) {
            callRecorderHistoryView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The superclass handles the result first, so fragments still receive it before the
        // history view does.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (callRecorderHistoryView != null) {
            callRecorderHistoryView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
