/*
 * Activity that shows the customer's cart. onCreate wires the navigation, adds a footer with the
 * item count, price, total and proceed button, then calls fetchCart. fetchCart posts customer_id.
 * On SUCCESS it fills the list through showCart, sums each entry's total_amount into total, and
 * stores the first shipping address as "primary" through updatePrimary; any other status shows the
 * empty view instead. Proceed saves the footer's count and price text in the "login" preferences
 * and opens Checkoutpage.
 */
package in.jbl.store.cart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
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

import in.jbl.store.Accountpage;
import in.jbl.store.Checkoutpage;
import in.jbl.store.Notificationpage;
import in.jbl.store.R;
import in.jbl.store.Searchpage;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cartpage extends Activity {

    private ListView listView;

    ImageView backB;

    LinearLayout homeT,cartT,accountT,wishlistT;

    String primaryS;

    RelativeLayout emptyV;

    TextView itemnoV, priceV,totalV;

    Button proceedV,shopNowB;

    /**
     * fetchCart adds to this without resetting it, so it starts at zero only in a new instance,
     * such as the one reload starts.
     */
    BigDecimal total = BigDecimal.ZERO;

    ProgressDialog progressDialog;
    /**
     * Parses the response text again with CartListParser and hands its arrays, in this fixed
     * order, to CartAdapter.
     */
    private void showCart(String json) {

        CartListParser cartListParser = new CartListParser(json);
        cartListParser.loadCart();

        CartAdapter cartAdapter = new CartAdapter(Cartpage.this,
                cartListParser.productIds, cartListParser.productNames,cartListParser.reviews,cartListParser.rates,cartListParser.prices,cartListParser.productImages,cartListParser.giftIds,cartListParser.discountPrices,cartListParser.discountPercentages,
                cartListParser.offerPrices,cartListParser.bookmarkFlags,cartListParser.quantities,cartListParser.featuredFlags,cartListParser.internationalFlags);
        listView.setAdapter(cartAdapter);

    }

    /**
     * Restarts the screen with its original intent, with no animation on either side, so a new
     * instance fetches the cart again with total at zero.
     */
    public void reload() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * The response must contain a "shipping_address" array; otherwise optJSONArray returns null
     * and length() throws. An empty array stores "novalue"; otherwise the first object's JSON text
     * is stored.
     */
    private void updatePrimary(JSONObject response) {

        JSONArray jsonArray = response.optJSONArray("shipping_address");
        if(jsonArray.length() == 0)
        {
            primaryS = "novalue";
        }
        else
        {
            primaryS = jsonArray.optJSONObject(0).toString();
        }

        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("primary", primaryS);
        editor.apply();
    }

    public void fetchCart() {

        // Non-cancelable, so the screen stays blocked until one of the callbacks dismisses it.
        progressDialog = new ProgressDialog(Cartpage.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);

        String custid = prefs.getString("cust_id", null);

        String cred = getString(R.string.username) + ":" + getString(R.string.pass);
        String auth = "Basic " + Base64.encodeToString(cred.getBytes(), Base64.NO_WRAP);
        JSONObject json = new JSONObject();
        try {
            json.put("customer_id", custid);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.serverendpoint) + "view_cart_api.php").setTag("test").addHeaders("Authorization", auth).addJSONObjectBody(json).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {                    @Override
        public void onResponse(JSONObject response) {

            // Same case-sensitive "sTATUS" check as the address requests; a missing key counts as
            // failure.
            if (response.optString("sTATUS").equals("SUCCESS")) {


                // Toggles visibility first, so the list and its footer are shown before rows are
                // added.
                emptyV.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                showCart(response.toString());

                JSONArray jsonArray = response.optJSONArray("cart_list");

                // Shows the number of cart entries, not the sum of their quantities.
                itemnoV.setText(String.valueOf(jsonArray.length()));

                 for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jo = jsonArray.optJSONObject(i);
                    // Each total_amount must be decimal text. For "250" and "100" the price and
                    // total both show 350, for "250.50" and "100" they show 350.50, and "" throws
                    // NumberFormatException.
                    total = total.add(new BigDecimal(jo.optString("total_amount")));
                }

                // Price and total always show the same sum; BigDecimal.toString keeps the input
                // scale, so "250.50" plus "100" prints 350.50.
                priceV.setText(String.valueOf(total));
                totalV.setText(String.valueOf(total));

                // Runs only on success, so a failed fetch leaves any earlier "primary" value in
                // place.
                updatePrimary(response);

            } else {


                // total and the footer texts keep their earlier values here; only the visibility
                // changes.
                emptyV.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

            }

            // Reached on both branches, and onError below also dismisses, so the dialog closes on
            // every outcome.
            progressDialog.dismiss();
        }
            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartpage);

        ImageView nav = findViewById(R.id.imageView3);

        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), Notificationpage.class);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }
        });

        listView = findViewById(R.id.list);
        backB=findViewById(R.id.imageView4);
        homeT = findViewById(R.id.home);
        cartT = findViewById(R.id.cart);
        wishlistT = findViewById(R.id.wishlist);
        accountT = findViewById(R.id.account);
        emptyV = findViewById(R.id.empty);



        // The footer is added before any adapter is set. Passing false marks it not selectable, so
        // taps on it do not count as list item clicks.
        View view = View
                .inflate(Cartpage.this, R.layout.cartfooter, null);
        listView.addFooterView(view, null, false);

        // The count, price and total views live in the footer, not the main layout, so they are
        // found through the inflated view.
        itemnoV = view.findViewById(R.id.itemno);
        priceV = view.findViewById(R.id.price);
        totalV = view.findViewById(R.id.total);
        proceedV = view.findViewById(R.id.proceed);

        shopNowB = findViewById(R.id.shopnow);

        proceedV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saves the text as displayed. If tapped before the fetch completes, these are the
                // layout's initial texts.
                SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("itemno", itemnoV.getText().toString());
                editor.putString("price", priceV.getText().toString());
                editor.apply();

                Intent intent = new Intent(getApplicationContext(), Checkoutpage.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });


        // Both this button and the home tab open Searchpage and finish the cart screen.
        shopNowB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(getApplicationContext(), Searchpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            }
        });



        homeT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), Searchpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            }
        });





        // Only shows a toast; no screen opens.
        wishlistT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(getApplicationContext(),"This feature is coming soon...",Toast.LENGTH_LONG).show();

            }
        });

        accountT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), Accountpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            }
        });

        // Finishes without starting another screen, returning to whatever is below in the back
        // stack.
        backB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Called last because its callbacks use the views assigned above.
        fetchCart();
    }
}
