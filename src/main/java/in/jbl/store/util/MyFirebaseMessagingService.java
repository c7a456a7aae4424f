package in.jbl.store.util;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void a(com.google.firebase.messaging.a_2 remoteMessage) {
        Log.e("FCM Service", "From: " + remoteMessage.a());
        Log.e("FCM Service", "Notification Message Body: " + remoteMessage.b().a());
    }

}
