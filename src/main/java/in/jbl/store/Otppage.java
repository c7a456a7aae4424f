/*
 * Shows a one-time code screen for the customer whose id, phone and edit flag are read from the
 * "login" preferences, with the code field prefilled from the launching intent. Verify posts the
 * id and the typed code to the verification endpoint with a Basic Authorization header built from
 * the username and pass string resources. On a SUCCESS status it stores the id as "cust_id" and
 * then either closes or opens Searchpage, depending on the saved "editt" flag. Resend posts only
 * the id and reports the server's message, and the change link returns to Phonenumberpage.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Otppage extends Activity {
    TextView laterView;
    Button verifyButton;
    EditText otpField;
    TextView phoneView;
    TextView resendView;
    TextView changeView;
    ProgressDialog progressDialog;
    String phone;
    /**
     * Holds the "editt" preference read in onCreate: null or any value other than "1" sends a
     * verified user on to Searchpage, while "1", written by Profilepage's phone edit, just closes
     * this screen.
     */
    String editType;
    /**
     * Read from the "cust" preference key and null when that key is absent; both requests send it
     * as customer_id.
     */
    String customerId;
    String otpFromIntent;

    /**
     * Posts the customer id to resend_otp.php. The status is not acted on, so on success or
     * failure the server's "mSG" text is toasted and the dialog is dismissed.
     */
    private void resendOtp(){
        // Each call puts a fresh dialog in the shared field, and outside touches cannot close it,
        // so it stays up until a callback dismisses it.
        progressDialog = new ProgressDialog(this);progressDialog.setMessage("Resending OTP...");progressDialog.setCanceledOnTouchOutside(false);progressDialog.show();
        String userCredentials =  getString(R.string.username)+":"+getString(R.string.pass);
        // NO_WRAP keeps the Base64 text on one line, because a header value cannot hold the line
        // breaks the default flags add.
        String encodedCredentials =  Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
        String auth = "Basic "+ encodedCredentials;
        JSONObject params = new JSONObject();
        try {
            params.put("customer_id",customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "resend_otp.php").setTag("test").addHeaders("Authorization",auth).addJSONObjectBody(params)
                .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Keys are matched exactly as written, "sTATUS" and "mSG". optString never returns
                // null, so a missing key fails the comparison instead of throwing.
                if (response.optString("sTATUS").equals("SUCCESS")) {
                }
                Toast.makeText(getApplicationContext(),response.optString("mSG"),Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Sends the id and the code as typed to otp_verification_api.php. Only a SUCCESS status stores
     * the login and leaves the screen; any other status toasts the server message and keeps the
     * user here to retry.
     */
    private void verifyOtp(){
        progressDialog = new ProgressDialog(this);progressDialog.setMessage("Verifying Credentials...");progressDialog.setCanceledOnTouchOutside(false);progressDialog.show();
        String userCredentials =  getString(R.string.username)+":"+getString(R.string.pass);
        String encodedCredentials =  Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
        String auth = "Basic "+ encodedCredentials;
        JSONObject params = new JSONObject();
        try {
            params.put("customer_id",customerId);
            params.put("customer_otp",otpField.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "otp_verification_api.php").setTag("test").addHeaders("Authorization",auth).addJSONObjectBody(params)
                .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optString("sTATUS").equals("SUCCESS")) {
                    Toast.makeText(getApplicationContext(),response.optString("mSG"),Toast.LENGTH_LONG).show();
                    // "cust_id" is the key that Profilepage and RatingPage later read as the
                    // logged-in customer.
                    SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();editor.putString("cust_id", customerId);editor.apply();
                    // There are three routes: no flag and any value other than "1" both open
                    // Searchpage, while "1" only finishes this screen.
                    if(editType==null) {
                        Intent inte = new Intent(getApplicationContext(),Searchpage.class);
                        startActivity(inte);
                        finish();
                        overridePendingTransition(0,0);
                    }
                    else if(editType.equals("1")) {
                        finish();
                        // finish only schedules the close, so this write still runs; resetting to
                        // "0" makes the next verification take the Searchpage route.
                        SharedPreferences.Editor editor1 = getSharedPreferences("login", MODE_PRIVATE).edit();editor1.putString("editt","0");editor1.apply();
                    }
                    else {
                        Intent inte = new Intent(getApplicationContext(),Searchpage.class);
                        startActivity(inte);
                        finish();
                        overridePendingTransition(0,0);
                    }
                } else {
                    Toast.makeText(getApplicationContext(),response.optString("mSG"),Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Must run after setContentView, since findViewById searches that layout; onCreate wires
     * listeners on these fields right after.
     */
    private void bindViews(){
        verifyButton = (Button) findViewById(R.id.verify);
        laterView = (TextView) findViewById(R.id.later);
        otpField = (EditText) findViewById(R.id.otp);
        phoneView = (TextView) findViewById(R.id.phone);
        resendView = (TextView) findViewById(R.id.resend);
        changeView = (TextView) findViewById(R.id.change);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otppage);
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);customerId = prefs.getString("cust", null);
        phone = prefs.getString("phone", null); editType = prefs.getString("editt", null);
        otpFromIntent=getIntent().getStringExtra("otp");
        bindViews();
        // With no saved phone, string concatenation shows the prefix followed by the text "null".
        phoneView.setText(getString(R.string.phoneprefix)+phone);
        otpField.setText(otpFromIntent);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpField.getText().toString().length() == 0)
                    otpField.setError("OTP Required");
                else {
                    verifyOtp();
                }
            }
        });
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to number entry, where a successful update opens
                // this page again with the new code.
                Intent pageIntent = new Intent(getApplicationContext(),Phonenumberpage.class);
                startActivity(pageIntent);
                finish();
                overridePendingTransition(0,0);
            }
        });
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pageIntent = new Intent(getApplicationContext(),Signuppage.class);
                startActivity(pageIntent);
                finish();
                overridePendingTransition(0,0);
            }
        });
        laterView.setVisibility(View.GONE);
    }

}
