/*
 * Lets a customer open a support ticket with a title and description. Submit checks that both
 * fields have text, then posts them with the stored cust_id to the ticket endpoint. On success it
 * opens Ticketnew and closes this screen. The bottom bar jumps to search, wishlist or cart,
 * closing this screen each time.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.cart.Cartpage;
import in.jbl.store.ticket.Ticketnew;
import in.jbl.store.wishlist.Wishlist;

import org.json.JSONException;
import org.json.JSONObject;

public class Createnewticket extends Activity {
    Button submitButton;
    EditText titleField, descriptionField;
    ImageView backButton;
    ProgressDialog progressDialog;
    LinearLayout homeLayout, wishlistLayout, cartLayout;

    /**
     * The dialog is set not cancelable, so neither Back nor a touch outside can close it. Only the
     * response or error callback dismisses it.
     */
    private void submitTicket() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        final SharedPreferences sharedPreferences = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Null when no cust_id is stored. org.json's put then drops the customer_id key from the
        // request.
        final String customerId = sharedPreferences.getString("cust_id", null);
        final JSONObject request = new JSONObject();
        try {
            request.put("customer_id", customerId);
            request.put("ticket_title", this.titleField.getText().toString());
            request.put("description", this.descriptionField.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Authorization header is Basic auth over the username and pass string resources,
        // Base64-encoded without line wraps.
        AndroidNetworking.post(getString(R.string.serverendpoint) + "generate_ticket_api.php").setTag("test").addHeaders("Authorization", "Basic " + Base64.encodeToString((getString(R.string.username) + ":" + getString(R.string.pass)).getBytes(), Base64.NO_WRAP)).addJSONObjectBody(request).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onError(ANError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Success needs the exact string "SUCCESS" under "sTATUS". optString yields "" for
                // a missing key, which counts as failure.
                if (response.optString("sTATUS").equals("SUCCESS")) {
                    startActivity(new Intent(getApplicationContext(), Ticketnew.class));
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    // A rejected ticket shows the same message as a network error, and the
                    // server's "mSG" text is not shown.
                    Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }
        });
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This screen uses R.layout.ticketnew as its layout, while the screen opened after a
        // successful submit is the Ticketnew class.
        setContentView(R.layout.ticketnew);
        backButton = findViewById(R.id.imageView4);
        homeLayout = findViewById(R.id.home);
        wishlistLayout = findViewById(R.id.wishlist);
        cartLayout = findViewById(R.id.cart);
        submitButton = findViewById(R.id.submit);
        cartLayout = findViewById(R.id.cart);
        titleField = findViewById(R.id.titleval);
        descriptionField = findViewById(R.id.description);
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
        cartLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Cartpage.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Length is taken straight from the Editable, so text made only of spaces counts
                // as filled. The title is checked first, and only one error is set per tap.
                if (titleField.getText().length() == 0) {
                    titleField.setError("title required");
                } else if (descriptionField.getText().length() == 0) {
                    descriptionField.setError("description required");
                } else {
                    submitTicket();
                }
            }
        });
    }
}
