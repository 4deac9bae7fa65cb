/*
 * Receives Firebase Cloud Messaging pushes and token changes. The "data" payload string of each
 * push is handed to MessageCenter for parsing and handling. Each new token triggers channel
 * subscription and is then forwarded to the registered token listener, if any.
 */
package valvinex.message;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import unnamed.MessageCenter;

public class MessageCenterService extends FirebaseMessagingService {
    private final String tag = MessageCenterService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Map<String, String> data = message.getData();
        // A push with no "data" key hands null to handleJsonMessages.
        MessageCenter.getInstance(this).handleJsonMessages(this, data.get("data"));
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(tag, "onNewToken: " + token);
        MessageCenter.getInstance(this).subscribeChannels();
        MessageCenter.TokenListener tokenListener = MessageCenter.getInstance(this).getTokenListener();
        if (tokenListener != null) {
            tokenListener.onNewToken(token);
        }
    }
}
