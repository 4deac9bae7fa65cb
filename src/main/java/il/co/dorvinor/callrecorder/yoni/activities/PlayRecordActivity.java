package il.co.dorvinor.callrecorder.yoni.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.Utils;
import il.co.dorvinor.callrecorder.yoni.libraries.Analytics;

import java.util.Locale;

/**
 * Plays one recording, with play/pause and a position bar.
 */
public class PlayRecordActivity extends AppCompatActivity {
    private static final String RECORD_EXTRA = "RECORD_EXTRA";

    private MediaPlayer player;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView position;
    private final Handler handler = new Handler();
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                seekBar.setProgress(player.getCurrentPosition());
                position.setText(formatTime(player.getCurrentPosition()));
                handler.postDelayed(this, 250);
            }
        }
    };

    public static void openPlayRecordActivity(Activity activity, Record record) {
        Intent intent = new Intent(activity, PlayRecordActivity.class);
        intent.putExtra(RECORD_EXTRA, record);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y_activity_play_record);
        Record record = getIntent().getParcelableExtra(RECORD_EXTRA);
        if (record == null || TextUtils.isEmpty(record.getPath())) {
            Analytics.logAudioFileIsNullEvent();
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.contact_name)).setText(TextUtils.isEmpty(record.getPhoneNumber())
                ? getString(R.string.unlisted_number) : Utils.formatPhoneNumber(record.getPhoneNumber(), this));
        playButton = findViewById(R.id.play_button);
        seekBar = findViewById(R.id.y_seek_bar);
        position = findViewById(R.id.timer);

        player = new MediaPlayer();
        try {
            player.setDataSource(record.getPath());
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_detailed, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        seekBar.setMax(player.getDuration());
        player.setOnCompletionListener(mp -> playButton.setImageResource(R.drawable.y_ic_play));
        playButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
                playButton.setImageResource(R.drawable.y_ic_play);
            } else {
                player.start();
                playButton.setImageResource(R.drawable.y_ic_pause);
                handler.post(progress);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (fromUser) {
                    player.seekTo(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        Analytics.logPlayedRecordingEvent();
        player.start();
        playButton.setImageResource(R.drawable.y_ic_pause);
        handler.post(progress);
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
