package net.valvinex.callrecorder.ringdroid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.nio.ByteBuffer;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Cuts a recording: the user picks a start and an end, and the part in between is copied (no
 * re-encoding) into a new recording of the same call.
 */
public class CrRingdroidEditActivity extends AppCompatActivity {
    private static final String EXTRA_CALL = "call";

    private CrCall call;
    private SeekBar sbStart, sbEnd;
    private TextView tvStart, tvEnd;

    public static void edit(AppCompatActivity activity, CrCall call) {
        activity.startActivity(new Intent(activity, CrRingdroidEditActivity.class).putExtra(EXTRA_CALL, call));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        call = getIntent().getParcelableExtra(EXTRA_CALL);
        if (call == null || !new File(call.getFilePath()).exists()) {
            CrToastUtils.show(this, R.string.cr_msg_error_file_has_deleted);
            finish();
            return;
        }
        setContentView(R.layout.cr_activity_ringdroid_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.cr_action_cut);
        toolbar.setNavigationIcon(R.drawable.cr_ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        String name = call.getPeopleName();
        ((TextView) findViewById(R.id.text_people_name)).setText(name == null || name.isEmpty() ? call.getPhoneNumber() : name);

        sbStart = findViewById(R.id.seek_bar_start);
        sbEnd = findViewById(R.id.seek_bar_end);
        tvStart = findViewById(R.id.text_start);
        tvEnd = findViewById(R.id.text_end);
        sbStart.setMax(CrCallRecorderUtils.PROGRESS_MAX);
        sbEnd.setMax(CrCallRecorderUtils.PROGRESS_MAX);
        sbStart.setProgress(0);
        sbEnd.setProgress(CrCallRecorderUtils.PROGRESS_MAX);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The start never passes the end.
                if (seekBar == sbStart && progress > sbEnd.getProgress()) sbStart.setProgress(sbEnd.getProgress());
                if (seekBar == sbEnd && progress < sbStart.getProgress()) sbEnd.setProgress(sbStart.getProgress());
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbStart.setOnSeekBarChangeListener(listener);
        sbEnd.setOnSeekBarChangeListener(listener);
        showRange();
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private long startMs() {
        return CrCallRecorderUtils.calculatePosition(sbStart.getProgress(), (int) call.getFileDuration());
    }

    private long endMs() {
        return CrCallRecorderUtils.calculatePosition(sbEnd.getProgress(), (int) call.getFileDuration());
    }

    private void showRange() {
        tvStart.setText(CrCallRecorderUtils.formatDuration(startMs()));
        tvEnd.setText(CrCallRecorderUtils.formatDuration(endMs()));
    }

    private void save() {
        long start = startMs(), end = endMs();
        File source = new File(call.getFilePath());
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String cutName = (dot > 0 ? name.substring(0, dot) : name) + "_cut_" + System.currentTimeMillis()
                + (dot > 0 ? name.substring(dot) : "");
        File target = new File(source.getParentFile(), cutName);
        if (end <= start || !cut(source, target, start * 1000, end * 1000)) {
            target.delete();
            CrToastUtils.show(this, R.string.cr_msg_cut_fail);
            return;
        }
        CrCall cutCall = new CrCall();
        cutCall.setPhoneNumber(call.getPhoneNumber());
        cutCall.setPeopleName(call.getPeopleName());
        cutCall.setType(call.getType());
        cutCall.setCallAt(call.getCallAt());
        cutCall.setNote(call.getNote());
        cutCall.setFilePath(target.getAbsolutePath());
        cutCall.setFileDuration(end - start);
        cutCall.setCreatedDay(call.getCreatedDay());
        CrCallRecorderDatabase.getInstance(this).saveCallInfo(cutCall);
        CrToastUtils.show(this, R.string.cr_msg_cut_success);
        EventBus.getDefault().post(new CrRequireRefreshRecordLogEvent().cutAudio());
        finish();
    }

    /**
     * Copies the audio samples between startUs and endUs into a new MPEG-4 file.
     */
    @SuppressLint("WrongConstant")
    private static boolean cut(File source, File target, long startUs, long endUs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source.getAbsolutePath());
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) return false;
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            muxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(format);
            muxer.start();
            int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0 || extractor.getSampleTime() > endUs) break;
                info.offset = 0;
                info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - startUs);
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(outTrack, buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
