/*
 * Blinks the camera flash by toggling the torch every 300 ms on a Handler until stop is called. On
 * API 23 and up it uses CameraManager torch mode on camera "0"; below that it opens the legacy
 * Camera and uses torch flash mode with preview. nextFlashState holds the action for the next
 * tick: turnOn sets it to OFF and turnOff sets it to ON, so the ticks alternate. stop ends the
 * ticks, turns the flash off if it is lit and drops the camera references.
 */
package net.valvinex.calllibs.helper;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;

public final class CallLibsFlashBlinkHelper {
    /**
     * Feature name searched for before the legacy Camera path opens the camera.
     */
    private static final String CAMERA_FLASH_FEATURE = "android.hardware.camera.flash";
    /**
     * Delay between toggles, so the flash is lit for 300 ms and dark for 300 ms.
     */
    private static final int DURATION = 300;
    /**
     * Only this camera id is used for torch mode on API 23 and up.
     */
    private final String cameraId = "0";
    /**
     * Action the next tick takes: ON means turn the flash on, OFF means turn it off.
     */
    private FlashState nextFlashState = FlashState.ON;
    private Context context;
    /**
     * Created with the constructing thread's looper, so the helper must be built on a thread that
     * has one.
     */
    private Handler handler = new Handler();
    private CameraManager cameraManager;
    private boolean stopped = false;
    private Camera camera;

    public CallLibsFlashBlinkHelper(Context context) {
        this.context = context;
        // CameraManager is only fetched where the torch API is used; older devices leave it null
        // and use Camera instead.
        if (Build.VERSION.SDK_INT >= 23) {
            cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * Start toggling the flash every {@link #DURATION} ms
     */
    public void start() {
        // The first toggle happens 300 ms after start, not right away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rescheduling before toggling keeps the blink running even if the toggle
                    // throws; after stop the handler is null and no new tick is posted.
                    if (handler != null)
                        handler.postDelayed(this, DURATION);

                    if (nextFlashState == FlashState.OFF) {
                        turnOff();
                    } else {
                        turnOn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, DURATION);
    }

    public void stop() {
        CallLibsLogUtils.logI(nextFlashState.name());
        try {
            stopped = true;
            // Remove handler
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = null;
            // OFF as the next action means the flash is lit now, so it is switched off before the
            // references are dropped.
            if (nextFlashState == FlashState.OFF) {
                turnOff();
            }
            camera = null;
            cameraManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On older devices with no flash feature, nextFlashState stays ON, so every tick tries again.
     */
    private void turnOn() throws CameraAccessException {
        if (Build.VERSION.SDK_INT >= 23) {
            cameraManager.setTorchMode(cameraId, true);
            nextFlashState = FlashState.OFF;
            return;
        }

        PackageManager packageManager = context.getPackageManager();

        FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
        for (FeatureInfo f : features) {
            if (CAMERA_FLASH_FEATURE.equals(f.name)) {
                // torch mode is called flash in camera.
                if (camera == null) {
                    // Opens the camera once and keeps it while lit; turnOff releases it, so each
                    // on-cycle opens it again.
                    camera = Camera.open();
                }

                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    nextFlashState = FlashState.OFF;
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                    camera.setParameters(parameters);
                    camera.startPreview();
                }
                break;
            }
        }
    }

    /**
     * nextFlashState is set before any camera call, so the next tick turns the flash on even if
     * this call throws.
     */
    private void turnOff() throws CameraAccessException {
        nextFlashState = FlashState.ON;
        if (Build.VERSION.SDK_INT >= 23) {
            cameraManager.setTorchMode(cameraId, false);
        } else {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                // A camera already in flash-off mode is left open and returns early.
                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    return;
                }
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * True once stop has run; start doesn't reset it.
     */
    public boolean isStop() {
        return stopped;
    }

    /**
     * The action the next tick takes, not the current state of the flash.
     */
    enum FlashState {
        ON,
        OFF
    }
}
