/*
 * Shows the details of one order: onCreate wires the bottom navigation and back button, reads the
 * cat_id extra, then loadOrderDetails posts it with the stored customer id to the server. On a
 * SUCCESS reply the response text is parsed into the item rows, and the data object's
 * order_details, purchse_details, buyer_details and handling_details sections fill a header and a
 * footer added to the same ListView. The footer's tracking section picks one of three layouts from
 * which of delivered_on and shipped_on are empty. In the shipped layout, tapping the reference
 * copies it to the clipboard and opens the tracking link.
 */
package in.jbl.store.orderdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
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

import in.jbl.store.Accountpage;
import in.jbl.store.R;
import in.jbl.store.Searchpage;
import in.jbl.store.cart.Cartpage;

import org.json.JSONException;
import org.json.JSONObject;

public class Orderdetaillist extends Activity {
    /**
     * Holds the cat_id intent extra, which loadOrderDetails sends as the orderid request
     * parameter.
     */
    String catId;
    private ListView listView;
    /**
     * Created anew by each loadOrderDetails call and dismissed from either network callback.
     */
    ProgressDialog progressDialog;
    ImageView backButton;
    LinearLayout homeButton;
    LinearLayout wishlistButton;
    LinearLayout cartButton;
    LinearLayout accountButton;
    /**
     * Header text views; they are looked up only after addHeader inflates the header.
     */
    TextView orderIdText;
    TextView orderDateText;
    TextView statusText;
    TextView amountText;
    TextView reasonText;

    private void loadOrderDetails() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Made non-cancelable, so the user cannot dismiss it by back or an outside touch; only the
        // response or error callback closes it.
        progressDialog.show();
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // If no customer id was stored this is null, and JSONObject.put with a null value drops
        // the key, so the request then carries no user field.
        String custIdLogin = sp.getString("cust_id", null);

        String auth = getString(R.string.username) + ":" + getString(R.string.pass);
        // Basic auth is the username and pass string resources joined with a colon and
        // Base64-encoded; NO_WRAP keeps the encoded value on one line, as a line break would split
        // the header.
        String credentials = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("orderid", catId);
            parameters.put("user", custIdLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is the serverendpoint string resource plus view_myorder_details.php, and the
        // JSON body carries orderid and user; the callbacks below update views and dialogs
        // directly.
        AndroidNetworking.post(getString(R.string.serverendpoint) + "view_myorder_details.php")
                .setTag("test")
                .addHeaders("Authorization", credentials)
                .addJSONObjectBody(parameters)
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError error) {
                // A failed request shows the same toast as a reply whose status is not SUCCESS.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                // The key is matched with its exact mixed case, sTATUS; a missing key gives an
                // empty string and takes the else branch.
                String status = response.optString("sTATUS");
                if (status.equals("SUCCESS")) {
                    // The whole response is turned back into text because OrderItemsParser parses
                    // from a string; items are bound first, then the header and footer are added
                    // around them.
                    showItems(String.valueOf(response));
                    JSONObject headData = response.optJSONObject("data");
                    JSONObject orderDetail = headData.optJSONObject("order_details");
                    addHeader(orderDetail);

                    JSONObject itemsDetails = headData.optJSONObject("purchse_details");
                    JSONObject addressDetails = headData.optJSONObject("buyer_details");
                    JSONObject trackingDetails = headData.optJSONObject("handling_details");
                    addFooter(itemsDetails, addressDetails, trackingDetails);
                } else {
                    Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                }
                // Reached after either branch, so the dialog closes for every reply that gets this
                // far.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Reads the parser's static arrays right after parseItems fills them, so the adapter gets this
     * response's items.
     */
    private void showItems(String response) {
        OrderItemsParser orderItemsParser = new OrderItemsParser(response);
        orderItemsParser.parseItems();
        OrderItemAdapter adapter = new OrderItemAdapter(this, OrderItemsParser.productIds, OrderItemsParser.productNames,
                OrderItemsParser.prices, OrderItemsParser.productImages, OrderItemsParser.quantities);
        listView.setAdapter(adapter);
    }

    private void addHeader(JSONObject orderDetail) {
        View myOrderHeader = View.inflate(this, R.layout.myorderheader, null);
        // Added as non-selectable, so tapping the header does nothing and it sits above the first
        // item row.
        listView.addHeaderView(myOrderHeader, null, false);
        orderIdText = (TextView) myOrderHeader.findViewById(R.id.textView32);
        orderDateText = (TextView) myOrderHeader.findViewById(R.id.textView34);
        statusText = (TextView) myOrderHeader.findViewById(R.id.textView36);
        amountText = (TextView) myOrderHeader.findViewById(R.id.textView38);
        reasonText = (TextView) myOrderHeader.findViewById(R.id.textView40);
        RelativeLayout reasonLayout = (RelativeLayout) myOrderHeader.findViewById(R.id.reasonlayout);

        orderIdText.setText(orderDetail.optString("order_ID"));
        orderDateText.setText(orderDetail.optString("ordered_ON"));
        statusText.setText(orderDetail.optString("current_Status"));
        amountText.setText(orderDetail.optString("amount"));
        String reject = orderDetail.optString("rej_reason");
        // An absent or empty rej_reason hides the whole reason row; any other value shows the row
        // with that text.
        if (reject.equals("")) {
            reasonLayout.setVisibility(View.GONE);
        } else {
            reasonLayout.setVisibility(View.VISIBLE);
            reasonText.setText(orderDetail.optString("rej_reason"));
        }
    }

    /**
     * Chooses one of three footer states. Example: delivered_on "" with shipped_on set takes the
     * shipped branch, showing tracking, reference, carrier name, expected delivery and both
     * divider views. A non-empty delivered_on shows only the delivered and shipped dates. With
     * both empty, only expected delivery and the shipped row appear. Each branch sets the
     * visibility of all six layouts, so none keeps a value from the inflated layout.
     */
    private void bindTrackingInfo(final JSONObject trackingInfo, View myorderFooter) {
        RelativeLayout deliveredLayout, trackLayout, expectedDeliveryLayout,
                referenceLayout, shippedViaLayout, shippedLayout;
        View view1, view2;
        TextView placedOnText, acceptedOnText, shippedOnText, shippedViaText, referenceText,
                referenceCodeText, expDeliveryText, updatedOnText, deliveredOnText;

        placedOnText = (TextView) myorderFooter.findViewById(R.id.textView46);
        acceptedOnText = (TextView) myorderFooter.findViewById(R.id.textView48);
        shippedOnText = (TextView) myorderFooter.findViewById(R.id.textView50);
        shippedViaText = (TextView) myorderFooter.findViewById(R.id.textView52);
        referenceText = (TextView) myorderFooter.findViewById(R.id.textView55);
        referenceCodeText = (TextView) myorderFooter.findViewById(R.id.textView57);
        expDeliveryText = (TextView) myorderFooter.findViewById(R.id.textView59);
        updatedOnText = (TextView) myorderFooter.findViewById(R.id.textView61);
        deliveredOnText = (TextView) myorderFooter.findViewById(R.id.textView63);

        trackLayout = (RelativeLayout) myorderFooter.findViewById(R.id.track);
        deliveredLayout = (RelativeLayout) myorderFooter.findViewById(R.id.deliveredon);
        expectedDeliveryLayout = (RelativeLayout) myorderFooter.findViewById(R.id.expecteddelivery);
        referenceLayout = (RelativeLayout) myorderFooter.findViewById(R.id.reference);
        shippedViaLayout = (RelativeLayout) myorderFooter.findViewById(R.id.shippedvia);
        shippedLayout = (RelativeLayout) myorderFooter.findViewById(R.id.shippedon);
        view1 = myorderFooter.findViewById(R.id.view1);
        view2 = myorderFooter.findViewById(R.id.view2);

        // Placed, accepted and updated dates are filled in every state.
        placedOnText.setText(trackingInfo.optString("placed_on"));
        acceptedOnText.setText(trackingInfo.optString("accepted_on"));
        updatedOnText.setText(trackingInfo.optString("updated_on"));
        String delivered = trackingInfo.optString("delivered_on");
        if (delivered.equals("")) {
            String shipped = trackingInfo.optString("shipped_on");
            if (shipped.equals("")) {
                deliveredLayout.setVisibility(View.GONE);
                trackLayout.setVisibility(View.GONE);
                expectedDeliveryLayout.setVisibility(View.VISIBLE);
                referenceLayout.setVisibility(View.GONE);
                shippedViaLayout.setVisibility(View.GONE);
                // The shipped row stays visible here even though shipped_on is empty, so it shows
                // blank text next to its label.
                shippedLayout.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                expDeliveryText.setText(trackingInfo.optString("exp_delivery"));
                shippedOnText.setText(trackingInfo.optString("shipped_on"));
            } else {
                deliveredLayout.setVisibility(View.GONE);
                trackLayout.setVisibility(View.VISIBLE);
                expectedDeliveryLayout.setVisibility(View.VISIBLE);
                referenceLayout.setVisibility(View.VISIBLE);
                shippedViaLayout.setVisibility(View.VISIBLE);
                shippedLayout.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                shippedOnText.setText(trackingInfo.optString("shipped_on"));
                expDeliveryText.setText(trackingInfo.optString("exp_delivery"));
                deliveredOnText.setText(trackingInfo.optString("delivered_on"));
                // referenceCodeText (textView57) shows the shipment reference, while deliveredOnText
                // (textView63) holds delivered_on.
                referenceCodeText.setText(trackingInfo.optString("log_refernce"));
                shippedViaText.setText(trackingInfo.optString("log_name"));
                // The listener goes on the reference label and is attached only in the shipped
                // state; in the other states the label has no click action.
                referenceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Orderdetaillist.this);
                        builder.setMessage("Your shipment reference code is copied, you can just paste it in the external webpage where ever required for tracking")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        String reference = trackingInfo.optString("log_refernce");
                                        // Gets a handle to the clipboard service.
                                        int sdk = Build.VERSION.SDK_INT;
                                        // Below API 11 only the text ClipboardManager exists; from
                                        // API 11 the content ClipboardManager takes a ClipData
                                        // built from the reference.
                                        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                                                    getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboard.setText(reference);
                                        } else {
                                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                                    getSystemService(Context.CLIPBOARD_SERVICE);
                                            android.content.ClipData clip = android.content.ClipData.newPlainText("WordKeeper", reference);
                                            clipboard.setPrimaryClip(clip);
                                        }
                                        // The tracking page opens only after the copy, so the
                                        // reference is already on the clipboard when the browser
                                        // appears.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(trackingInfo.optString("log_link")));
                                        startActivity(browserIntent);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Track order");
                        alert.show();
                    }
                });
            }
        } else {
            // Delivered state: only the delivered and shipped rows stay visible, with the divider
            // views hidden.
            deliveredLayout.setVisibility(View.VISIBLE);
            trackLayout.setVisibility(View.GONE);
            expectedDeliveryLayout.setVisibility(View.GONE);
            referenceLayout.setVisibility(View.GONE);
            shippedViaLayout.setVisibility(View.GONE);
            shippedLayout.setVisibility(View.VISIBLE);
            deliveredOnText.setText(trackingInfo.optString("delivered_on"));
            shippedOnText.setText(trackingInfo.optString("shipped_on"));
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
    }

    private void addFooter(JSONObject itemsDetails, JSONObject addressDetails, JSONObject trackingDetails) {
        View myorderFooter = View.inflate(this, R.layout.myorderfooter, null);
        // Added as non-selectable and placed after the last item row.
        listView.addFooterView(myorderFooter, null, false);
        TextView items_total, delivery_charge, coupon_discount, total_paid, address;
        items_total = (TextView) myorderFooter.findViewById(R.id.textView41);
        delivery_charge = (TextView) myorderFooter.findViewById(R.id.textView42);
        coupon_discount = (TextView) myorderFooter.findViewById(R.id.textView43);
        total_paid = (TextView) myorderFooter.findViewById(R.id.textView44);
        address = (TextView) myorderFooter.findViewById(R.id.textView53);

        // Amounts are shown as the raw strings from purchse_details, with no currency prefix or
        // number formatting.
        items_total.setText(itemsDetails.optString("items"));
        delivery_charge.setText(itemsDetails.optString("del_charger"));
        coupon_discount.setText(itemsDetails.optString("coupon"));
        total_paid.setText(itemsDetails.optString("paid_amount"));

        String name = addressDetails.optString("name");
        String addressl = addressDetails.optString("address");
        String pin = addressDetails.optString("pincode");
        String city = addressDetails.optString("city");
        String state = addressDetails.optString("state");
        String phone = addressDetails.optString("phone_number");
        String landmark = addressDetails.optString("landmark");

        // Name "A", address "B", landmark "C", city "D", state "E", pincode "1", phone "2" give
        // "A\nB\nC\nD,E-1\nPhone :2"; a missing landmark leaves an empty line.
        String customerAddress = name + "\n" + addressl + "\n" + landmark + "\n" + city + "," + state + "-" + pin + "\nPhone :" + phone;
        address.setText(customerAddress);

        // Tracking is bound last, into the same footer view already added to the list.
        bindTrackingInfo(trackingDetails, myorderFooter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorderdetailmain);
        // listView must be assigned before loadOrderDetails runs, since its callbacks set the
        // adapter and add the header and footer to it.
        listView = (ListView) findViewById(R.id.list);
        backButton = (ImageView) findViewById(R.id.imageView4);
        homeButton = (LinearLayout) findViewById(R.id.home);
        wishlistButton = (LinearLayout) findViewById(R.id.wishlist);
        cartButton = (LinearLayout) findViewById(R.id.cart);
        accountButton = (LinearLayout) findViewById(R.id.account);

        // getStringExtra returns null when cat_id is absent, and the request then leaves out the
        // orderid key.
        final Intent extras = getIntent();
        catId = extras.getStringExtra("cat_id");

        // Each navigation button starts its screen, finishes this one so it leaves the back stack,
        // and turns off the transition animation.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Searchpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0); //0 for no animation
            }
        });
        wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), in.jbl.store.wishlist.Wishlist.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0); //0 for no animation
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Cartpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0); //0 for no animation
            }
        });

        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Accountpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0); //0 for no animation
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only finishes this screen, returning to the one that launched it.
                finish();
            }
        });
        //to get details
        loadOrderDetails();
    }
}
