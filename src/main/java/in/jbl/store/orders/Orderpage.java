/*
 * Shows the signed-in customer's orders under one of three tabs, purchased, shipped and delivered,
 * which are sent to the server as modes 1, 3 and 4. onCreate wires up the tabs and the bottom
 * navigation and loads mode 1 first. Each tab tap calls fetchOrders, which posts the customer id
 * and mode. On success it hands the response to OrderParser and a new OrderAdapter and highlights
 * the chosen tab in red. A blocking progress dialog covers each request and is dismissed in both
 * the success and error callbacks.
 */
package in.jbl.store.orders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.R;
import in.jbl.store.Searchpage;
import in.jbl.store.cart.Cartpage;
import in.jbl.store.wishlist.Wishlist;

import org.json.JSONException;
import org.json.JSONObject;

public class Orderpage extends Activity {

    ProgressDialog progressDialog;
    ImageView backButton;
    LinearLayout homeLayout,cartLayout,wishlistLayout;
    TextView purchasedText, shippedText, deliveredText;
    RelativeLayout purchasedLayout, shippedLayout, deliveredLayout;
    private ListView orderList;

    /**
     * Parses into OrderParser's static arrays and binds a new adapter, which replaces whatever
     * list was shown before.
     */
    private void showOrders(String json) {
        OrderParser orderParser = new OrderParser(json);
        orderParser.parseOrders();
        OrderAdapter adapter = new OrderAdapter(Orderpage.this,
                orderParser.orderIds, orderParser.orderUnIds,orderParser.dates,orderParser.pcounts,orderParser.amounts,orderParser.statuses);
        orderList.setAdapter(adapter);

    }

    /**
     * mode chooses which tab's orders the server returns and which label is coloured on success.
     */
    public void fetchOrders(final int mode) {

        // Each call creates a new dialog. It cannot be cancelled, so the user cannot start another
        // request while one is open.
        progressDialog = new ProgressDialog(Orderpage.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        final SharedPreferences prefs = getSharedPreferences("login", Context.MODE_PRIVATE);
        // This is null if no customer id is stored; org.json's put then drops the "user" key
        // instead of sending a value.
        String custid = prefs.getString("cust_id", null);

        // Builds a Basic auth header from the username and password string resources. NO_WRAP
        // keeps line breaks out of the header value.
        final String auth = "Basic " + Base64.encodeToString((getString(R.string.username) + ":" + getString(R.string.pass)).getBytes(), Base64.NO_WRAP);

        JSONObject data = new JSONObject();

        try {
            data.put("user",custid);

            // The mode is sent as a string, so mode 3 becomes "3".
            data.put("mode",String.valueOf(mode));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the JSON body built above; the networking library delivers the result to one of
        // the two callbacks below.
        AndroidNetworking.post(getString(R.string.serverendpoint)+"view_myorder_list.php")
                .setTag("test")
                .addHeaders("Authorization",auth)
                .addJSONObjectBody(data)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The status key is matched with this exact mixed case. Any other value,
                        // or a missing key, goes to the toast branch.
                        if(response.optString("sTATUS").equals("SUCCESS")){

                            Log.d("jsonvalue",response.toString());
                            orderList.setVisibility(View.VISIBLE);
                            // The response is turned back into text and parsed again by
                            // OrderParser, which reads its "data" array.
                            showOrders(response.toString());
                            // Only modes 1, 3 and 4 recolour the labels; any other mode leaves
                            // them as they were.
                            if(mode==1){
                                purchasedText.setTextColor(getResources().getColor(R.color.red));
                                shippedText.setTextColor(getResources().getColor(R.color.black));
                                deliveredText.setTextColor(getResources().getColor(R.color.black));

                            }
                            else if(mode==3){
                                purchasedText.setTextColor(getResources().getColor(R.color.black));
                                shippedText.setTextColor(getResources().getColor(R.color.red));
                                deliveredText.setTextColor(getResources().getColor(R.color.black));

                            }
                            else if(mode==4){
                                purchasedText.setTextColor(getResources().getColor(R.color.black));
                                shippedText.setTextColor(getResources().getColor(R.color.black));
                                deliveredText.setTextColor(getResources().getColor(R.color.red));

                            }

                        }else{
                            // Shows the server's "msg" text, and the list keeps what it showed
                            // before.
                            Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                        // Dismissed after either branch, so the dialog is closed once the response
                        // has been handled.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network and HTTP failures land here, and the list is left unchanged.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                    }
                });

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderpagemain);

        orderList = (ListView) findViewById(R.id.list);
        backButton = (ImageView) findViewById(R.id.imageView4);
        homeLayout = (LinearLayout) findViewById(R.id.home);
        cartLayout = (LinearLayout) findViewById(R.id.cart);
        wishlistLayout = (LinearLayout) findViewById(R.id.wishlist);
        purchasedText = (TextView) findViewById(R.id.textView30);
        shippedText = (TextView) findViewById(R.id.textView31);
        deliveredText = (TextView) findViewById(R.id.textView32);
        purchasedLayout = (RelativeLayout) findViewById(R.id.purchased);
        shippedLayout = (RelativeLayout) findViewById(R.id.shipped);
        deliveredLayout = (RelativeLayout) findViewById(R.id.delivered);

        purchasedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences app_prefs = getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = app_prefs.edit();
                // Stores the chosen tab under "modeval" in the same "login" preferences that hold
                // the customer id. apply writes it in the background.
                editor.putString("modeval", "1");
                editor.apply();
                fetchOrders(1);

            }
        });

        shippedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences app_prefs = getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = app_prefs.edit();
                editor.putString("modeval", "3");
                editor.apply();
                fetchOrders(3);

            }
        });


        deliveredLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences app_prefs = getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = app_prefs.edit();
                editor.putString("modeval", "3");
                editor.apply();
                fetchOrders(4);

            }
        });

        cartLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Cartpage.class);
                startActivity(intent);
                // finish closes this screen after the cart opens, so switching pages replaces it
                // rather than stacking it.
                finish();
                overridePendingTransition(0, 0);
            }
        });
        homeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Searchpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        wishlistLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Wishlist.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first load shows the purchased tab.
        fetchOrders(1);


    }
}
