/*
 * Collects a new shipping address and, once the server accepts it, makes it the primary address
 * used at checkout. The state and city choices come from the bundled cities.json asset. onCreate
 * loads that list and builds the distinct state names from it. The state spinner listener then
 * rebuilds the city list for the chosen state. The spinner listeners write selectedState and
 * selectedCity, which the Save validation and submitAddress both read. On success the sent JSON is
 * saved under "primary" in the "login" preferences and Checkoutpage is opened.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.wishlist.Wishlist;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Addaddress extends Activity {
    Button saveButton, cancelButton;
    Spinner stateSpinner, citySpinner;
    ImageView backButton;
    ArrayList<String> stateNames, cityNames;
    EditText nameField, addressField, landmarkField, pincodeField, phoneField;
    LinearLayout homeLayout, wishlistLayout, accountLayout, cartLayout;
    /**
     * selectedState and selectedCity stay null until a real choice is made, and the Save
     * validation relies on that null to reject the form.
     */
    String selectedState, selectedCity, citiesJsonText;
    ProgressDialog progressDialog;
    /**
     * Parsed form of cities.json: an array of objects, each read for its "state" and "name" keys.
     */
    JSONArray cities;

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. On
     * IOException it logs and returns an empty string, which new JSONArray in onCreate rejects
     * with a JSONException that is only logged.
     */
    private String readAsset(Activity activity, String fileName) {
        String content;
        try {
            InputStream stream = activity.getAssets().open(fileName);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            content = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            content = "";
        }
        return content;
    }

    /**
     * Builds the request from the current form text, the stored cust_id and the spinner
     * selections, then posts it. The progress dialog stays up until onResponse or onError
     * dismisses it.
     */
    private void submitAddress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        final SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        // If no cust_id is stored this is null, and org.json's put with a null value removes the
        // key, so the request then carries no customer_id.
        final String customerId = sharedPreferences.getString("cust_id", null);
        final JSONObject request = new JSONObject();
        try {
            request.put("name", nameField.getText().toString());
            request.put("landmark", landmarkField.getText().toString());
            request.put("address", addressField.getText().toString());
            request.put("pincode", pincodeField.getText().toString());
            request.put("phone_number", phoneField.getText().toString());
            request.put("customer_id", customerId);
            request.put("city", selectedCity);
            request.put("state", selectedState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Authorization header is Basic auth over the username and pass string resources
        // joined by a colon. NO_WRAP keeps the Base64 text on one line, as a header value needs.
        AndroidNetworking.post(getString(R.string.serverendpoint) + "add_shipping_address_api.php").setTag("test").addHeaders("Authorization", "Basic " + Base64.encodeToString((getString(R.string.username) + ":" + getString(R.string.pass)).getBytes(), Base64.NO_WRAP)).addJSONObjectBody(request).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onError(ANError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("mockexamlistapi", request.toString());
                // Only the exact string "SUCCESS" under "sTATUS" counts as success. optString
                // gives "" for a missing key, so a reply without it takes the else branch and
                // shows "mSG".
                if (response.optString("sTATUS").equals("SUCCESS")) {
                    // The submitted address becomes the primary address
                    SharedPreferences.Editor edit = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                    // The stored value is the same JSON that was sent, so Checkoutpage can read
                    // the name, address, landmark, city, state, pincode and phone_number keys back
                    // from it.
                    edit.putString("primary", request.toString());
                    edit.apply();
                    startActivity(new Intent(getApplicationContext(), Checkoutpage.class));
                    // Finishing here takes the form off the back stack, so Back from Checkoutpage
                    // does not return to it. overridePendingTransition(0, 0) turns off the switch
                    // animation.
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                }
                // Runs on both branches, so the dialog is closed whether or not the server
                // accepted the address.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * bindViews must run before any listener is attached, and cities must be parsed before the
     * state spinner gets its adapter, because its selection listener reads cities.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.addaddress);
        bindViews();
        ((ImageView) findViewById(R.id.imageView3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Notificationpage.class));
                overridePendingTransition(0, 0);
            }
        });
        citiesJsonText = readAsset(this, "cities.json");
        try {
            cities = new JSONArray(citiesJsonText);
            stateNames = new ArrayList<>();
            // Keeps each state once, in order of first appearance. For example, entries with
            // states A, B, A give the list [A, B]. The contains check makes this quadratic in the
            // number of entries.
            for (int i = 0; i < cities.length(); i++) {
                String state = cities.optJSONObject(i).optString("state");
                if (!stateNames.contains(state)) {
                    stateNames.add(state);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fields are checked in a fixed order and only the first failure is reported. Phone is
        // checked last, so submitAddress runs only when every earlier check has passed. State and
        // city errors are set on the Save button because the spinners have no setError.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TextView textView;
                String message;
                if (nameField.getText().toString().length() == 0) {
                    textView = nameField;
                    message = "name is required!";
                } else if (addressField.getText().toString().length() == 0) {
                    textView = addressField;
                    message = "address is required!";
                } else if (landmarkField.getText().toString().length() == 0) {
                    textView = landmarkField;
                    message = "landmark is required!";
                } else if (pincodeField.getText().toString().length() == 0) {
                    textView = pincodeField;
                    message = "pincode is required!";
                } else if (selectedState == null) {
                    textView = saveButton;
                    message = "Please select any state!";
                } else if (selectedCity == null) {
                    textView = saveButton;
                    message = "Please select any city";
                } else if (phoneField.getText().toString().length() != 0) {
                    submitAddress();
                    return;
                } else {
                    textView = phoneField;
                    message = "phone number is required!";
                }
                // Button extends TextView, which is why the state and city errors can be shown on
                // saveButton.
                textView.setError(message);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        homeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Searchpage.class));
                finish();
                overridePendingTransition(0, 0);
            }
        });
        wishlistLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Wishlist.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        accountLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Accountpage.class));
                finish();
                overridePendingTransition(0, 0);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        stateSpinner.setAdapter(new ArrayAdapter(this, R.layout.spinner_item, stateNames));
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Once shown, the city spinner is never hidden again in this class, even if the
                // placeholder is picked later.
                if (!stateNames.get(position).equals("Select State")) {
                    citySpinner.setVisibility(View.VISIBLE);
                }
                // The "Select State" placeholder maps to null. Since no state string equals null,
                // the loop below then finds no cities and the city list is empty.
                selectedState = stateNames.get(position).equals("Select State") ? null : stateNames.get(position);
                selectedCity = null;
                // A fresh list is made for each selection, so the adapter built earlier keeps its
                // own list and the city listener always indexes the list of the latest adapter.
                cityNames = new ArrayList<String>();
                cityNames.clear();
                for (int index = 0; index < cities.length(); index++) {
                    JSONObject city = cities.optJSONObject(index);
                    String state = city.optString("state");
                    String cityName = city.optString("name");
                    if (state.equals(selectedState)) {
                        cityNames.add(cityName);
                    }
                }
                citySpinner.setAdapter(new ArrayAdapter(Addaddress.this, R.layout.spinner_item, cityNames));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes cityNames, which is the same list given to the current city
                // adapter.
                selectedCity = cityNames.get(position);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * The field roles do not follow the ID names: address comes from R.id.email, landmark from
     * R.id.mobile, pincode from R.id.password and phone from R.id.confmpass.
     */
    private void bindViews() {
        stateSpinner = findViewById(R.id.spinner3);
        citySpinner = findViewById(R.id.spinner4);
        saveButton = findViewById(R.id.save);
        cancelButton = findViewById(R.id.cancel);
        nameField = findViewById(R.id.name);
        addressField = findViewById(R.id.email);
        backButton = findViewById(R.id.back);
        landmarkField = findViewById(R.id.mobile);
        pincodeField = findViewById(R.id.password);
        phoneField = findViewById(R.id.confmpass);
        homeLayout = findViewById(R.id.home);
        wishlistLayout = findViewById(R.id.wishlist);
        cartLayout = findViewById(R.id.cart);
        accountLayout = findViewById(R.id.account);
    }
}
