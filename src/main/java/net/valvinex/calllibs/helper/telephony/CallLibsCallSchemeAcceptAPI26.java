/*
 * Answers a ringing call by pressing a virtual headset-hook button on the telecom media session,
 * which it finds through the media session service.
 */
package net.valvinex.calllibs.helper.telephony;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;

import java.util.List;

public class CallLibsCallSchemeAcceptAPI26 implements IAcceptCall {
    private Context context;

    public CallLibsCallSchemeAcceptAPI26(Context context) {
        this.context = context;
    }

    /**
     * Lists the active sessions visible to the CallNotiReceiverService component, which only works
     * while that listener holds notification access; otherwise a SecurityException is thrown and
     * the method returns false. Only a session owned by the telecom package gets the key down and
     * key up events. True is returned once both are dispatched, without checking that the call was
     * picked up; finding no such session also gives false.
     */
    @Override
    public boolean answerCall() {
        try {
            MediaSessionManager mediaSessionManager = (MediaSessionManager) context
                    .getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            if (mediaSessionManager == null)
                return false;
            List<MediaController> mediaControllers = mediaSessionManager
                    .getActiveSessions(
                            new ComponentName(context.getApplicationContext(), CallNotiReceiverService.class)
                    );
            for (MediaController mediaController : mediaControllers) {
                if ("com.android.server.telecom".equals(
                        mediaController.getPackageName())
                ) {
                    mediaController.dispatchMediaButtonEvent(
                            new KeyEvent(KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_HEADSETHOOK
                            )
                    );
                    mediaController.dispatchMediaButtonEvent(
                            new KeyEvent(KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_HEADSETHOOK
                            )
                    );
                    return true;
                }
            }
        }
        catch (SecurityException e) {

        }
        return false;
    }

    /**
     * Empty listener that exists only so its component name can be handed to getActiveSessions.
     */
    public static class CallNotiReceiverService extends NotificationListenerService {

    }
}
