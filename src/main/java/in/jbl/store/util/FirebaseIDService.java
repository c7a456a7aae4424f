/*
 * Keeps the server informed of this device's Firebase messaging token. When the token refreshes,
 * onTokenRefresh logs it and calls saveToken. saveToken writes the token to the ah_firebase
 * preferences and then calls sendTokenToServer. That method reads the token back from the same
 * preferences and posts it together with the device's Android ID and the stored customer id. The
 * server reply is only logged, and the error callback does nothing.
 */
package in.jbl.store.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import in.jbl.store.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseIDService extends FirebaseInstanceIdService {
    // Stores and registers the refreshed token
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIDService", "Refreshed token: " + refreshedToken);

        saveToken(refreshedToken);
    }

    /**
     * Saves the token locally and sends it to the server.
     *
     * @param token The new token.
     */
    private void saveToken(String token) {
        Context context = getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("firebaseid",token);
        // apply updates the in-memory preferences at once and writes to disk later, so the read in
        // sendTokenToServer right after already sees this token.
        spe.apply();
        sendTokenToServer();


    }

    private void sendTokenToServer() {

        SharedPreferences sp2 = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // Storing a null token above removes the key, so this read returns null and nothing is
        // sent.
        String firebaseID = sp2.getString("firebaseid",null);
        SharedPreferences sp3 = getSharedPreferences("login", Context.MODE_PRIVATE);
        String custid = sp3.getString("cust_id",null);

        if(firebaseID!=null){

            String base64EncodedCredentials = "Basic " + Base64.encodeToString(
                    (getString(R.string.username)+":"+getString(R.string.pass)).getBytes(), Base64.NO_WRAP);


            // ANDROID_ID goes into device_unid. customer_id comes from the login preferences, and
            // when it is null, put drops that key from the body.
            String d_unique_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            JSONObject object = new JSONObject();
            try {
                object.put("gcm_id",firebaseID);
                object.put("device_unid",d_unique_id);
                object.put("customer_id",custid);



            } catch (JSONException e) {
                e.printStackTrace();
            }


            AndroidNetworking.post(getString(R.string.serverendpoint)+"device_register_andro.php")
                    .setTag("test")
                    .addHeaders("Authorization",base64EncodedCredentials)
                    .addJSONObjectBody(object)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("responseeeee",response.toString());

                        }
                        @Override
                        public void onError(ANError error) {

                        }
                    });
        }
    }
}
