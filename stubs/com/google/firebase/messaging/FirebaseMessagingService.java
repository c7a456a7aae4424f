/*
 * Stand-in for Firebase's FirebaseMessagingService: a small working replacement written for this
 * project; not the vendor's library. Nothing pushes messages here: the host calls
 * onMessageReceived(new RemoteMessage(from, body)) on the service as the vendor's library would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each message received; the app overrides it. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
