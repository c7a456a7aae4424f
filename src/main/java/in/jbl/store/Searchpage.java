/*
 * Runs the store's search screen. Four cascading spinners build search criteria, a text box offers
 * free-text search, and three horizontal rows list featured, recently viewed and new products.
 * onResume calls loadHomeData, whose success callback fills the featured row and then calls
 * loadRecentProducts and loadNewlyProducts, which read the arrays it stored in fields. Each
 * spinner listener writes shared fields (categoryId, typeCode, criteriaMode, criteriaValue,
 * criteriaType, modeJson, selectedItem) and fills the next spinner, either from a bundled asset or
 * from search_modes_api.php. The submit and text-search handlers read those fields back and pass
 * them to Search as intent extras.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.meetme.android.horizontallistview.HorizontalListView;

import in.jbl.store.adapter.ProductAdapter;
import in.jbl.store.productlist.Productlist;
import in.jbl.store.search.Search;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Activity whose onCreate binds views and wires every listener once, while onResume reloads the
 * product rows each time the screen comes back to the front.
 */
public class Searchpage extends Activity {

LinearLayout searchLayout;
/**
 * The spinners form a cascade: category fills type, type fills mode or value, and mode fills
 * value. Each listener hides the layouts below it until their lists are ready.
 */
Spinner categorySpinner,typeSpinner,modeSpinner,valueSpinner;
/**
 * typeLayout, modeLayout and valueLayout wrap spinners two to four. mainLayout and contentLayout
 * are the blocks the search icon shows and hides together.
 */
RelativeLayout typeLayout,modeLayout,valueLayout, mainLayout, contentLayout;
TextView orText;
/**
 * selectedItem holds the label last picked on the category, type, mode or value spinner, since all
 * four listeners write it, and the submit button reads it back. json is reused by loadRecentProducts
 * for whichever source it picks.
 */
String json,selectedItem;
ScrollView scrollView;
EditText searchEditText;
/**
 * Backing lists for the three horizontal rows, one map per product keyed image, product, price and
 * id. They are created once in onCreate and cleared and refilled on each load, so adapters and
 * click listeners can index them by row position.
 */
ArrayList<HashMap<String, String>> featuredProducts, recentProducts, newProducts;
/**
 * recentlyViewedArray and newlyProductArray are set from the home screen response and read
 * afterwards by loadRecentProducts and loadNewlyProducts. recentArray holds whichever recent list
 * was last parsed.
 */
JSONArray recentArray,recentlyViewedArray,newlyProductArray;
    private HorizontalListView featuredList, recentlyList, newlyList;
LinearLayout speakerLayout, subwooferLayout, amplifierLayout, othersLayout, homeLayout, wishlistLayout, cartLayout, accountLayout, radiosLayout;
ImageView searchIcon;
/**
 * modeJson holds the last list fed to the type or mode spinner, either asset text or the server's
 * mode_lists array as a string. The submit handler parses it again to turn the picked label into
 * an id.
 */
String categoriesJson, modeJson;
ArrayList<String> categoryNames,typeNames,modeNames,valueNames;
/**
 * Criteria sent as extras to Search. The listener branches set them, and a higher spinner resets
 * the lower ones to "" whenever its selection changes.
 */
String categoryId,typeCode,criteriaMode, criteriaValue,criteriaType;
Button submitButton;
ProgressDialog progressDialog;
/**
 * 1 means the search form counts as hidden. Because it starts at 1, the first tap on the search
 * icon takes the branch that shows the form.
 */
int collapsed = 1;
/**
 * Holds the product map of the last tapped row in any of the three lists. It is overwritten on
 * each tap just before its values are copied into the DetailPage intent.
 */
HashMap<String, String> selectedProduct = new HashMap<String, String>();


    /**
     * Reads a whole asset into a String. The buffer is sized with available(), filled by a single
     * read and decoded as UTF-8, so a 300-byte asset gives a 300-byte buffer. On IOException it
     * returns "", which callers then fail to parse as a JSONArray and handle in their own
     * JSONException catch.
     */
    private String readAsset(Activity activity, String jsonName){

String json = "";
try {
InputStream is = activity.getAssets().open(jsonName);
int size = is.available();
byte[] buffer = new byte[size];
is.read(buffer);
is.close();
json = new String(buffer, "UTF-8");
} catch (IOException ex) {
ex.printStackTrace();
return "";
}
return json;
}


/**
 * Fills the recently viewed row. A guest, with no cust_id in the "login" preferences, gets the
 * product_obj list saved in the "profile" preferences. A logged-in customer gets the server list
 * that loadHomeData stored. If the chosen source is null, the row is hidden instead.
 */
private void loadRecentProducts(){
SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
// A missing cust_id, read back as null, is what marks the user as a guest here and in
// loadHomeData.
String customer_id = sharedPreferences.getString("cust_id", null);
if(customer_id == null){

    // The saved guest list is a JSON array string under product_obj. If nothing has been saved
    // yet, json stays null and the row is hidden below.
    SharedPreferences profilePrefs = getSharedPreferences("profile", MODE_PRIVATE);
    json = profilePrefs.getString("product_obj", null);
}
else{
    // This branch relies on loadHomeData having already stored the server list. That is why this
    // method is only called from its onResponse. A response without the list hides the row.
    json = recentlyViewedArray == null ? null : recentlyViewedArray.toString();
}
// Clearing first keeps repeated calls, one per onResume, from adding the same products again to
// the list the adapter shows.
recentProducts.clear();
if (json != null) {
    recentlyList.setVisibility(View.VISIBLE);
try {
    recentArray = new JSONArray(json);
} catch (JSONException e) {
    e.printStackTrace();
}



// Each element becomes a four-key map. optJSONObject and optString avoid exceptions for an odd
// element, and a missing key reads as "".
for (int i = 0; i < recentArray.length(); i++) {

JSONObject item = recentArray.optJSONObject(i);
// Storing each json item in variable
String image = item.optString("product_image");
String product = item.optString("product_name");
String price = item.optString("price");
String id = item.optString("product_id");

// These keys are the ones the row click listener reads back into the DetailPage extras: id,
// product, price and image.
HashMap<String, String> map = new HashMap<String, String>();

// adding each child node to HashMap key => value
map.put("image", image);
map.put("product", product);
map.put("price", price);
map.put("id",id);

// adding HashList to ArrayList
recentProducts.add(map);
}

// Only the guest list is reversed, so a stored order of A, B, C shows as C, B, A. The server list
// is shown in the order it arrives.
if (customer_id == null) {
    Collections.reverse(recentProducts);
}

// A new adapter is built on each load instead of notifying the old one, so the row always reflects
// the list just rebuilt.
ProductAdapter productAdapter = new ProductAdapter(this, recentProducts);
    recentlyList.setAdapter(productAdapter);
    recentlyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
@Override
public void onItemClick(AdapterView<?> parent, View view,
int position, long id) {

// The position from the adapter view indexes recentProducts directly, which holds because the
// adapter was built on that same list.
selectedProduct = recentProducts.get(position);

// The detail screen gets the product id, name, price and image URL string as separate string
// extras taken from the tapped map.
Intent i = new Intent(getApplicationContext(),DetailPage.class);
i.putExtra("product_id",selectedProduct.get("id"));
i.putExtra("product_name", selectedProduct.get("product"));
i.putExtra("price",selectedProduct.get("price"));
i.putExtra("product_image",selectedProduct.get("image"));
startActivity(i);
// Passing 0 for both animations switches off the activity transition. Every navigation in this
// class does the same.
Searchpage.this.overridePendingTransition(0, 0);
}
});

}
else{
    // Hiding the row avoids showing a stale or empty strip when no recent list is available.
    recentlyList.setVisibility(View.GONE);
}
}
    /**
     * Posts the customer id to home_screen_api.php behind a modal progress dialog. On success it
     * fills the featured row and then hands off to the recent and new rows. On failure it
     * dismisses the dialog and shows a toast.
     */
    private void loadHomeData(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // The dialog can't be dismissed by the back key or by an outside touch, so it stays up
        // until one of the two network callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String username = getString(R.string.username);
        String pass = getString(R.string.pass);
        // Builds an HTTP Basic header from string resources. NO_WRAP keeps the Base64 text on one
        // line, since a line break would corrupt the header value.
        String authToken = Base64.encodeToString((username + ":" + pass).getBytes(), Base64.NO_WRAP);
        String authString = "Basic " + authToken;
        JSONObject jsonObject = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        String customer_id = sharedPreferences.getString("cust_id", null);
        try {
            // Guests send a fixed customer_id of "21" instead of a stored id, so the request body
            // always has that key.
            if (customer_id == null) {
                jsonObject.put("customer_id", "21");
            }
            else{
                jsonObject.put("customer_id", customer_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // AndroidNetworking delivers onResponse and onError on the main thread, which is why the
        // callbacks below can touch views and adapters directly.
        AndroidNetworking.post(getString(R.string.serverendpoint)+"home_screen_api.php")
                .addHeaders("Authorization", authString)
                .setTag("test")
                .addJSONObjectBody(jsonObject) // posting json
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // optJSONArray returns null when a key is absent or not an array.
                        // loadRecentProducts and loadNewlyProducts check for that null.
                        JSONArray product_array = response.optJSONArray("featured_product");

                        // Stored in fields instead of passed as arguments because
                        // loadRecentProducts and loadNewlyProducts read them after this callback
                        // sets them.
                        recentlyViewedArray = response.optJSONArray("recently_viewed_list");
                        newlyProductArray = response.optJSONArray("newly_product");
                        Log.d("recentlistt",String.valueOf(recentlyViewedArray));

                        // The featured row is rebuilt from scratch on each resume. The loop
                        // expects featured_product to be present in the response, since only the
                        // other two arrays are checked for absence.
                        featuredProducts.clear();
                        for (int i = 0; i < product_array.length(); i++) {



                            JSONObject item = product_array.optJSONObject(i);
                            // Storing each json item in variable
                            String image = item.optString("product_image");
                            String product = item.optString("product_name");
                            String price = item.optString("price");
                            String id = item.optString("product_id");

                            HashMap<String, String> map = new HashMap<String, String>();

                            // adding each child node to HashMap key => value
                            map.put("image", image);
                            map.put("product", product);
                            map.put("price", price);
                            map.put("id",id);

                            // adding HashList to ArrayList
                            featuredProducts.add(map);
                        }
                        // The featured list is shown in reverse of the server order, so the last
                        // element of featured_product appears first.
                        Collections.reverse(featuredProducts);
                        ProductAdapter productAdapter = new ProductAdapter(Searchpage.this, featuredProducts);
                        featuredList.setAdapter(productAdapter);
                        // The order matters: the featured row is ready before the dialog goes
                        // away, and the two loaders run only after their source arrays have been
                        // assigned above.
                        progressDialog.dismiss();
                        loadRecentProducts();
                        loadNewlyProducts();

                    }
                    @Override
                    public void onError(ANError error) {
                        // Any request failure, whatever its cause, is reported to the user as a
                        // lost connection.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                });
        // Registered outside the callback, so it is in place before data arrives. It reads
        // featuredProducts at tap time, so it always indexes the list the current adapter shows.
        featuredList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                selectedProduct = featuredProducts.get(position);

                Intent i = new Intent(getApplicationContext(),DetailPage.class);
                i.putExtra("product_id",selectedProduct.get("id"));
                i.putExtra("product_name", selectedProduct.get("product"));
                i.putExtra("price",selectedProduct.get("price"));
                i.putExtra("product_image",selectedProduct.get("image"));
                startActivity(i);
                Searchpage.this.overridePendingTransition(0, 0);
            }
        });
    }
/**
 * Fills the new products row from newlyProductArray, which loadHomeData sets from newly_product.
 * When that key was missing or not an array, the field is null and the row is hidden.
 */
private void loadNewlyProducts(){
    if(newlyProductArray != null) {
        newlyList.setVisibility(View.VISIBLE);
        // Cleared before refilling so that each resume replaces the list rather than appending to
        // it.
        newProducts.clear();
        for (int i = 0; i < newlyProductArray.length(); i++) {

            JSONObject item = newlyProductArray.optJSONObject(i);
            // Storing each json item in variable
            String image = item.optString("product_image");
            String product = item.optString("product_name");
            String price = item.optString("price");
            String id = item.optString("product_id");

            HashMap<String, String> map = new HashMap<String, String>();

            // adding each child node to HashMap key => value
            map.put("image", image);
            map.put("product", product);
            map.put("price", price);
            map.put("id", id);

            // adding HashList to ArrayList
            newProducts.add(map);
        }

        // Like the other rows, the adapter and click listener are replaced on each load and both
        // use newProducts, so row positions line up with map indexes.
        ProductAdapter productAdapter = new ProductAdapter(this, newProducts);
        newlyList.setAdapter(productAdapter);
        newlyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                selectedProduct = newProducts.get(position);

                Intent i = new Intent(getApplicationContext(), DetailPage.class);
                i.putExtra("product_id", selectedProduct.get("id"));
                i.putExtra("product_name", selectedProduct.get("product"));
                i.putExtra("price", selectedProduct.get("price"));
                i.putExtra("product_image", selectedProduct.get("image"));
                startActivity(i);
                Searchpage.this.overridePendingTransition(0, 0);
            }
        });
    }
    else{
        newlyList.setVisibility(View.GONE);
    }
    }
    /** Reacts to the fourth spinner: the picked series or size is the label the submit button looks up. */
    private void setValueSpinnerListener(){
        valueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedItem = valueNames.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Handles the third spinner. "Show All" clears the mode criteria and allows submit at once.
     * "Search by Series" and "Search by Size" fetch that mode's values for the current category
     * and type and fill the fourth spinner. Any other label only updates selectedItem.
     */
    private void setModeSpinnerListener(){
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedItem = modeNames.get(i);
                // A fresh list is assigned so that an earlier adapter keeps its own list. The
                // server callback then replaces it again with the fetched names.
                valueNames = new ArrayList<String>();
                valueNames.clear();
                if(selectedItem.equals("Show All")){
                    criteriaMode = "";
                    criteriaValue = "";
                    valueLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                }
                else if(selectedItem.equals("Search by Series")){
                    // criteriaMode is set before the request, so both the request body and a later
                    // submit see "SERIES" while the value list loads. criteriaValue is reset so a
                    // value id picked earlier doesn't carry over.
                    criteriaMode = "SERIES";
                    criteriaValue = "";
                    progressDialog = new ProgressDialog(Searchpage.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    String username = getString(R.string.username);
                    String pass = getString(R.string.pass);
                    String authToken = Base64.encodeToString((username + ":" + pass).getBytes(), Base64.NO_WRAP);
                    String authString = "Basic " + authToken;

                    JSONObject jsonObject = new JSONObject();

                    try {
                        // Sends the category id and the numeric type code chosen on the type
                        // spinner, such as "1" after "Passive with enclosure", together with the
                        // mode.
                        jsonObject.put("cat_id", categoryId);
                        jsonObject.put("criteria_mode", criteriaMode);
                        jsonObject.put("criteria_type", criteriaType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AndroidNetworking.post(getString(R.string.serverendpoint)+"search_modes_api.php")
                            .addHeaders("Authorization", authString)
                            .setTag("test")
                            .addJSONObjectBody(jsonObject) // posting json
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The array is turned into a string and parsed again so that
                                    // modeJson keeps the exact list the submit handler must later
                                    // search for mode_value_id.
                                    JSONArray modeLists = response.optJSONArray("mode_lists");
                                    modeJson = modeLists.toString();
                                    JSONArray modeArray;
                                    try {
                                        modeArray = new JSONArray(modeJson);
                                        valueNames = new ArrayList<String>();
                                        for(int i=0;i<modeArray.length();i++){
                                            JSONObject obj = modeArray.optJSONObject(i);
                                            String name = obj.optString("mode_value");
                                            // Duplicates are dropped with a linear contains check
                                            // that keeps the first occurrence, so the values A, B,
                                            // A give the spinner entries A and B.
                                            if(!valueNames.contains(name)){
                                                valueNames.add(name);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Setting the adapter lets the value spinner report its first
                                    // entry, which makes its listener store that label in
                                    // selectedItem before submit can read it.
                                    valueSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, valueNames));
                                    valueLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    // Submit appears only after the values have loaded. On error
                                    // it stays hidden and the dialog is dismissed with a toast.
                                    submitButton.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onError(ANError error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
                                }
                            });
                }
                else if(selectedItem.equals("Search by Size")){
                    // Same steps as the series branch. Only criteria_mode differs, so the server
                    // returns size values instead of series values.
                    criteriaMode = "SIZE";
                    criteriaValue = "";
                    progressDialog = new ProgressDialog(Searchpage.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    String username = getString(R.string.username);
                    String pass = getString(R.string.pass);
                    String authToken = Base64.encodeToString((username + ":" + pass).getBytes(), Base64.NO_WRAP);
                    String authString = "Basic " + authToken;

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("cat_id", categoryId);
                        jsonObject.put("criteria_mode", criteriaMode);
                        jsonObject.put("criteria_type", criteriaType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AndroidNetworking.post(getString(R.string.serverendpoint)+"search_modes_api.php")
                            .addHeaders("Authorization", authString)
                            .setTag("test")
                            .addJSONObjectBody(jsonObject) // posting json
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    JSONArray modeLists = response.optJSONArray("mode_lists");
                                    modeJson = modeLists.toString();
                                    JSONArray modeArray;
                                    try {
                                        modeArray = new JSONArray(modeJson);
                                        valueNames = new ArrayList<String>();
                                        for(int i=0;i<modeArray.length();i++){
                                            JSONObject obj = modeArray.optJSONObject(i);
                                            String name = obj.optString("mode_value");
                                            if(!valueNames.contains(name)){
                                                valueNames.add(name);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    valueSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, valueNames));
                                    valueLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    submitButton.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onError(ANError error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
                                }
                            });
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Handles the second spinner. "Show All" resets every lower criterion and allows submit. The
     * four speaker-type labels set typeCode and criteriaType and fill the mode spinner from
     * mode.json. The three "Search by" labels fetch server values straight into the mode spinner.
     */
    private void setTypeSpinnerListener(){
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedItem = typeNames.get(i);
                modeNames = new ArrayList<String>();
                modeNames.clear();
                // "Show All" clears typeCode, criteriaMode, criteriaValue and criteriaType and
                // hides the mode and value spinners, so a submit from here sends only the
                // category.
                if(selectedItem.equals("Show All")){
                    typeCode = "";
                    criteriaMode = "";
                    criteriaValue = "";
                    criteriaType = "";
                    modeLayout.setVisibility(View.GONE);
                    valueLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                }
                else if(selectedItem.equals("Passive with enclosure")){
                    // Each speaker type sets a three-letter typeCode for the Search extras and a
                    // numeric criteriaType ("1" to "4") for the later search_modes_api.php request
                    // body.
                    typeCode = "PWE";
                    criteriaMode = "";
                    criteriaValue = "";
                    criteriaType = "1";
                    // The mode choices come from the bundled mode.json, read from its "name"
                    // fields with duplicates dropped.
                    modeJson = readAsset(Searchpage.this, "mode.json");
                    JSONArray modeArray;
                    try {
                        modeArray = new JSONArray(modeJson);
                        modeNames = new ArrayList<String>();
                        for(int i1=0;i1<modeArray.length();i1++){
                            JSONObject obj = modeArray.optJSONObject(i1);
                            String name = obj.optString("name");
                            if(!modeNames.contains(name)){
                                modeNames.add(name);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new adapter makes the mode spinner report its first entry again, which
                    // runs the mode listener with that label.
                    modeSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, modeNames));

                    modeLayout.setVisibility(View.VISIBLE);
                    valueLayout.setVisibility(View.GONE);
                    // Submit is hidden here, so the user has to pick a mode before the search can
                    // be sent.
                    submitButton.setVisibility(View.GONE);
                }
                else if(selectedItem.equals("Passive without enclosure")){
                    typeCode = "PWO";
                    criteriaMode = "";
                    criteriaValue = "";
                    criteriaType = "2";
                    modeJson = readAsset(Searchpage.this, "mode.json");
                    JSONArray modeArray;
                    try {
                        modeArray = new JSONArray(modeJson);
                        modeNames = new ArrayList<String>();
                        for (int i1 = 0; i1 < modeArray.length(); i1++) {
                            JSONObject obj = modeArray.optJSONObject(i1);
                            String name = obj.optString("name");
                            if (!modeNames.contains(name)) {
                                modeNames.add(name);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    modeSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, modeNames));
                    modeLayout.setVisibility(View.VISIBLE);
                    valueLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                }
                else if(selectedItem.equals("Active")){
                    typeCode = "ACT";
                    criteriaMode = "";
                    criteriaValue = "";
                    criteriaType = "3";
                    modeJson = readAsset(Searchpage.this, "mode.json");
                    JSONArray modeArray;
                    try {
                        modeArray = new JSONArray(modeJson);
                        modeNames = new ArrayList<String>();
                        for (int i1 = 0; i1 < modeArray.length(); i1++) {
                            JSONObject obj = modeArray.optJSONObject(i1);
                            String name = obj.optString("name");
                            if (!modeNames.contains(name)) {
                                modeNames.add(name);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    modeSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, modeNames));
                    modeLayout.setVisibility(View.VISIBLE);
                    valueLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                }
                else if(selectedItem.equals("Bass Tube")){
                    typeCode = "BAS";
                    criteriaMode = "";
                    criteriaValue = "";
                    criteriaType = "4";
                    modeJson = readAsset(Searchpage.this, "mode.json");
                    JSONArray modeArray;
                    try {
                        modeArray = new JSONArray(modeJson);
                        modeNames = new ArrayList<String>();
                        for (int i1 = 0; i1 < modeArray.length(); i1++) {
                            JSONObject obj = modeArray.optJSONObject(i1);
                            String name = obj.optString("name");
                            if (!modeNames.contains(name)) {
                                modeNames.add(name);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    modeSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, modeNames));
                    modeLayout.setVisibility(View.VISIBLE);
                    valueLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                }
                else if(selectedItem.equals("Search by Series")){
                    // Here the type spinner itself carries series values. The server list fills
                    // the mode spinner rather than the value spinner, and submit is shown straight
                    // away.
                    typeCode = "";
                    criteriaMode = "SERIES";
                    criteriaValue = "";
                    criteriaType = "";
                    progressDialog = new ProgressDialog(Searchpage.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    String username = getString(R.string.username);
                    String pass = getString(R.string.pass);
                    String authToken = Base64.encodeToString((username + ":" + pass).getBytes(), Base64.NO_WRAP);
                    String authString = "Basic " + authToken;

                    JSONObject jsonObject = new JSONObject();

                    // Unlike the mode-spinner branches, this body has no criteria_type, because
                    // criteriaType was just reset to "".
                    try {
                        jsonObject.put("cat_id", categoryId);
                        jsonObject.put("criteria_mode", criteriaMode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AndroidNetworking.post(getString(R.string.serverendpoint)+"search_modes_api.php")
                            .addHeaders("Authorization", authString)
                            .setTag("test")
                            .addJSONObjectBody(jsonObject) // posting json
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    JSONArray modeLists = response.optJSONArray("mode_lists");
                                    modeJson = modeLists.toString();
                                    JSONArray modeArray;
                                    try {
                                        modeArray = new JSONArray(modeJson);
                                        modeNames = new ArrayList<String>();
                                        for(int i=0;i<modeArray.length();i++){
                                            JSONObject obj = modeArray.optJSONObject(i);
                                            String name = obj.optString("mode_value");
                                            if(!modeNames.contains(name)){
                                                modeNames.add(name);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The mode spinner now lists server values, so its listener
                                    // runs with one of them. Unless a value equals one of its
                                    // three labels, that listener only stores it in selectedItem,
                                    // the label submit looks up.
                                    modeSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, modeNames));
                                    modeLayout.setVisibility(View.VISIBLE);
                                    valueLayout.setVisibility(View.GONE);
                                    progressDialog.dismiss();
                                    submitButton.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onError(ANError error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
                                }
                            });
                }
                else if(selectedItem.equals("Search by Size")){
                    typeCode = "";
                    criteriaMode = "SIZE";
                    criteriaValue = "";
                    criteriaType = "";
                    progressDialog = new ProgressDialog(Searchpage.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    String username = getString(R.string.username);
                    String pass = getString(R.string.pass);
                    String authToken = Base64.encodeToString((username + ":" + pass).getBytes(), Base64.NO_WRAP);
                    String authString = "Basic " + authToken;

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("cat_id", categoryId);
                        jsonObject.put("criteria_mode", criteriaMode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AndroidNetworking.post(getString(R.string.serverendpoint)+"search_modes_api.php")
                            .addHeaders("Authorization", authString)
                            .setTag("test")
                            .addJSONObjectBody(jsonObject) // posting json
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    JSONArray modeLists = response.optJSONArray("mode_lists");
                                    modeJson = modeLists.toString();
                                    JSONArray modeArray;
                                    try {
                                        modeArray = new JSONArray(modeJson);
                                        modeNames = new ArrayList<String>();
                                        for(int i=0;i<modeArray.length();i++){
                                            JSONObject obj = modeArray.optJSONObject(i);
                                            String name = obj.optString("mode_value");
                                            if(!modeNames.contains(name)){
                                                modeNames.add(name);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    modeSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, modeNames));
                                    modeLayout.setVisibility(View.VISIBLE);
                                    valueLayout.setVisibility(View.GONE);
                                    progressDialog.dismiss();
                                    submitButton.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onError(ANError error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
                                }
                            });
                }
                else if(selectedItem.equals("Search by Type")){
                    // This label sends criteria_mode "SIZE" like the size branch above, so a later
                    // submit takes the SIZE lookup path through modeJson.
                    typeCode = "";
                    criteriaMode = "SIZE";
                    criteriaValue = "";
                    criteriaType = "";
                    progressDialog = new ProgressDialog(Searchpage.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    String username = getString(R.string.username);
                    String pass = getString(R.string.pass);
                    String authToken = Base64.encodeToString((username + ":" + pass).getBytes(), Base64.NO_WRAP);
                    String authString = "Basic " + authToken;

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("cat_id", categoryId);
                        jsonObject.put("criteria_mode", criteriaMode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AndroidNetworking.post(getString(R.string.serverendpoint)+"search_modes_api.php")
                            .addHeaders("Authorization", authString)
                            .setTag("test")
                            .addJSONObjectBody(jsonObject) // posting json
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    JSONArray modeLists = response.optJSONArray("mode_lists");
                                    modeJson = modeLists.toString();
                                    JSONArray modeArray;
                                    try {
                                        modeArray = new JSONArray(modeJson);
                                        modeNames = new ArrayList<String>();
                                        for(int i=0;i<modeArray.length();i++){
                                            JSONObject obj = modeArray.optJSONObject(i);
                                            String name = obj.optString("mode_value");
                                            if(!modeNames.contains(name)){
                                                modeNames.add(name);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    modeSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, modeNames));
                                    modeLayout.setVisibility(View.VISIBLE);
                                    valueLayout.setVisibility(View.GONE);
                                    progressDialog.dismiss();
                                    submitButton.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onError(ANError error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
                                }
                            });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Handles the first spinner. A category label sets categoryId and clears the lower criteria.
     * Speakers, Subwoofers and Amplifiers fill the type spinner from different assets. Accessories
     * skips straight to submit. Any unrecognised label leaves everything as it was.
     */
    private void setCategorySpinnerListener(){
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedItem = categoryNames.get(i);
                typeNames = new ArrayList<String>();
                typeNames.clear();
                // The "Search by category" entry clears all criteria and hides the type spinner.
                // It then falls through to the shared tail below, which hides the mode spinner,
                // value spinner and submit.
                if(selectedItem.equals("Search by category")){
                    categoryId = "";
                    typeCode = "";
                    criteriaMode = "";
                    criteriaValue = "";
                    criteriaType = "";
                    typeLayout.setVisibility(View.GONE);
                }
                else if(selectedItem.equals("Speakers")){
                    categoryId = "1";
                    typeCode = "";
                    criteriaMode = "";
                    criteriaValue = "";
                    criteriaType = "";
                    // Speakers read their types from mode.json, Subwoofers from type.json and
                    // Amplifiers from modeone.json. Each is parsed the same way from its "name"
                    // fields.
                    modeJson = readAsset(Searchpage.this, "mode.json");
                    JSONArray modeArray;
                    try {
                        modeArray = new JSONArray(modeJson);
                        typeNames = new ArrayList<String>();
                        for(int i1=0;i1<modeArray.length();i1++){
                            JSONObject obj = modeArray.optJSONObject(i1);
                            String name = obj.optString("name");
                            if(!typeNames.contains(name)){
                                typeNames.add(name);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    typeSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, typeNames));
                    typeLayout.setVisibility(View.VISIBLE);
                }
                else if(selectedItem.equals("Subwoofers")){
                    categoryId = "2";
                    typeCode = "";
                    criteriaMode = "";
                    criteriaValue = "";
                    criteriaType = "";
                    modeJson = readAsset(Searchpage.this, "type.json");
                    JSONArray modeArray;
                    try {
                        modeArray = new JSONArray(modeJson);
                        typeNames = new ArrayList<String>();
                        for (int i1 = 0; i1 < modeArray.length(); i1++) {
                            JSONObject obj = modeArray.optJSONObject(i1);
                            String name = obj.optString("name");
                            if (!typeNames.contains(name)) {
                                typeNames.add(name);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    typeSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, typeNames));
                    typeLayout.setVisibility(View.VISIBLE);
                }
                else if(selectedItem.equals("Amplifiers")){
                    categoryId = "3";
                    typeCode = "";
                    criteriaMode = "";
                    criteriaValue = "";
                    criteriaType = "";
                    modeJson = readAsset(Searchpage.this, "modeone.json");
                    JSONArray modeArray;
                    try {
                        modeArray = new JSONArray(modeJson);
                        typeNames = new ArrayList<String>();
                        for (int i1 = 0; i1 < modeArray.length(); i1++) {
                            JSONObject obj = modeArray.optJSONObject(i1);
                            String name = obj.optString("name");
                            if (!typeNames.contains(name)) {
                                typeNames.add(name);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    typeSpinner.setAdapter(new ArrayAdapter(Searchpage.this, R.layout.spinner_item, typeNames));
                    typeLayout.setVisibility(View.VISIBLE);
                }

                else if(selectedItem.equals("Accessories")){
                    // Accessories have no type step. categoryId becomes "4", every lower spinner
                    // is hidden and submit is shown, and the early return skips the tail that
                    // would hide submit again.
                    categoryId = "4";
                    typeCode = "";
                    criteriaMode = "";
                    criteriaValue = "";
                    criteriaType = "";
                    typeLayout.setVisibility(View.GONE);
                    modeLayout.setVisibility(View.GONE);
                    valueLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    return;
                }
                else{
                    // Any other label returns before the tail, so the visibility of the lower
                    // spinners and of submit is left unchanged.
                    return;
                }
                // Shared tail for the branches that reset or refill the type spinner: the lower
                // spinners and submit stay hidden until a type is picked.
                modeLayout.setVisibility(View.GONE);
                valueLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Binds the four spinners and fills the first one from the bundled first.json, using its
     * "name" fields with duplicates dropped. It also hides submit, which means submitButton must
     * be bound before this runs.
     */
    private void loadCategories(){
        categorySpinner = findViewById(R.id.spinner);
        typeSpinner = findViewById(R.id.spinner2);
        modeSpinner = findViewById(R.id.spinner3);
        valueSpinner = findViewById(R.id.spinner4);

        // The category list is read again each time this is called, which happens from onCreate
        // and on each tap that opens the search form.
        categoriesJson = readAsset(this, "first.json");
        JSONArray catArray;
        try {
            catArray = new JSONArray(categoriesJson);
            categoryNames = new ArrayList<String>();
            for(int i=0;i<catArray.length(); i++){
                JSONObject object = catArray.optJSONObject(i);
                String name = object.optString("name");
                if(!categoryNames.contains(name)){
                    categoryNames.add(name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Setting a new adapter lets the category spinner report its first entry, which runs the
        // category listener and resets the lower spinners.
        categorySpinner.setAdapter(new ArrayAdapter(this, R.layout.spinner_item, categoryNames));
        submitButton.setVisibility(View.GONE);
    }


    /**
     * Binds every view, creates the three product lists, fills the category spinner and attaches
     * all listeners. Product data isn't fetched here. That happens in onResume, which runs after
     * this on first start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchpage);

        ImageView notificationIcon = findViewById(R.id.imageView3);
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),Notificationpage.class);
                startActivity(i);
                Searchpage.this.overridePendingTransition(0, 0);
            }
        });

        scrollView = findViewById(R.id.scroll);

        speakerLayout = findViewById(R.id.speaker);
        subwooferLayout = findViewById(R.id.subwoofers);
        amplifierLayout = findViewById(R.id.amplifiers);
        othersLayout = findViewById(R.id.others);
        searchIcon = findViewById(R.id.search);
        radiosLayout = findViewById(R.id.radios);
        homeLayout = findViewById(R.id.home);
        wishlistLayout = findViewById(R.id.wishlist);
        featuredList = findViewById(R.id.list);
        recentlyList = findViewById(R.id.recently);
        newlyList = findViewById(R.id.newly);
        cartLayout = findViewById(R.id.cart);
        accountLayout = findViewById(R.id.account);
        typeLayout = findViewById(R.id.layout2);
        modeLayout = findViewById(R.id.layout3);
        valueLayout = findViewById(R.id.layout4);
        contentLayout = findViewById(R.id.layout);
        mainLayout = findViewById(R.id.main);
        submitButton = findViewById(R.id.submit);
        orText = findViewById(R.id.or);
        searchEditText = findViewById(R.id.editText);
        searchLayout = findViewById(R.id.searchh);
        // The lists must exist before onResume runs loadHomeData, whose callbacks clear and fill
        // them.
        featuredProducts = new ArrayList<HashMap<String, String>>();
        recentProducts = new ArrayList<HashMap<String, String>>();
        newProducts = new ArrayList<HashMap<String, String>>();


        // loadCategories runs before the listeners are attached, so the listeners are already set
        // by the time the spinner reports its first selection after layout.
        loadCategories();
        setCategorySpinnerListener();
        setTypeSpinnerListener();
        setModeSpinnerListener();
        setValueSpinnerListener();
        // Tapping the search bar with text starts Search. The extras carry the typed text as
        // value, status "2", a fixed cat_id of "5", and whatever category, mode and type the
        // spinners last set.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box only writes a debug log line, and no search starts.
                if(searchEditText.getText().length() == 0){
                    Log.d("nothing","nothing");
                }
                else{
                    Intent i = new Intent(getApplicationContext(),Search.class);
                    i.putExtra("cat_id","5");
                    i.putExtra("status","2");
                    // These fields can still be null if no spinner listener has run yet. They are
                    // passed through to Search as they stand.
                    i.putExtra("id",categoryId);
                    i.putExtra("mod",criteriaMode);
                    i.putExtra("type",typeCode);
                    i.putExtra("value",searchEditText.getText().toString());
                    startActivity(i);
                    Searchpage.this.overridePendingTransition(0,0);
                }
            }
        });
        // Builds the Search intent from the spinner criteria. For SERIES and SIZE it first turns
        // the picked label into an id. Submit is made visible only by branches that have just
        // assigned criteriaMode, which is why the equals calls below can rely on it.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = null;
                // For SERIES and SIZE, selectedItem is matched against mode_value in modeJson.
                // With a list holding mode_value "X" and mode_value_id "7", picking X sets
                // criteriaValue to "7".
                if(criteriaMode.equals("SERIES")){

                    JSONArray modeArray;
                    try {
                        modeArray = new JSONArray(modeJson);
                        for(int i1=0;i1<modeArray.length();i1++){
                            JSONObject obj = modeArray.optJSONObject(i1);
                            // The loop doesn't stop at a match, so if two entries share a
                            // mode_value, the id of the last one wins. If nothing matches,
                            // criteriaValue keeps the "" set by the branch.
                            if(selectedItem.equals(obj.optString("mode_value"))){
                                criteriaValue = obj.optString("mode_value_id");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    i = new Intent(getApplicationContext(),Search.class);
                }
                else if(criteriaMode.equals("SIZE")){
                    JSONArray modeArray;
                    try {
                        modeArray = new JSONArray(modeJson);
                        for(int i1=0;i1<modeArray.length();i1++){
                            JSONObject obj = modeArray.optJSONObject(i1);
                            if(selectedItem.equals(obj.optString("mode_value"))){
                                criteriaValue = obj.optString("mode_value_id");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    i = new Intent(getApplicationContext(),Search.class);
                }
                else{
                    // For "" (Show All or Accessories), criteriaValue is still the "" assigned by
                    // the branch that showed submit.
                    i = new Intent(getApplicationContext(),Search.class);
                }

                    // Same extras as the text search, but with status "1" and criteriaValue in
                    // place of the typed text.
                    i.putExtra("cat_id","5");
                    i.putExtra("status","1");
                    i.putExtra("id",categoryId);
                    i.putExtra("mod",criteriaMode);
                    i.putExtra("type",typeCode);
                    i.putExtra("value",criteriaValue);
                    startActivity(i);
                    Searchpage.this.overridePendingTransition(0,0);

            }
        });

        // The category tiles skip the spinners and open Productlist directly, each with a fixed
        // cat_id: "1" speakers, "2" subwoofers, "3" amplifiers, "4" the others tile, and "5" the
        // radios tile below.
        speakerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),Productlist.class);
                i.putExtra("cat_id","1");
                startActivity(i);
                Searchpage.this.overridePendingTransition(0, 0);
            }
        });
        subwooferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),Productlist.class);
                i.putExtra("cat_id","2");
                startActivity(i);
                Searchpage.this.overridePendingTransition(0, 0);
            }
        });
        amplifierLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),Productlist.class);
                i.putExtra("cat_id","3");
                startActivity(i);
                Searchpage.this.overridePendingTransition(0, 0);
            }
        });
        othersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),Productlist.class);
                i.putExtra("cat_id","4");
                startActivity(i);
                Searchpage.this.overridePendingTransition(0, 0);
            }
        });
        radiosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),Productlist.class);
                i.putExtra("cat_id","5");
                startActivity(i);
                Searchpage.this.overridePendingTransition(0, 0);
            }
        });

        // Toggles the search form open and closed
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap hides the search form while it is shown (collapsed is 0) and shows it
                // otherwise, and flips the flag.
                if(collapsed == 0){
                    // Hiding goes down the cascade as well, so the type, mode and value spinners
                    // and submit don't stay visible once the form closes.
                    mainLayout.setVisibility(View.GONE);
                    orText.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.GONE);
                    modeLayout.setVisibility(View.GONE);
                    valueLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    collapsed = 1;
                }
                else {
                    // The scroll view is paged back up first, so the reopened form at the top is
                    // in view.
                    scrollView.pageScroll(View.FOCUS_UP);
                    mainLayout.setVisibility(View.VISIBLE);
                    orText.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // Reopening refills the category spinner and hides submit, so the form starts
                    // fresh. findViewById returns the same spinner objects, so the listeners
                    // attached in onCreate stay in place.
                    loadCategories();
                    collapsed = 0;
                }
            }
        });
        // The wishlist and cart tabs only show a toast and don't navigate anywhere.
        wishlistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"This feature is coming soon...",Toast.LENGTH_LONG).show();
            }
        });

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"This feature is coming soon...",Toast.LENGTH_LONG).show();
            }
        });
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),Accountpage.class);
                startActivity(i);
                // Unlike the other navigations, this one finishes the activity, so going back from
                // the account page doesn't return to this screen.
                Searchpage.this.finish();
                Searchpage.this.overridePendingTransition(0, 0);
            }
        });
    }
    /**
     * Reloading on every resume refreshes the featured, recent and new rows, for example after a
     * product viewed on the detail page changes the recently viewed list. Each call opens a new
     * progress dialog.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadHomeData();
    }
}
