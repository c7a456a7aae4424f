/*
 * Checks the push side of the app under Robolectric: a refreshed Firebase token must be saved in
 * the private "ah_firebase" preferences, registered as a device on the backend, and later attached
 * to the customer record when that customer signs in. Incoming messages must be written to the
 * "FCM Service" log, both with and without a notification part. Each service is built and created
 * directly, and its callback is called on the test thread instead of going through the system.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import backend.BackendServer;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import in.jbl.store.util.FirebaseIDService;
import in.jbl.store.util.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The push token and push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {
    @Test
    public void refreshedTokenIsStoredRegisteredAndSentAtLogin() {
        Robolectric.buildService(FirebaseIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, context().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("firebaseid", null));
        // Registration is polled with waitFor rather than asserted at once, so the check still
        // passes when the device row appears after onTokenRefresh returns; a device matches when
        // its gcm_id equals the token the instance handed out.
        waitFor(() -> BackendServer.store().all("devices").stream().anyMatch(d -> token.equals(d.optString("gcm_id"))));

        Loginpage page = start(Loginpage.class);
        ((EditText) page.findViewById(R.id.email)).setText("demo@store.example");
        ((EditText) page.findViewById(R.id.pass)).setText("demo123");
        click(page, R.id.signin);
        next(page);
        // The sign-in must carry the stored token to the server, so once next(page) lets the login
        // finish, the demo customer's gcm_id equals it.
        assertEquals(token, BackendServer.store().customer(DEMO).optString("gcm_id"));
    }

    @Test
    public void notificationMessageIsLogged() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("store-sender", "Your order has shipped"));
        assertTrue(ShadowLog.getLogsForTag("FCM Service").stream()
                .anyMatch(log -> log.msg.equals("Notification Message Body: Your order has shipped")));

        // A data-only message has no notification part.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("data-sender", null));
        // Without a notification part only the sender line is expected; the log list keeps entries
        // from both calls, so anyMatch finds this line among the earlier ones.
        assertTrue(ShadowLog.getLogsForTag("FCM Service").stream().anyMatch(log -> log.msg.equals("From: data-sender")));
    }
}
