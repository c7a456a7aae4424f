/*
 * Lists products for either a category filter or a text search, fetched with a Basic-auth JSON
 * POST that onCreate chooses from the status extra. A SUCCESS response is stored in products and
 * its text is passed to showProducts, which runs ProductParser and sets a new ProductAdapter on
 * the list. The sort row switches between price and name modes; each sort orders a copy of
 * products and goes through showProducts again. The header and bottom-bar buttons open other
 * screens.
 */
package in.jbl.store.search;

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
import in.jbl.store.cart.Cartpage;
import in.jbl.store.wishlist.Wishlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends Activity {
    private ListView productList;
    /**
     * Holds the last product list returned by the server, in server order. It stays empty until a
     * SUCCESS response arrives. The sort methods build sorted copies and never write back, so
     * every sort starts again from server order.
     */
    JSONArray products = new JSONArray();
    TextView sortLabel;
    TextView sortLowOption;
    TextView sortHighOption;
    TextView titleView;
    ProgressDialog progressDialog;
    ImageView backButton;
    String titleCategory;
    LinearLayout homeButton, wishlistButton, cartButton, accountButton;
    /**
     * Copied from the starting intent in onCreate and used both to choose the request and as its
     * parameters.
     */
    String searchType, categoryId, criteriaMode, criteriaType, searchText;

    /**
     * Copies products into a list, orders it with a stable sort and shows the result, leaving
     * products in server order. Prices are parsed as whole numbers, so "999" sorts before "1500",
     * whereas plain text comparison would put "1500" first.
     */
    private void sortByPriceAsc() {
        try {
            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < products.length(); i++) {
                jsonValues.add(products.getJSONObject(i));
            }
            Collections.sort(jsonValues, new Comparator<JSONObject>() {
                public int comparePrice(JSONObject a, JSONObject b) {
                    Long valA = null;
                    Long valB = null;
                    try {
                        // Each value is cast to String before parsing, so a price has to arrive as
                        // a JSON string of digits.
                        valA = Long.parseLong((String) a.get("price"));
                        valB = Long.parseLong((String) b.get("price"));
                    } catch (JSONException e) {
                    }
                    return valA.compareTo(valB);
                }

                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    return comparePrice(lhs, rhs);
                }
            });

            // Rebuilt as a JSONArray because showProducts takes JSON text to parse.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                jsonArray.put(jsonValues.get(i));
            }
            showProducts(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * String.compareTo compares character codes, so the order is case-sensitive: "Zeta" sorts
     * before "amp".
     */
    private void sortByNameAsc() {
        try {
            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < products.length(); i++) {
                jsonValues.add(products.getJSONObject(i));
            }
            Collections.sort(jsonValues, new Comparator<JSONObject>() {
                public int compareName(JSONObject a, JSONObject b) {
                    String valA = null;
                    String valB = null;
                    try {
                        valA = String.valueOf(a.get("product_name"));
                        valB = String.valueOf(b.get("product_name"));
                    } catch (JSONException e) {
                    }
                    return valA.compareTo(valB);
                }

                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    return compareName(lhs, rhs);
                }
            });

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                jsonArray.put(jsonValues.get(i));
            }
            showProducts(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts ascending and then reverses, so the highest price comes first and products with equal
     * prices end up in reverse server order.
     */
    private void sortByPriceDesc() {
        try {
            List<JSONObject> jsonList = new ArrayList<JSONObject>();
            for (int i = 0; i < products.length(); i++) {
                jsonList.add(products.getJSONObject(i));
            }
            Collections.sort(jsonList, new Comparator<JSONObject>() {
                public int comparePrice(JSONObject a, JSONObject b) {
                    Long valA = null;
                    Long valB = null;
                    try {
                        valA = Long.parseLong((String) a.get("price"));
                        valB = Long.parseLong((String) b.get("price"));
                    } catch (JSONException e) {
                    }
                    return valA.compareTo(valB);
                }

                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    return comparePrice(lhs, rhs);
                }
            });
            Collections.reverse(jsonList);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                jsonArray.put(jsonList.get(i));
            }
            showProducts(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same case-sensitive order as sortByNameAsc, reversed, so "amp" now comes before "Zeta".
     */
    private void sortByNameDesc() {
        try {
            List<JSONObject> jsonList = new ArrayList<JSONObject>();
            for (int i = 0; i < products.length(); i++) {
                jsonList.add(products.getJSONObject(i));
            }
            Collections.sort(jsonList, new Comparator<JSONObject>() {
                public int compareName(JSONObject a, JSONObject b) {
                    String valA = null;
                    String valB = null;
                    try {
                        valA = String.valueOf(a.get("product_name"));
                        valB = String.valueOf(b.get("product_name"));
                    } catch (JSONException e) {
                    }
                    return valA.compareTo(valB);
                }

                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    return compareName(lhs, rhs);
                }
            });
            Collections.reverse(jsonList);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                jsonArray.put(jsonList.get(i));
            }
            showProducts(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the search text as product_name to search_api.php. A progress dialog that cannot be
     * cancelled blocks the screen until one of the callbacks dismisses it.
     */
    private void searchProducts() {
        progressDialog = new ProgressDialog(Search.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Credentials from string resources are joined with a colon and Base64-encoded without
        // line breaks, the form the Basic scheme uses.
        final String authString = getString(R.string.username) + ":" + getString(R.string.pass);
        String authEncBytes = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
        String basicAuthToken = "Basic " + authEncBytes;

        JSONObject params = new JSONObject();
        try {
            params.put("product_name", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "search_api.php")
                .setTag("test")
                .addHeaders("Authorization", basicAuthToken)
                .addJSONObjectBody(params)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Any status other than exactly "SUCCESS", including a missing key, shows
                        // the toast and leaves both the list and products unchanged.
                        String status = response.optString("sTATUS");
                        if (status.equals("SUCCESS")) {
                            try {
                                // Replacing products here makes later sorts work on this result.
                                products = response.getJSONArray("product_list");
                                showProducts(products.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No Related Products Found", Toast.LENGTH_LONG).show();
                        }
                        // Reached after either branch, including a failed read of product_list.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Same flow as searchProducts, sent to search_cat_api.php with the id extra as cat_id, the
     * type and mod extras as criteria, and the value extra as mode_value_id.
     */
    private void loadCategoryProducts() {
        progressDialog = new ProgressDialog(Search.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        final String authString = getString(R.string.username) + ":" + getString(R.string.pass);
        String authEncBytes = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
        String basicAuthToken = "Basic " + authEncBytes;

        JSONObject params = new JSONObject();
        try {
            params.put("cat_id", categoryId);
            params.put("criteria_type", criteriaType);
            params.put("criteria_mode", criteriaMode);
            params.put("mode_value_id", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "search_cat_api.php")
                .setTag("test")
                .addHeaders("Authorization", basicAuthToken)
                .addJSONObjectBody(params)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        String status = response.optString("sTATUS");
                        if (status.equals("SUCCESS")) {
                            try {
                                products = response.getJSONArray("product_list");
                                showProducts(products.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No Related Products Found", Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * parse must run before the adapter is built, because the adapter takes ProductParser's static
     * arrays, which parse overwrites. Each call installs a new adapter and replaces the whole
     * list.
     */
    private void showProducts(String data) {
        ProductParser parser = new ProductParser(data);
        parser.parse();

        ProductAdapter adapter = new ProductAdapter(Search.this,
                ProductParser.productIds,
                ProductParser.productNames,
                ProductParser.reviews,
                ProductParser.rates,
                ProductParser.prices,
                ProductParser.productImages,
                ProductParser.giftIds,
                ProductParser.discountPrices,
                ProductParser.discountPercentages,
                ProductParser.offerPrices,
                ProductParser.categoryIds,
                ProductParser.featuredFlags,
                ProductParser.interFlags);
        productList.setAdapter(adapter);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speakerpage);

        // The cat_id extra only picks the title; the category request sends the id extra as its
        // cat_id.
        titleCategory = getIntent().getStringExtra("cat_id");
        searchType = getIntent().getStringExtra("status");
        categoryId = getIntent().getStringExtra("id");
        criteriaMode = getIntent().getStringExtra("mod");
        criteriaType = getIntent().getStringExtra("type");
        searchText = getIntent().getStringExtra("value");
        productList = findViewById(R.id.list);
        sortLabel = findViewById(R.id.textView);
        sortLowOption = findViewById(R.id.textView2);
        sortHighOption = findViewById(R.id.textView3);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.imageView4);
        homeButton = findViewById(R.id.home);
        wishlistButton = findViewById(R.id.wishlist);
        cartButton = findViewById(R.id.cart);
        accountButton = findViewById(R.id.account);
        ImageView notificationBtn = findViewById(R.id.imageView3);

        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Notificationpage.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        // Home, wishlist, cart and account each finish this screen after starting their target,
        // while the notification button leaves it on the back stack; overridePendingTransition(0,
        // 0) turns off the switch animation.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Searchpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Wishlist.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Cartpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Accountpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // "1" uses a string resource, "2" to "4" use fixed text and any other value shows
        // "SEARCH"; equals is called on the extra, so the starting intent must supply cat_id.
        if (titleCategory.equals("1")) {
            titleView.setText(R.string.speaker);
        } else if (titleCategory.equals("2")) {
            titleView.setText("SUBWOOFER");
        } else if (titleCategory.equals("3")) {
            titleView.setText("AMPLIFIERS");
        } else if (titleCategory.equals("4")) {
            titleView.setText("OTHERS");
        } else {
            titleView.setText("SEARCH");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The mode follows the label's current text: "PRICE" switches the options to A-Z and Z-A,
        // "NAME" switches back to the price labels, and any other text changes nothing.
        sortLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortLabel.getText().toString().equals("PRICE")) {
                    sortLabel.setText(R.string.namee);
                    sortLowOption.setText("A-Z");
                    sortHighOption.setText("Z-A");
                } else if (sortLabel.getText().toString().equals("NAME")) {
                    sortLabel.setText(R.string.price);
                    sortLowOption.setText(R.string.low);
                    sortHighOption.setText(R.string.high);
                }
            }
        });
        // A status of "1" loads a category and "2" runs a text search; with any other value no
        // request is sent and the list stays empty.
        if (searchType.equals("1")) {
            loadCategoryProducts();
        } else if (searchType.equals("2")) {
            searchProducts();
        }
        // The price sort runs only when the option reads exactly "LOW TO HIGH", and any other
        // text, such as "A-Z", sorts by name. Before a SUCCESS response, products is empty, so
        // either sort shows an empty list.
        sortLowOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortLowOption.getText().toString().equals("LOW TO HIGH")) {
                    sortByPriceAsc();
                } else {
                    sortByNameAsc();
                }
            }
        });
        sortHighOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Likewise, only "HIGH TO LOW" selects the descending price sort, and anything
                // else the descending name sort.
                if (sortHighOption.getText().toString().equals("HIGH TO LOW")) {
                    sortByPriceDesc();
                } else {
                    sortByNameDesc();
                }
            }
        });
    }
}
