/*
 * Shows the products of one category fetched from the server and lets the user reorder them by
 * price or by name. onCreate reads the category id from the launching intent, sets the title,
 * wires the navigation and sort controls, and then calls loadProducts, which posts the category id
 * and stores the returned product array. Every display, whether after loading or after a sort,
 * goes through showProducts, which parses a JSON string into the static ProductData arrays and
 * sets a fresh ProductAdapter. Sorting works on copies, so productArray keeps the server order.
 */
package in.jbl.store.productlist;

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
import in.jbl.store.Notificationpage;
import in.jbl.store.R;
import in.jbl.store.Searchpage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Productlist extends Activity{
    ImageView backButton;
    LinearLayout homeButton,wishlistButton,cartButton,accountButton;
    ProgressDialog progressDialog;
    String categoryId;
    TextView sortLabel,sortFirstOption,sortSecondOption,titleView;
    private ListView productList;
    /**
     * Starts empty, so a sort tapped before the response arrives shows an empty list. It is
     * replaced by the server's product_list on success.
     */
    JSONArray productArray = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speakerpage);
        // The launching intent must carry a cat_id string, because the title checks below call
        // equals on it.
        categoryId = getIntent().getStringExtra("cat_id");
        productList = (ListView)findViewById(R.id.list);
        sortLabel = (TextView)findViewById(R.id.textView);
        sortFirstOption = (TextView)findViewById(R.id.textView2);
        sortSecondOption = (TextView)findViewById(R.id.textView3);
        titleView = (TextView)findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.imageView4);
        homeButton = (LinearLayout) findViewById(R.id.home);
        wishlistButton = (LinearLayout) findViewById(R.id.wishlist);
        cartButton = (LinearLayout) findViewById(R.id.cart);
        accountButton = (LinearLayout) findViewById(R.id.account);
        // The notification page opens without finish, unlike home and account, so Back returns to
        // this list.
        ImageView notification = (ImageView)findViewById(R.id.imageView3);
        notification.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent nextpage;
                nextpage = new Intent(getApplicationContext(),Notificationpage.class);
                startActivity(nextpage);
                overridePendingTransition(0,0);
            }
        });
        // Home and account start their screen and then finish this one, which takes the list off
        // the back stack.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homePage = new Intent(getApplicationContext(), Searchpage.class);
                startActivity(homePage);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wishlist and cart only show a toast.
                Toast.makeText(getApplicationContext(),"This feature is coming soon...",Toast.LENGTH_LONG).show();
            }
        });
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"This feature is coming soon...",Toast.LENGTH_LONG).show();
            }
        });
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accountpage = new Intent(getApplicationContext(), Accountpage.class);
                startActivity(accountpage);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Ids 1, 2, 3, 4 and 6 set a title; any other id, such as 5, keeps the title from the
        // layout.
        if (categoryId.equals("1")){
            titleView.setText(R.string.speaker);
        }
        else if(categoryId.equals("2")){
            titleView.setText("SUBWOOFERS");
        }
        else if(categoryId.equals("3")){
            titleView.setText("AMPLIFIERS");
        }
        else if(categoryId.equals("4")){
            titleView.setText("OTHERS");
        }
        else if(categoryId.equals("6")){
            titleView.setText("CAR RADIOS");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // switches the two sort options between price and name ordering
        sortLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read back from the label's own text, compared with the literals
                // PRICE and NAME. The price and namee string resources must render as exactly
                // those words, or the next click matches neither branch and nothing changes.
                if(sortLabel.getText().toString().equals("PRICE")){
                    sortLabel.setText(R.string.namee);
                    sortFirstOption.setText("A-Z");
                    sortSecondOption.setText("Z-A");
                }else if(sortLabel.getText().toString().equals("NAME")){
                    sortLabel.setText(R.string.price);
                    sortFirstOption.setText(R.string.low);
                    sortSecondOption.setText(R.string.high);
                }
            }
        });
        sortFirstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any text other than LOW TO HIGH, such as A-Z, sorts by name. The low resource
                // must therefore read LOW TO HIGH for the ascending price sort to be reachable.
                if(sortFirstOption.getText().toString().equals("LOW TO HIGH")){
                    sortByPriceAsc();
                }else{
                    sortByNameAsc();
                }
            }
        });
        sortSecondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likewise, the high resource must read HIGH TO LOW, or this option always sorts
                // by name descending.
                if(sortSecondOption.getText().toString().equals("HIGH TO LOW")){
                    sortByPriceDesc();
                }else{
                    sortByNameDesc();
                }
            }
        });
        loadProducts();
    }
    /**
     * Copies the objects into a list, sorts the copy and displays it. productArray stays in server
     * order, so each sort starts from the same data.
     */
    private void sortByPriceAsc(){

        try {
            List<JSONObject> asJsonList = new ArrayList<JSONObject>();
            for (int i = 0; i < productArray.length(); i++) {
                asJsonList.add(productArray.getJSONObject(i));
            }
            Collections.sort( asJsonList, new Comparator() {
                public int compare(Object a, Object b) {
                    Long valA = null;
                    Long valB = null;

                    try {
                        // Prices are compared as numbers, not text: 999 sorts before 1500, whereas
                        // string order would put 1500 first. Each price must be a JSON string of
                        // whole digits for the cast and parseLong to succeed.
                        valA = Long.parseLong((String) ((JSONObject) a).get("price"));
                        valB = Long.parseLong((String) ((JSONObject) b).get("price"));
                    }
                    catch (JSONException e) {
                    }

                    return valA.compareTo(valB);
                }
            });

            // Rebuilding a JSONArray and passing its string keeps showProducts as the single path
            // that fills ProductData and the adapter.
            JSONArray sortedArray = new JSONArray();
            for (int i = 0; i < productArray.length(); i++) {
                sortedArray.put(asJsonList.get(i));
            }
            showProducts(sortedArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void sortByNameAsc(){

        try {
            List<JSONObject> asJsonList = new ArrayList<JSONObject>();
            for (int i = 0; i < productArray.length(); i++) {
                asJsonList.add(productArray.getJSONObject(i));
            }
            Collections.sort( asJsonList, new Comparator() {
                public int compare(Object a, Object b) {
                    String valA = null;
                    String valB = null;

                    try {
                        // String.compareTo orders by character code, so the order is
                        // case-sensitive: Zeta comes before alpha because uppercase letters have
                        // lower codes. valueOf lets a non-string name be compared by its text
                        // form.
                        valA = String.valueOf(((JSONObject)a).get("product_name"));
                        valB = String.valueOf(((JSONObject)b).get("product_name"));
                    }
                    catch (JSONException e) {
                    }

                    return valA.compareTo(valB);
                }
            });

            JSONArray sortedArray = new JSONArray();
            for (int i = 0; i < productArray.length(); i++) {
                sortedArray.put(asJsonList.get(i));
            }
            showProducts(sortedArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void sortByPriceDesc(){

        try {
            List<JSONObject> asJsonList = new ArrayList<JSONObject>();
            for (int i = 0; i < productArray.length(); i++) {
                asJsonList.add(productArray.getJSONObject(i));
            }
            Collections.sort( asJsonList, new Comparator() {
                public int compare(Object a, Object b) {
                    Long valA = null;
                    Long valB = null;

                    try {
                        valA = Long.parseLong((String) ((JSONObject) a).get("price"));
                        valB = Long.parseLong((String) ((JSONObject) b).get("price"));
                    }
                    catch (JSONException e) {
                    }

                    return valA.compareTo(valB);
                }
            });
            // Descending order is the ascending sort reversed. Collections.sort is stable, so
            // after the reversal products with equal prices appear in the reverse of their server
            // order.
            List<JSONObject> newValues = new ArrayList<>(asJsonList);
            Collections.reverse(newValues);
            JSONArray sortedArray = new JSONArray();
            for (int i = 0; i < productArray.length(); i++) {
                sortedArray.put(newValues.get(i));
            }
            showProducts(sortedArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void sortByNameDesc(){

        try {
            List<JSONObject> asJsonList = new ArrayList<JSONObject>();
            for (int i = 0; i < productArray.length(); i++) {
                asJsonList.add(productArray.getJSONObject(i));
            }
            Collections.sort( asJsonList, new Comparator() {
                public int compare(Object a, Object b) {
                    String valA = null;
                    String valB = null;

                    try {
                        valA = String.valueOf(((JSONObject)a).get("product_name"));
                        valB = String.valueOf(((JSONObject)b).get("product_name"));
                    }
                    catch (JSONException e) {
                    }

                    return valA.compareTo(valB);
                }
            });
            // Reversing the ascending name order also means Z-A lists names with a lowercase
            // initial before those with an uppercase one.
            List<JSONObject> newValues = new ArrayList<>(asJsonList);
            Collections.reverse(newValues);
            JSONArray sortedArray = new JSONArray();
            for (int i = 0; i < productArray.length(); i++) {
                sortedArray.put(newValues.get(i));
            }
            showProducts(sortedArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void loadProducts(){
        // The user cannot dismiss the dialog. Both onResponse and onError close it, so the screen
        // stays blocked until one of them runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The Authorization header uses HTTP Basic: the username and pass string resources joined
        // by a colon, then Base64-encoded. NO_WRAP keeps a line break out of the header value.
        String auth = getString(R.string.username) + ":" + getString(R.string.pass);
        String encodedAuth = "Basic "
                + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
        // The request body is a JSON object with the single field category_id, set to the value
        // from the intent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id",categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) +"product_list_api.php")
                .setTag("test")
                .addHeaders("Authorization",encodedAuth)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success needs the key sTATUS, with exactly that casing, to hold SUCCESS.
                        // A missing key gives an empty string from optString, which counts as
                        // failure and shows the toast.
                        if(response.optString("sTATUS").equals("SUCCESS")){
                            try {
                                // The field is replaced before display so that later sorts use the
                                // new list. If product_list is missing, getJSONArray throws,
                                // productArray keeps its old value and nothing new is shown, but
                                // the dialog is still dismissed below.
                                productArray = response.getJSONArray("product_list");
                                showProducts(productArray.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"No item to show",Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures close the dialog and show a toast, leaving
                        // productArray and the list as they were.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
                    }
                });
    }
    /**
     * parseProducts must run before the static arrays are read, because it allocates and fills
     * them. A new adapter is built on each call and replaces whatever the list showed.
     */
    private void showProducts(String productJson){
        ProductData obj_productdata;
        obj_productdata= new ProductData(productJson);
        obj_productdata.parseProducts();
        ProductAdapter obj_adapter = new ProductAdapter(Productlist.this,
                ProductData.productIds, ProductData.productNames,
                ProductData.reviews,ProductData.rates,
                ProductData.prices, ProductData.productImages,
                ProductData.giftIds,ProductData.discountPrices,
                ProductData.discountPercentages,ProductData.offerPrices,
                ProductData.featuredFlags,ProductData.internationalFlags);
        productList.setAdapter(obj_adapter);
    }
}
