/*
 * Shows the checkout summary from values saved in the "login" preferences: the item count, the
 * price and the primary address JSON written by Addaddress. Pressing Enter or Done in the coupon
 * field posts the coupon, and the server's discounted amount replaces the shown total. Proceed
 * posts the checkout request and opens Cartpage on success. The coupon and checkout calls reuse
 * the same progressDialog field, and each creates a new dialog before it sends.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.address.Selectaddress;
import in.jbl.store.cart.Cartpage;
import in.jbl.store.wishlist.Wishlist;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkoutpage extends Activity {
    Button proceedButton;
    EditText couponField;
    LinearLayout homeLayout, wishlistLayout, cartLayout, accountLayout;
    ImageView backButton, addressSelectButton;
    TextView primaryAddressText, itemCountText, priceText, totalText;
    /**
     * Read once in onCreate from the "login" preferences and not reloaded while the activity
     * lives.
     */
    String primaryAddress, price, itemCount, customerId;
    ProgressDialog progressDialog;

    /**
     * The checkout request body carries only customer_id. The coupon and the shown total are not
     * sent from here.
     */
    private void placeOrder() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        final JSONObject request = new JSONObject();
        try {
            request.put("customer_id", customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same endpoint prefix and Basic auth header as the other requests: the username and pass
        // string resources, Base64-encoded on one line.
        AndroidNetworking.post(getString(R.string.serverendpoint) + "checkout_api.php").setTag("test").addHeaders("Authorization", "Basic " + Base64.encodeToString((getString(R.string.username) + ":" + getString(R.string.pass)).getBytes(), Base64.NO_WRAP)).addJSONObjectBody(request).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onError(ANError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("responseed", response.toString());
                // Success is the exact "SUCCESS" under "sTATUS". optString returns "" when the key
                // is missing, so such a reply shows "mSG" instead.
                if (response.optString("sTATUS").equals("SUCCESS")) {
                    startActivity(new Intent(getApplicationContext(), Cartpage.class));
                    // Finishing removes the checkout page from the back stack after the move to
                    // Cartpage.
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * "novalue" is a marker for no saved address and shows the noaddress string instead. Any other
     * value is parsed as the address JSON. Missing keys print as empty text through optString. For
     * example, city X, state Y and pincode 1 print as "X,Y-1". Text that is not valid JSON is only
     * logged and the view keeps its layout text.
     */
    private void showAddress(String address) {
        if (address.equals("novalue")) {
            primaryAddressText.setText(R.string.noaddress);
        } else {
            try {
                JSONObject addressJson = new JSONObject(address);
                primaryAddressText.setText(addressJson.optString("name") + "\n\n" + addressJson.optString("address") + "\n\n" + addressJson.optString("landmark") + "\n\n" + addressJson.optString("city") + "," + addressJson.optString("state") + "-" + addressJson.optString("pincode") + "\n\nPhone :" + addressJson.optString("phone_number"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.checkoutpage);
        ((ImageView) findViewById(R.id.imageView3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Notificationpage.class));
                overridePendingTransition(0, 0);
            }
        });
        // The keys read here are "primary" (written by Addaddress), "price", "itemno" and
        // "cust_id". Each falls back to null when not stored.
        final SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        primaryAddress = sharedPreferences.getString("primary", null);
        price = sharedPreferences.getString("price", null);
        itemCount = sharedPreferences.getString("itemno", null);
        customerId = sharedPreferences.getString("cust_id", null);
        homeLayout = findViewById(R.id.home);
        cartLayout = findViewById(R.id.cart);
        wishlistLayout = findViewById(R.id.wishlist);
        accountLayout = findViewById(R.id.account);
        backButton = findViewById(R.id.back);
        addressSelectButton = findViewById(R.id.imageView22);
        itemCountText = findViewById(R.id.itemno);
        priceText = findViewById(R.id.price);
        totalText = findViewById(R.id.total);
        couponField = findViewById(R.id.editText9);
        primaryAddressText = findViewById(R.id.primary);
        proceedButton = findViewById(R.id.proceed);
        itemCountText.setText(itemCount);
        priceText.setText(price);
        // The total starts equal to the price and changes only when a coupon succeeds.
        totalText.setText(price);
        showAddress(primaryAddress);
        couponField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Enter key or IME "done" applies the coupon
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    // Assigning the shared field replaces any earlier dialog, so each dismiss in
                    // the callbacks below closes the dialog created for this request.
                    progressDialog = new ProgressDialog(Checkoutpage.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    JSONObject request = new JSONObject();
                    try {
                        request.put("customer_id", customerId);
                        // The coupon text is sent exactly as typed.
                        request.put("coupon_code", couponField.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AndroidNetworking.post(getString(R.string.serverendpoint) + "apply_coupon_api.php").setTag("test").addHeaders("Authorization", "Basic " + Base64.encodeToString((getString(R.string.username) + ":" + getString(R.string.pass)).getBytes(), Base64.NO_WRAP)).addJSONObjectBody(request).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {

                        @Override
                        public void onError(ANError error) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("responseed", response.toString());
                            if (response.optString("sTATUS").equals("SUCCESS")) {
                                // Only the total text changes. The price text stays as loaded, and
                                // nothing stores dis_amount for the checkout call.
                                totalText.setText(response.optString("dis_amount"));
                            } else {
                                Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();

                            }
                            progressDialog.dismiss();
                        }
                    });
                }
                // Returning false reports the action as not consumed, so the system still applies
                // its default handling for it.
                return false;
            }
        });
        addressSelectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The checkout page is not finished, so Back from Selectaddress returns here.
                startActivity(new Intent(getApplicationContext(), Selectaddress.class));
                overridePendingTransition(0, 0);
            }
        });
        homeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Searchpage.class));
                finish();
                overridePendingTransition(0, 0);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                placeOrder();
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
    }

}
