/*
 * Captures call audio with AudioRecord, encodes it to mono MP3 with LAME and passes each encoded
 * chunk to AudioSaveHelper, which writes it to a file. startRecord builds a Flowable whose capture
 * loop runs on an io thread and feeds a PublishProcessor. A subscriber on another io thread writes
 * non-empty chunks. On completion it saves the file details, and on error it deletes the file and
 * asks the listener to switch method. The volatile isRecording flag ends the loop: stopRecord
 * clears it, the finally block flushes LAME and releases the recorder, then the source completes,
 * while mIsPaused only makes the loop skip reads.
 */
package com.jalvolin.record.data;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.jalvolin.record.RecordingHelper;
import com.jalvolin.record.models.RecordBytes;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class AudioRecMethod extends RecordMethod {
    private static final int RECORDER_SAMPLE_RATE_HIGH = 44100;
    private static final int RECORDER_SAMPLE_RATE_LOW = 8000;

    /**
     * Order in which findAudioRecord tries sample rates, highest first; getRecorder also tries
     * RATES[0] on its own before falling back to the scan.
     */
    private final int[] RATES = {RECORDER_SAMPLE_RATE_HIGH, 22050, 11025, 16000, RECORDER_SAMPLE_RATE_LOW};

    private RecordingHelper nativeRecordHelper;
    private AudioSaveHelper audioSaveHelper;
    private PublishProcessor<RecordBytes> recordDataPublishProcessor;
    private AndroidLame androidLame;
    private AudioRecord recorder;
    /**
     * Volatile because stopRecord writes it on the caller's thread while the capture loop reads it
     * on an io thread.
     */
    private volatile boolean isRecording = false;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final AtomicBoolean mIsPaused = new AtomicBoolean(false);
    private Context context;
    /**
     * Set by each createAudioRecorder attempt; the capture loop passes it as the read size, so it
     * follows the last recorder tried.
     */
    private int minBuffer;
    /**
     * Rate of the recorder finally used; sizes the PCM buffer and is both LAME's input and output
     * rate, so no resampling happens.
     */
    private int realRate;

    @Inject
    public AudioRecMethod(AudioSaveHelper audioSaveHelper, RecordingHelper nativeRecordHelper, Context context) {
        this.audioSaveHelper = audioSaveHelper;
        this.nativeRecordHelper = nativeRecordHelper;
        this.context = context;
    }

    /**
     * Returns with no effect while a capture runs; isRecording is only set once the source has
     * found a recorder.
     */
    public void startRecord() {
        if (isRecording) {
            return;
        }
        prepareRecord();
    }

    private void prepareRecord() {
        // A new processor for each recording, because the previous one has already terminated with
        // complete or error.
        recordDataPublishProcessor = PublishProcessor.create();
        // Subscribing the processor starts the source, so the capture loop begins here on an io
        // thread.
        createRecordSource().subscribeOn(Schedulers.io()).subscribe(recordDataPublishProcessor);

        // The writer runs on its own io thread and buffers chunks without limit, so a slow disk
        // holds them instead of dropping them.
        Disposable disposable = recordDataPublishProcessor.onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableSubscriber<RecordBytes>() {
                    @Override
                    public void onNext(RecordBytes recordBytes) {
                        // Only positive counts are written; LAME returns 0 when it has not yet
                        // filled a frame.
                        if (recordBytes.bytesEncoded > 0) {
                            audioSaveHelper.onDataReady(recordBytes.mp3Bytes, recordBytes.bytesEncoded);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Timber.i("Recorder/ AudioMethod: ERROR");
                        // Clears the writer subscription and the flag first, then drops the
                        // partial file, so a failed run leaves no file behind.
                        releaseRecorder();
                        audioSaveHelper.removeFile();
                        notifyError("recordDataProcessor", t);
                        if (listener != null) {
                            // Recorder.startErrorSwitch treats 1 as a request to restart with
                            // MediaRecMethod.
                            listener.startErrorSwitch(1);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Timber.i("Recorder/ AudioMethod: complete");
                        // The final LAME flush is emitted as the last chunk from the source's
                        // finally block, before onComplete. The file is therefore complete before
                        // it is saved.
                        audioSaveHelper.onRecordingStopped(recordTime);
                        // Runs after the save so that startRecord is accepted again only once the
                        // file is finished.
                        releaseRecorder();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Disposes the writer subscription and clears isRecording, so a later startRecord can build a
     * new pipeline.
     */
    private void releaseRecorder() {
        compositeDisposable.clear();
        isRecording = false;
    }

    private Flowable<RecordBytes> createRecordSource() {
        return Flowable.create(emitter -> {

            try {
                // A raised priority helps the loop keep up with the audio input; failure is only
                // logged and capture goes on.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception e) {
                Timber.e(e);
            }

            // Also sets minBuffer and realRate as a side effect of the attempts.
            recorder = getRecorder();

            if (recorder == null) {
                // Flowable.create routes a thrown exception to onError, so the subscriber's error
                // path runs before any file is created.
                throw new RuntimeException("Supported recorder is not found");
            }

            // Room for ten seconds of mono samples, e.g. 441000 shorts at 44100 Hz, though each
            // read fills only the first minBuffer entries.
            short[] buffer = new short[realRate * 10];
            // At 44100 Hz this gives 7200 + 441000 × 2 × 1.25 = 1109700 bytes, far more than one
            // encode or flush can produce.
            byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 2 * 1.25)];
            audioSaveHelper.createNewFile();
            // Mono output at 32 kbps, with the input rate kept as the output rate.
            androidLame = new LameBuilder()
                    .setInSampleRate(realRate)
                    .setOutChannels(1)
                    .setOutBitrate(32)
                    .setOutSampleRate(realRate)
                    .build();
            int readSize = 0;
            try {
                isRecording = true;
                // The same device test as getRecorder, which also picks VOICE_COMMUNICATION as the
                // source when it holds.
                boolean phoneOne = Build.VERSION.SDK_INT >= 23 || Build.VERSION.SDK_INT == 22 && Build.BOARD.contains("msm89");
                if (phoneOne) {
                    try {
                        // The native helper is called once before startRecording and once after;
                        // its failures are only logged so recording still starts.
                        nativeRecordHelper.startPhaseOne(recorder, recorder.getAudioSessionId(), 0);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }

                recorder.startRecording();
                Timber.i("Recorder/ AudioMethod: Started");

                if (phoneOne) {
                    try {
                        nativeRecordHelper.startPhaseTwo();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
                // Recorder reacts by marking itself started and starting the one-second timer.
                listener.recordStarted();
                do {
                    // While paused nothing is read or encoded, so a paused span leaves a gap in
                    // the MP3 rather than silence.
                    if (!mIsPaused.get()) {
                        readSize = recorder.read(buffer, 0, minBuffer);

                        // A negative result is an AudioRecord error code; after onError the
                        // emitter ignores later onNext and onComplete, so the subscriber sees only
                        // the error.
                        if (readSize < 0) {
                            emitter.onError(new Throwable("Record failure"));
                            break;
                        }

                        // The same buffer is passed as left and right input; with one output
                        // channel LAME encodes it as mono.
                        int bytesEncoded = androidLame.encode(buffer, buffer, readSize, mp3buffer);
                        // mp3buffer is reused on every pass, so each chunk is handed on as its own
                        // copy: the writer runs later on another thread.
                        emitter.onNext(new RecordBytes(Arrays.copyOf(mp3buffer, Math.max(bytesEncoded, 0)), bytesEncoded));
                    }
                } while (isRecording);

            } finally {
                // The flush emits the encoder's remaining frames as the last chunk, through the
                // processor. It runs on both the stop path and the error path.
                int outputMp3buf = androidLame.flush(mp3buffer);
                if (outputMp3buf > 0) {
                    emitter.onNext(new RecordBytes(Arrays.copyOf(mp3buffer, outputMp3buf), outputMp3buf));
                }
                // Stop, release and LAME close run only for an initialized recorder; stop failures
                // are logged so release still happens.
                if (recorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
                    try {
                        recorder.stop();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    recorder.release();
                    if (androidLame != null) {
                        androidLame.close();
                    }
                }
            }

            // release params `setParameters`
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Both modes are switched off after every capture that reaches this point, on the
                // stop path and the error path alike.
                audioManager.setParameters("INCALL_RECORDING_MODE=OFF;");
                audioManager.setParameters("VOICE_RECORDING_MODE=OFF;");
            }

            // Triggers the subscriber's onComplete, which saves the file details.
            emitter.onComplete();
        }, BackpressureStrategy.DROP);
    }

    /**
     * Tries 44100 Hz, mono, 16-bit first and scans RATES only if that recorder is missing or
     * uninitialized.
     */
    private AudioRecord getRecorder() {
        boolean phoneOne = Build.VERSION.SDK_INT >= 23 || Build.VERSION.SDK_INT == 22 && Build.BOARD.contains("msm89");
        int AUDIO_SOURCE = phoneOne ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.VOICE_CALL;
        AudioRecord recorder = createAudioRecorder(AUDIO_SOURCE, RATES[0], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (recorder == null || recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            recorder = findAudioRecord(AUDIO_SOURCE);
        }
        return recorder;
    }

    /**
     * Returns null when getMinBufferSize rejects the settings; otherwise builds a recorder with
     * twice the minimum buffer, e.g. a 4096-byte minimum gives 8192. If the constructor throws,
     * MIC is tried and then DEFAULT, and an exception from DEFAULT reaches the caller.
     */
    private AudioRecord createAudioRecorder(int audioSource, int rate, int channelConfig, int audioFormat) {
        AudioRecord recorder;
        minBuffer = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
        if (minBuffer == AudioRecord.ERROR_BAD_VALUE) return null;
        // Stored before construction, so callers must still check the recorder's state.
        realRate = rate;

        try {
            recorder = new AudioRecord(audioSource, rate, channelConfig, audioFormat, minBuffer * 2);
        } catch (Exception e) {
            try {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat, minBuffer * 2);
            } catch (Exception e1) {
                recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channelConfig, audioFormat, minBuffer * 2);
            }
        }
        return recorder;
    }

    /**
     * Scans the rates in order for a 16-bit mono recorder, the only format the capture loop reads
     * and LAME encodes. Returns the first initialized recorder, or null if none works.
     */
    private AudioRecord findAudioRecord(int AUDIO_SOURCE) {
        // Starts again at RATES[0], repeating the attempt getRecorder already made, then goes down
        // the list.
        for (int rate : RATES) {
            for (short audioFormat : new short[]{AudioFormat.ENCODING_PCM_16BIT}) {
                for (short channelConfig : new short[]{AudioFormat.CHANNEL_IN_MONO}) {
                    try {
                        Timber.d("Attempting rate %s Hz, bits: %s, channel: %s", rate, audioFormat, channelConfig);
                        AudioRecord recorder = createAudioRecorder(AUDIO_SOURCE, rate, channelConfig, audioFormat);
                        if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                            Timber.d("Chosen rate %s Hz, bits: %s, channel: %s", rate, audioFormat, channelConfig);
                            return recorder;
                        }

                    } catch (Exception e) {
                        // A rate whose construction throws is logged and the scan moves to the
                        // next one.
                        Timber.e(rate + " Exception, keep trying.", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only ends the loop; the current read finishes, then the flush, release and save run later on
     * the io threads.
     */
    public void stopRecord() {
        isRecording = false;
    }

    @Override
    public void pauseRecord() {
        mIsPaused.set(true);
    }

    @Override
    public void resumeRecord() {
        mIsPaused.set(false);
    }

    @Override
    public boolean isPaused() {
        return mIsPaused.get();
    }

    public boolean isRecording() {
        return isRecording;
    }
}
