/*
 * Fetches the signed-in customer's bookmarked products from the server and shows them in a list,
 * or shows an empty-state view instead. onCreate wires the navigation buttons and then calls
 * loadWishlist, which posts the customer id with an HTTP Basic header. On a SUCCESS status,
 * showItems hands the raw response to WishlistParser, whose static arrays feed a WishlistAdapter.
 * The adapter calls restartActivity after a remove or add-to-cart succeeds, so the whole screen
 * reloads and fetches the list again.
 */
package in.jbl.store.wishlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.Accountpage;
import in.jbl.store.Notificationpage;
import in.jbl.store.R;
import in.jbl.store.Searchpage;

import org.json.JSONException;
import org.json.JSONObject;

public class Wishlist extends Activity {
    private ListView wishlistView;
    ProgressDialog progressDialog;
    ImageView backButton;
    LinearLayout homeButton;
    LinearLayout cartButton;
    LinearLayout accountButton;
    /**
     * Shown instead of the list whenever the server's status is anything other than SUCCESS.
     */
    RelativeLayout emptyView;
    Button shopNowButton;
    /**
     * Must run on the UI thread after a successful response, because it replaces the list's
     * adapter.
     */
    private void showItems(String response) {
        WishlistParser wishlistParser = new WishlistParser(response);
        wishlistParser.parseBookmarks();
        // The twelve static arrays are parallel: index i in each one describes the same bookmark,
        // and they are all filled by the parseBookmarks call just above.
        WishlistAdapter wishlistAdapter = new WishlistAdapter(
                Wishlist.this,
                WishlistParser.productIds,
                WishlistParser.productNames,
                WishlistParser.reviews,
                WishlistParser.rates,
                WishlistParser.prices,
                WishlistParser.productImages,
                WishlistParser.giftIds,
                WishlistParser.discountPrices,
                WishlistParser.discountPercentages,
                WishlistParser.offerPrices,
                WishlistParser.featuredFlags,
                WishlistParser.internationalFlags
        );
        wishlistView.setAdapter(wishlistAdapter);
    }
    // Reloads this screen without transition animations
    public void restartActivity(){
        // Finishing first and then starting the same intent builds a new instance whose onCreate
        // calls loadWishlist again, so the list is refetched; the zero transitions make the swap
        // look instant.
        Wishlist.this.finish();
        Wishlist.this.overridePendingTransition(0, 0);
        startActivity(Wishlist.this.getIntent());
        Wishlist.this.overridePendingTransition(0, 0);
    }
    public void loadWishlist() {
        // The dialog cannot be cancelled, so the screen stays blocked until onResponse or onError
        // dismisses it.
        progressDialog = new ProgressDialog(Wishlist.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        SharedPreferences settings = getSharedPreferences("login", Context.MODE_PRIVATE);
        // This is null when no id is stored, and org.json's put with a null value leaves
        // customer_id out of the body.
        String customerId = settings.getString("cust_id", null);


        String username = getString(R.string.username);
        String password = getString(R.string.pass);

        String finalpass = username + ":" + password;

        // NO_WRAP keeps the Base64 text on one line, so no newline ends up inside the header
        // value.
        String authHeaderValue = "Basic " + Base64.encodeToString((finalpass).getBytes(), Base64.NO_WRAP);

        JSONObject wishlistJson = new JSONObject();
        try {
            wishlistJson.put("customer_id", customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint resource is used as a prefix, so it must end in a path separator for this
        // URL to be well formed.
        AndroidNetworking.post(getString(R.string.serverendpoint) + "view_bookmark_api.php")
                .addJSONObjectBody(wishlistJson)
                .setTag("test")
                .setPriority(Priority.HIGH)
                .addHeaders("Authorization", authHeaderValue)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("logrespon",response.toString());
                // optString returns an empty string when the key is missing, so a reply without
                // "sTATUS" falls into the empty-state branch.
                String status = response.optString("sTATUS");
                if(status.equals("SUCCESS")) {
                    emptyView.setVisibility(View.GONE);
                    wishlistView.setVisibility(View.VISIBLE);
                    // The JSON object is turned back into a string because WishlistParser parses
                    // its own input.
                    showItems(response.toString());
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    wishlistView.setVisibility(View.GONE);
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set and the views found before loadWishlist runs, because its
        // callback changes emptyView and wishlistView.
        setContentView(R.layout.wishlistmain);
        wishlistView = findViewById(R.id.list);
        backButton = findViewById(R.id.imageView4);
        homeButton = findViewById(R.id.home);
        cartButton = findViewById(R.id.cart);
        accountButton = findViewById(R.id.account);
        emptyView = findViewById(R.id.empty);
        shopNowButton = findViewById(R.id.shopnow);
        ImageView notificationButton = findViewById(R.id.imageView3);
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(),
                        Notificationpage.class);
                // This screen is not finished here, so pressing back on the notification page
                // returns to the wishlist.
                startActivity(in);
                overridePendingTransition(0,0);
            }
        });
        shopNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(),
                        Searchpage.class);
                startActivity(in);
                // Finishing removes the wishlist from the back stack, so back from the search page
                // does not return here.
                finish();
                overridePendingTransition(0,0);
            }
        });
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart tab only shows a message; the per-row cart button in WishlistAdapter is
                // what calls the server.
                Toast.makeText(getApplicationContext(),"This feature is coming soon...",Toast.LENGTH_LONG).show();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(),
                        Searchpage.class);
                startActivity(in);
                finish();
                overridePendingTransition(0,0);
            }
        });
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(),
                        Accountpage.class);
                startActivity(in);
                finish();
                overridePendingTransition(0,0);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The list starts loading as soon as the screen is created, and again on each
        // restartActivity.
        loadWishlist();
    }
}
