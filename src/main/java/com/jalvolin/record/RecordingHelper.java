package com.jalvolin.record;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Prepares a voice-communication capture for a call. Phase one, before startRecording, turns off
 * the platform's echo canceller, noise suppressor and gain control on the recorder's session,
 * which would otherwise cancel the other party's voice. Phase two, once the capture runs, lets
 * those effects go.
 */
@Singleton
public class RecordingHelper {
    private final List<AudioEffect> effects = new ArrayList<>();

    @Inject
    public RecordingHelper() {
    }

    public void startPhaseOne(AudioRecord recorder, int audioSessionId, int mode) {
        release();
        if (AcousticEchoCanceler.isAvailable()) {
            disable(AcousticEchoCanceler.create(audioSessionId));
        }
        if (NoiseSuppressor.isAvailable()) {
            disable(NoiseSuppressor.create(audioSessionId));
        }
        if (AutomaticGainControl.isAvailable()) {
            disable(AutomaticGainControl.create(audioSessionId));
        }
        Timber.i("Recorder/ phase one: %s effects off on session %s (mode %s)", effects.size(), audioSessionId, mode);
    }

    public void startPhaseTwo() {
        release();
    }

    private void disable(AudioEffect effect) {
        if (effect != null) {
            effect.setEnabled(false);
            effects.add(effect);
        }
    }

    private void release() {
        for (AudioEffect effect : effects) {
            effect.release();
        }
        effects.clear();
    }
}
