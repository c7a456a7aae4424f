/*
 * Shows the name, email and phone passed in as intent extras and lets the name, and for some
 * logins the email, be edited. The update button posts the "cust_id" preference with the current
 * name and email text to the edit endpoint under Basic Authorization, then toasts the server's
 * message whatever the status. The phone is never sent from here. Its edit icon saves the shown
 * number and an "editt" flag of "1", then hands off to Phonenumberpage, whose Otppage finishes on
 * success instead of opening Searchpage.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Profilepage extends Activity {
    EditText nameField;
    EditText emailField;
    EditText phoneField;
    Button updateButton;
    ImageView editButton;
    ImageView backButton;
    ImageView emailEditIcon;
    ImageView phoneEditIcon;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profilepage);
        nameField = (EditText) findViewById(R.id.name);
        emailField = (EditText) findViewById(R.id.email);
        phoneField = (EditText) findViewById(R.id.phone);
        updateButton = (Button) findViewById(R.id.update);
        editButton = (ImageView) findViewById(R.id.edit);
        backButton = (ImageView) findViewById(R.id.imageView4);
        emailEditIcon = (ImageView) findViewById(R.id.edit1);
        phoneEditIcon = (ImageView) findViewById(R.id.edit3);
        // The intent must carry a "logintype" extra, since equals is called on it directly: "0"
        // hides the email edit icon and any other value shows it.
        if(getIntent().getStringExtra("logintype").equals("0"))
            emailEditIcon.setVisibility(View.GONE);
        else
            emailEditIcon.setVisibility(View.VISIBLE);
        phoneEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "editt" set to "1" marks a profile-driven phone change; Otppage reads it after
                // verification, then resets it to "0".
                SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
                editor.putString("phone",phoneField.getText().toString());editor.putString("editt","1");
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), Phonenumberpage.class);
                startActivity(intent);
                // This screen is finished before the hand-off, so leaving the phone flow does not
                // come back here.
                finish();
                overridePendingTransition(0,0);
            }
        });
        nameField.setText(getIntent().getStringExtra("username"));
        emailField.setText(getIntent().getStringExtra("email"));
        phoneField.setText(getIntent().getStringExtra("phone"));
        // Enables only the name and reveals the update button; the email stays locked unless its
        // own icon is tapped.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameField.setEnabled(true);
                updateButton.setVisibility(View.VISIBLE);
                nameField.setFocusable(true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Editing the email also reveals the update button, which always sends name and email
        // together.
        emailEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailField.setEnabled(true);
                updateButton.setVisibility(View.VISIBLE);
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
                // Reads "cust_id", which Otppage stores after a successful verification; it is
                // null until that has happened.
                String customerId = prefs.getString("cust_id", null);
                // setCancelable(false) also blocks the back button, unlike the other screens'
                // dialogs, which only ignore outside touches.
                progressDialog = new ProgressDialog(Profilepage.this);progressDialog.setMessage("Please wait...");progressDialog.setCancelable(false);progressDialog.setCanceledOnTouchOutside(false);progressDialog.show();
                String userCredentials =  getString(R.string.username)+":"+getString(R.string.pass);
                String encodedCredentials =  Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
                String auth = "Basic "+ encodedCredentials;
                JSONObject params = new JSONObject();
                try {
                    params.put("customer_id",customerId);
                    params.put("name",nameField.getText().toString());
                    params.put("email_id",emailField.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AndroidNetworking.post(getString(R.string.serverendpoint) + "edit_customer_details_api.php").setTag("test").addHeaders("Authorization",auth).addJSONObjectBody(params)
                        .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The status is not acted on: both outcomes just toast "mSG", and the page
                        // keeps showing the edited values.
                        if (response.optString("sTATUS").equals("SUCCESS")) {
                        }
                        Toast.makeText(getApplicationContext(),response.optString("mSG"),Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        // Every request failure is reported with this same connectivity message,
                        // whatever its cause.
                        Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

}
