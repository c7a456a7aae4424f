// Stand-in for Firebase's FirebaseInstanceIdService, written for this project: nothing pushes token events;
// the host calls onTokenRefresh as the vendor's library would.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the install's token is (re)issued; the app overrides it to store the token. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
