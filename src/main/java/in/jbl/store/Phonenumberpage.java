/*
 * Collects a mobile number, checks it against the platform phone pattern and posts it with the
 * stored "cust" id to the update endpoint, using the same Basic Authorization header as the other
 * screens. On a SUCCESS status it saves the number under the "phone" preference and opens Otppage
 * with the code from the reply's data object, then closes itself. Any other status shows the
 * server's message and keeps the user here.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Phonenumberpage extends Activity {
    Button verifyButton;
    EditText phoneField;ProgressDialog progressDialog;


    /**
     * Reads "cust" on every call, so a value stored after onCreate is still picked up.
     */
    private void updateMobile() {
        progressDialog = new ProgressDialog(this);progressDialog.setMessage("Please wait...");progressDialog.setCanceledOnTouchOutside(false);progressDialog.show();
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        String customerId = prefs.getString("cust", null);
        String userCredentials =  getString(R.string.username)+":"+getString(R.string.pass);
        String encodedCredentials =  Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
        String auth = "Basic "+ encodedCredentials;

        JSONObject params = new JSONObject();
        try {
            params.put("mobile_no",phoneField.getText().toString());
            params.put("customer_id",customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full request body, number and id included, under the tag as written.
        Log.d("mockexamlistapi",params.toString());
        AndroidNetworking.post(getString(R.string.serverendpoint) + "update_mobile.php").setTag("test").addHeaders("Authorization",auth).addJSONObjectBody(params)
                .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optString("sTATUS").equals("SUCCESS")) {
                    // Storing the number lets Otppage display it and lets this screen prefill it
                    // next time.
                    SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();editor.putString("phone",phoneField.getText().toString());editor.apply();
                    // A SUCCESS reply must carry a "dATA" object; otherwise optJSONObject returns
                    // null and the optString call below throws.
                    JSONObject data = response.optJSONObject("dATA");
                    Intent intent = new Intent(getApplicationContext(), Otppage.class);
                    // The code travels as an intent extra, which Otppage uses only to prefill its
                    // field.
                    intent.putExtra("otp",data.optString("OTP"));
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0,0);
                } else {
                    Toast.makeText(getApplicationContext(),response.optString("mSG"),Toast.LENGTH_LONG).show();
                }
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
     * Patterns.PHONE allows digits with an optional leading plus, parentheses, spaces, dots and
     * dashes. matches() requires the whole text to fit, so an empty field fails.
     */
    private boolean isValidPhone(String target) {
        return Patterns.PHONE.matcher(target).matches();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonenumber);
        phoneField = (EditText) findViewById(R.id.otp);
        verifyButton = (Button) findViewById(R.id.verify);
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        String phone = prefs.getString("phone", null);
        // The field is prefilled only when a number was saved; otherwise the layout's own content
        // stays.
        if(phone!=null) {
            phoneField.setText(phone);
        }
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isValidPhone(phoneField.getText().toString()))
                    phoneField.setError("mobile number is not valid!");
                else {
                    updateMobile();
                }
            }
        });
    }

}
