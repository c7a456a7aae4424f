/*
 * Shows the current offers or deals as a list, with a bottom bar that leads to search, wishlist,
 * cart or account. onCreate binds views, wires those handlers and the back button, then calls
 * fetchDeals. fetchDeals sends an authenticated GET with no body while a blocking progress dialog
 * is shown. A SUCCESS response is passed as a string to showDeals, which parses it with
 * DealsParser and hands the parser's static arrays to a DealsAdapter.
 */
package in.jbl.store.deals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import in.jbl.store.R;
import in.jbl.store.Searchpage;
import in.jbl.store.cart.Cartpage;
import in.jbl.store.wishlist.Wishlist;

import org.json.JSONObject;

public class Dealslist extends Activity {
    private ListView dealsList;
    ImageView backButton;

    LinearLayout homeLayout;
    LinearLayout wishlistLayout;
    LinearLayout cartLayout;
    LinearLayout accountLayout;
    ProgressDialog progressDialog;

    TextView labelOne;
    TextView labelTwo;
    TextView labelThree;
    TextView titleView;

    private void fetchDeals(){
        progressDialog = new ProgressDialog(Dealslist.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Basic auth from the username and pass string resources; NO_WRAP keeps the encoded value
        // on one line.
        String auth = "Basic "
                + Base64.encodeToString((getString(R.string.username) + ":" + getString(R.string.pass)).getBytes(),Base64.NO_WRAP);


        // A GET with no query or body, so the list returned does not depend on anything held by
        // this screen.
        AndroidNetworking.get(getString(R.string.serverendpoint)+"list_offersordeal_api.php")

                .setTag("test")
                .addHeaders("Authorization",auth)
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                Toast.makeText(Dealslist.this.getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {

                // A non-SUCCESS status shows Nothing to show, a different message from a network
                // error; the dialog is dismissed after either branch.
                if(response.optString("sTATUS").equals("SUCCESS")) {
                    showDeals(response.toString());
                }
                else
                {
                    Toast.makeText(Dealslist.this.getApplicationContext(),"Nothing to show",Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Arguments must follow DealsAdapter's constructor order exactly; every parameter is a String
     * array, so a swap would still compile.
     */
    private void showDeals(String jsonString) {

        DealsParser parser = new DealsParser(jsonString);
        parser.parseProducts();
        DealsAdapter adapter = new DealsAdapter(Dealslist.this, DealsParser.productIds, DealsParser.productNames,
                DealsParser.reviews, DealsParser.rates, DealsParser.prices, DealsParser.imageLists,
                DealsParser.giftIds,DealsParser.discountPrices, DealsParser.discountPercentages,DealsParser.offerPrices,DealsParser.categoryNames,DealsParser.featuredProducts,
                DealsParser.interProducts);

        dealsList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealsmain);

        dealsList = (ListView) findViewById(R.id.list);
        labelOne = (TextView) findViewById(R.id.textView);
        labelTwo = (TextView) findViewById(R.id.textView2);
        labelThree = (TextView) findViewById(R.id.textView3);
        titleView = (TextView) findViewById(R.id.title);

        backButton = (ImageView) findViewById(R.id.imageView4);
        homeLayout = (LinearLayout) findViewById(R.id.home);
        wishlistLayout = (LinearLayout) findViewById(R.id.wishlist);
        cartLayout = (LinearLayout) findViewById(R.id.cart);
        accountLayout = (LinearLayout) findViewById(R.id.account);

        // Each bottom-bar handler starts its screen and then finishes this one, so back does not
        // return here; overridePendingTransition(0, 0) suppresses the animation.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), Searchpage.class);
                startActivity(it);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        wishlistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(getApplicationContext(), Wishlist.class);

                startActivity(it);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(getApplicationContext(), Cartpage.class);

                startActivity(it);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(getApplicationContext(), Accountpage.class);
                startActivity(it);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Back only finishes this screen, returning to whatever launched it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fetch starts once all views and handlers are set; results arrive later through the
        // callback.
        fetchDeals();

    }

}
