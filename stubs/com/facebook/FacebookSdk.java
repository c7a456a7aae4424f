// Stand-in for the Facebook SDK's FacebookSdk, written for this project: it needs no set-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * This does nothing here, while the SDK's version reads the app id and sets the SDK up.
     */
    public static void sdkInitialize(Context context) {
    }
}
