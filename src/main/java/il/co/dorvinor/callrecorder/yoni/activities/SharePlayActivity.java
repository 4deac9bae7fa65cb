/*
 * Abstract base for screens that list recordings, handling the play and share callbacks of
 * CallsAdapterListener. Each resume and pause is reported to ActivityListener. Play opens
 * PlayRecordActivity for the record. Share is gated on the trial flag: trial users go to
 * IapActivity. Others get a system chooser carrying a FileProvider content URI for the record's
 * file.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

import com.jalvolin.record.data.ActivityListener;

import il.co.dorvinor.callrecorder.yoni.AndroidApplication;
import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.interfaces.CallsAdapterListener;
import il.co.dorvinor.callrecorder.yoni.libraries.Analytics;

import java.io.File;
import java.util.List;

public abstract class SharePlayActivity extends AppCompatActivity implements CallsAdapterListener {

    protected static final int SHOW_AD_KEY = 39;
    /**
     * Request code passed with the share chooser to startActivityForResult.
     */
    protected static final int SHARED_RECORD_KEY = 40;

    /**
     * Deleting records is a no-op at this level.
     */
    @Override
    public void removeRecords(final List<Integer> pos, final boolean deleteFile) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityListener.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityListener.activityPaused();
    }

    @Override
    public void onPlayClicked(Record record) {
        playRecord(record);
    }

    private void playRecord(Record record) {
        PlayRecordActivity.openPlayRecordActivity(this, record);
    }

    @Override
    public void onShareClicked(Record record) {
        try {
            if (AndroidApplication.getInstance().isTrialVersion()){
                pleaseBuyPremium();
            }
            else {
                final Intent intentSend = new Intent(Intent.ACTION_SEND);
                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content URI, which
                // it cannot open as a raw file path.
                intentSend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths configured for this authority; the catch below turns that into an error
                // toast.
                final Uri path = FileProvider.getUriForFile(this, getString(R.string.audio_file_provider_authority), new File(record.getPath()));
                intentSend.putExtra(Intent.EXTRA_STREAM, path);
                intentSend.setDataAndType(path, "audio/*");
                startActivityForResult(Intent.createChooser(intentSend, getString(R.string.share_record)), SHARED_RECORD_KEY);
                // Logged only after the chooser has started, so trial redirects and failures are
                // not counted as shares.
                Analytics.logSharedRecordingEvent();
            }
        } catch (Exception e) {
            // Any exception from the trial check through starting the chooser ends here as one
            // generic long toast.
            Toast.makeText(this, R.string.error_detailed, Toast.LENGTH_LONG).show();
        }
    }

    private void pleaseBuyPremium(){
        startActivity(new Intent(this, IapActivity.class));
    }
}
