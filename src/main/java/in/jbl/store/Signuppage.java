/*
 * Runs the customer sign-up screen. onCreate reads the bundled cities.json asset into jsonarray
 * and collects its distinct state names for the state spinner. Picking a state fills the city
 * spinner from the same array. The two spinner listeners write the shared state and city fields,
 * which the sign-up button's checks then read. When every check passes, signUp posts the form as
 * JSON. A SUCCESS reply stores the phone number and customer id in the "login" preferences and
 * opens Otppage with the returned OTP.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Signuppage extends Activity {
    /**
     * Form inputs bound in bindViews; signUp reads their text when it builds the request, so
     * bindViews must run before any listener fires.
     */
    EditText name, email, mobile, pass, confmpass;
    Spinner spinnerstate, spinnercity;
    Button signup;

    /**
     * cityjson is the raw asset text. state and city hold the current spinner choices, and null
     * means nothing valid is chosen, which blocks the sign-up checks.
     */
    String cityjson, state, city;
    ProgressDialog progressDialog;
    /**
     * jsonarray is parsed once in onCreate and scanned again on each state pick. cityList is
     * rebuilt on every state pick and must stay the list behind the current city adapter, because
     * the city listener indexes into it by position.
     */
    JSONArray jsonarray;
    ArrayList<String> statesList, cityList;
    TextView later;

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Reads the whole asset into one buffer sized from available() and decodes it as UTF-8. On
     * IOException it prints the trace and returns an empty string instead of throwing.
     */
    private String getJsonFromAssets(Activity activity, String fileName) {
        String jsonString;
        try {
            InputStream is = activity.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            jsonString = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
        return jsonString;
    }


    /**
     * Requires a full match against Patterns.PHONE, which checks the shape of digits and
     * separators, not length or country. For example "9876543210" passes.
     */
    private boolean isValidPhone(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Builds the sign-up request and shows a non-dismissable progress dialog. Both response
     * callbacks close that dialog.
     */
    private void signUp() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // Null when no id was ever stored under "firebaseid". org.json's put with a null value
        // drops the key, so gcm_id is then left out of the body.
        String regId = pref.getString("firebaseid", null);

        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        progressDialog = new ProgressDialog(Signuppage.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String crudentials = getString(R.string.username) + ":" + getString(R.string.pass);
        // NO_WRAP keeps Base64 from appending a line break, which would otherwise end up inside
        // the Authorization header value.
        String auth = "Basic " + Base64.encodeToString(crudentials.getBytes(), Base64.NO_WRAP);
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("name", name.getText().toString());
            jsonobject.put("mobile_no", mobile.getText().toString());
            jsonobject.put("email_id", email.getText().toString());
            jsonobject.put("password", pass.getText().toString());
            // city and state come from the spinner listeners; the button's checks make sure both
            // are non-null before signUp is called.
            jsonobject.put("city", city);
            jsonobject.put("state", state);
            jsonobject.put("gcm_id", regId);
            jsonobject.put("device_unid", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "customer_signup_api.php")
                .setTag("test")
                .addHeaders("Authorization", auth)
                .addJSONObjectBody(jsonobject) // posting json
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // the response carries the OTP, so only the status is logged
                        Log.d("mockexamlistapi", response.optString("sTATUS"));
                        // The response keys are mixed-case ("sTATUS", "dATA", "mSG"), and the
                        // lookups must match them exactly; any other status is treated as failure.
                        if (response.optString("sTATUS").equals("SUCCESS")) {

                            SharedPreferences settings = getSharedPreferences("login", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("phone", mobile.getText().toString());
                            editor.apply();
                            JSONObject dat = response.optJSONObject("dATA");
                            SharedPreferences cust = getSharedPreferences("login", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = cust.edit();
                            // The customer id is saved under "cust" in the same "login" file that
                            // holds the phone number. Two editors are used, and each apply commits
                            // its own key.
                            edit.putString("cust", dat.optString("customer_id"));
                            edit.apply();
                            Intent i = new Intent(getApplicationContext(), Otppage.class);
                            // The OTP travels to Otppage only as an intent extra and is not
                            // written to preferences.
                            i.putExtra("otp", dat.optString("OTP"));
                            startActivity(i);
                            // finish removes this screen from the back stack, and
                            // overridePendingTransition(0, 0) suppresses the switch animation.
                            finish();
                            overridePendingTransition(0, 0);


                        } else {
                            // On a non-SUCCESS status the message under "mSG" is shown and the
                            // user stays on the form to retry.
                            Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onError(ANError error) {
                        progressDialog.dismiss();
                        // Network and HTTP failures all give the same generic toast; the form
                        // stays filled in for another attempt.
                        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Looks up every view from activity_signup. It must run after setContentView and before any
     * listener is attached.
     */
    private void bindViews() {
        spinnerstate = findViewById(R.id.spinner3);
        spinnercity = findViewById(R.id.spinner4);
        signup = findViewById(R.id.signup);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        pass = findViewById(R.id.password);
        confmpass = findViewById(R.id.confmpass);
        later = findViewById(R.id.later);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        bindViews();
        // The asset is a JSON array of objects, each with at least "state" and "name". The state
        // list below keeps the order of first appearance, so [{state:A},{state:B},{state:A}] gives
        // [A, B].
        cityjson = getJsonFromAssets(Signuppage.this, "cities.json");
        try {
            jsonarray = new JSONArray(cityjson);
            statesList = new ArrayList<>();
            for (int i = 0; i < jsonarray.length(); i++) {

                JSONObject city_obj = jsonarray.optJSONObject(i);

                String stateName = city_obj.optString("state");

                if (!statesList.contains(stateName)) {
                    statesList.add(stateName);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // "later" skips sign-up and goes to Loginpage, closing this screen.
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Loginpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so a single tap shows only
                // one error. State and city errors are put on the button because spinners do not
                // display setError. The password match is checked last.
                if (name.getText().toString().length() == 0) {
                    name.setError("name is required!");
                } else if (email.getText().toString().length() == 0) {
                    email.setError("email is required!");
                } else if (!isValidEmail(email.getText())) {
                    email.setError("email is not valid!");
                } else if (mobile.getText().toString().length() == 0) {
                    mobile.setError("mobile number is required!");
                } else if (!isValidPhone(mobile.getText().toString())) {
                    mobile.setError("mobile number is not valid!");
                } else if (pass.getText().toString().length() == 0) {
                    pass.setError("password is required!");
                } else if (state == null) {
                    signup.setError("Please select any state!");
                } else if (city == null) {
                    signup.setError("Please select any city");
                } else {
                    if (!pass.getText().toString().equals(confmpass.getText().toString())) {
                        confmpass.setError("password and confirm password not matching");
                    } else {
                        signUp();
                    }
                }
            }
        });

        // Once the adapter is set, the spinner reports its initial selection at position 0, so
        // state is assigned without a tap.
        spinnerstate.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, statesList));
        spinnerstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city spinner is revealed once a real state is chosen. Nothing here hides it
                // again.
                if (!statesList.get(position).equals("Select State")) {
                    spinnercity.setVisibility(View.VISIBLE);
                }
                // The literal "Select State" entry maps to null. Since no entry's state equals
                // null, the city list then comes out empty.
                state = statesList.get(position).equals("Select State") ? null : statesList.get(position);
                // Resetting city stops a city left over from the previous state from passing the
                // sign-up check. The new city adapter then reports its first item and sets city
                // again.
                city = null;
                cityList = new ArrayList<>();
                cityList.clear();
                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject city_obj = jsonarray.optJSONObject(i);
                    String stateName = city_obj.optString("state");
                    String city_name = city_obj.optString("name");
                    if (stateName.equals(state)) {
                        cityList.add(city_name);
                    }
                }
                // A fresh adapter over the new cityList replaces the old one, keeping the
                // positions used by the city listener in step with it.
                spinnercity.setAdapter(new ArrayAdapter<String>(Signuppage.this, R.layout.spinner_item, cityList));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnercity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads from the current cityList, which the state listener replaces on every
                // state change.
                city = cityList.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
