/*
 * Lists the customer's shipping addresses beneath a header that shows the saved primary address.
 * onCreate adds the header, fills it from the "primary" preference, and then calls fetchAddresses.
 * That request is authorized with Basic auth built from the username and pass string resources and
 * sends the "cust_id" preference as customer_id. On SUCCESS, showAddressList runs AddressParser
 * over the reply and hands its parallel field lists to AddressAdapter. The bottom bar opens other
 * screens and closes this one; the notification and add icons open screens on top of it.
 */
package in.jbl.store.address;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.Accountpage;
import in.jbl.store.Addaddress;
import in.jbl.store.Notificationpage;
import in.jbl.store.R;
import in.jbl.store.Searchpage;
import in.jbl.store.wishlist.Wishlist;

import org.json.JSONException;
import org.json.JSONObject;

public class Selectaddress extends Activity {
    private ListView list;
    LinearLayout home, wishlist, cart, account;
    ImageView back;
    ProgressDialog progressDialog;
    TextView primaryaddress;
    ImageView addbutton;

    /**
     * The sentinel "novalue" shows the noaddress string. Otherwise the text is parsed as a JSON
     * object and missing keys come out as empty strings. For example, city "Chennai", state "TN"
     * and pincode "600001" give the line "Chennai,TN-600001". A parse failure leaves the header
     * text unchanged.
     */
    private void showPrimaryAddress(String data) {
        if (data.equals("novalue")) {
            primaryaddress.setText(R.string.noaddress);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String name, address, landmark, city, pincode, phone_number, state;
                name = jsonObject.optString("name");
                address = jsonObject.optString("address");
                landmark = jsonObject.optString("landmark");
                city = jsonObject.optString("city");
                state = jsonObject.optString("state");
                pincode = jsonObject.optString("pincode");
                phone_number = jsonObject.optString("phone_number");
                primaryaddress.setText(name + "\n\n" + address + "\n\n" + landmark + "\n\n" + city + "," + state + "-" + pincode + "\n\nPhone :" + phone_number);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so the screen stays blocked
     * until one of the two callbacks dismisses it.
     */
    private void fetchAddresses() {
        progressDialog = new ProgressDialog(Selectaddress.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        SharedPreferences prefs = getSharedPreferences("login", Context.MODE_PRIVATE);
        // customer_id is read from "cust_id" in the "login" preferences. When that key is absent
        // the value is null and org.json's put leaves it out of the body.
        String custid = prefs.getString("cust_id", null);
        String crudentials = getString(R.string.username) + ":" + getString(R.string.pass);
        String auth = "Basic " + Base64.encodeToString(crudentials.getBytes(), Base64.NO_WRAP);
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("customer_id", custid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "view_shipping_address_api.php")
                .setTag("test")
                .addHeaders("Authorization", auth)
                .addJSONObjectBody(jsonobject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String status = response.optString("sTATUS");
                        if (status.equals("SUCCESS")) {

                            // The whole response is passed on as text for AddressParser to read.
                            showAddressList(response.toString());
                        } else {
                            // A non-SUCCESS status shows the same message as a network failure,
                            // and the list keeps only its header.
                            Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onError(ANError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                    }
                });


    }

    /**
     * parseAddresses runs before any field is read, and the fields go to AddressAdapter as
     * parallel lists in this order: ids, names, addresses, landmarks, cities, states, pincodes,
     * phones.
     */
    private void showAddressList(String address) {
        AddressParser addressParser = new AddressParser(address);
        addressParser.parseAddresses();
        AddressAdapter adapter = new AddressAdapter(this, addressParser.shippingIds, addressParser.names, addressParser.addresses, addressParser.landmarks, addressParser.cities, addressParser.states, addressParser.pincodes, addressParser.phones);
        list.setAdapter(adapter);


    }

    /**
     * Relaunches this screen with its original intent, so onCreate runs again and the primary
     * address and list are reloaded.
     */
    public void restart() {
        // stop the activity that you need to restart
        finish();
        overridePendingTransition(0, 0);
        // start the activity
        startActivity(getIntent());
        // add the transition animations
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressselectmain);
        list = (ListView) findViewById(R.id.list);
        back = findViewById(R.id.back);
        home = findViewById(R.id.home);
        wishlist = findViewById(R.id.wishlist);
        cart = findViewById(R.id.cart);
        account = findViewById(R.id.account);

        ImageView notification = findViewById(R.id.imageView3);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Notificationpage.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        SharedPreferences prefs = getSharedPreferences("login", Context.MODE_PRIVATE);
        String primaryadd = prefs.getString("primary", null);
        // The header is added as a non-selectable row before fetchAddresses sets the adapter, so
        // it stays above every address row.
        View header = View.inflate(this, R.layout.addressheader, null);
        list.addHeaderView(header, null, false);
        primaryaddress = header.findViewById(R.id.primary);
        addbutton = header.findViewById(R.id.imageView22);
        // Shows the stored primary address at once, before the network list arrives.
        showPrimaryAddress(primaryadd);

        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Addaddress opens on top without finishing, so going back returns here.
                Intent intent = new Intent(getApplicationContext(), Addaddress.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // Bottom-bar targets finish this screen so it does not pile up on the back stack; the cart
        // view gets no listener here.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Searchpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        wishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Wishlist.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Accountpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back just closes this screen and returns to whatever opened it.
                finish();
            }
        });
        // Called last, after the header and every listener are set, so the reply's setAdapter
        // finds the list fully prepared.
        fetchAddresses();
    }
}
