/*
 * Logs the sender of each incoming Firebase message and, when the message carries a notification
 * part, its body; nothing else is done with the message.
 */
package in.jbl.store.util;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        Log.e("FCM Service", "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            Log.e("FCM Service", "Notification Message Body: " + remoteMessage.getNotification().getBody());
        }
    }

}
