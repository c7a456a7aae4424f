/*
 * Shows each saved shipping address as a list row and lets the user delete it or make it the
 * primary address, each through an authenticated JSON POST. The constructor takes parallel arrays
 * that are read at the same row index. getView builds each row. The delete icon calls
 * deleteAddress, which on SUCCESS calls restart() on the hosting activity cast to Selectaddress.
 * Tapping the row opens a confirmation dialog; if the server accepts the request, the request JSON
 * is stored under "primary" in the "login" preferences and Checkoutpage opens. Both requests read
 * "cust_id" from those preferences and share the progressDialog field.
 */
package in.jbl.store.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.Checkoutpage;
import in.jbl.store.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The row count comes from shippingids, which is passed to super. Every other array must be at
 * least as long, or getView throws ArrayIndexOutOfBoundsException for the extra rows.
 */
public class AddressAdapter  extends ArrayAdapter<String> {

    private Activity activity;
    private String[] shippingids;
    private String[] names;
    private String[] addresses;
    private String[] landmarks;
    private String[] cities;
    private String[] states;
    private String[] pincodes;
    private String[] phones;

    /**
     * Holds the dialog of the latest request. Each request assigns a new dialog here, and its
     * callbacks dismiss whatever the field holds when they run.
     */
    ProgressDialog progressDialog;

    public AddressAdapter(Activity activity, String[] shippingids,String[] names,String[] addresses,String[] landmarks,String[] cities, String[] states,String[] pincodes,String[] phones) {
        super(activity, R.layout.addressitem, shippingids);
        this.activity = activity;
        this.shippingids = shippingids;
        this.names = names;
        this.addresses = addresses;
        this.landmarks = landmarks;
        this.cities = cities;
        this.states = states;
        this.pincodes = pincodes;
        this.phones = phones;


    }

    /**
     * Caches the looked-up row views and the text built for that row. getView creates a new one
     * for every row, so nothing carries over between rows.
     */
    private static class ViewHolder {

        ImageView deleteB;
        TextView addressV;
        LinearLayout itemL;

        String summary;
    }

    /**
     * Overwritten on each getView call, so after a layout pass it refers only to the last row
     * built.
     */
    ViewHolder holder;

    /**
     * The addressitem layout must contain these three ids; otherwise the later setText and
     * setOnClickListener calls in getView throw NullPointerException.
     */
    private void bindViews(ViewHolder holder, View view) {

        holder.deleteB = (ImageView) view.findViewById(R.id.delete);
        holder.addressV = (TextView) view.findViewById((R.id.primary));
        holder.itemL = (LinearLayout) view.findViewById(R.id.item);

    }

    /**
     * Shows a non-cancelable progress dialog, then posts the customer and address ids. The dialog
     * is closed in both the response and error callbacks.
     */
    private void deleteAddress(String custid,String shippingid) {

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Builds a Basic auth header from two string resources joined by ":". NO_WRAP keeps the
        // Base64 text on one line, as a header value requires.
        String cred = activity.getString(R.string.username) + ":" + activity.getString(R.string.pass);
        String auth = "Basic " + Base64.encodeToString(cred.getBytes(), Base64.NO_WRAP);
        JSONObject json = new JSONObject();
        // org.json drops a key whose value is null, so a missing "cust_id" preference sends the
        // body without customer_id instead of throwing.
        try {
            json.put("customer_id", custid);
            json.put("address_id", shippingid);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AndroidNetworking.post(activity.getString(R.string.serverendpoint) + "delete_shipping_address.php").setTag("test").addHeaders("Authorization", auth).addJSONObjectBody(json).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {                    @Override
            public void onResponse(JSONObject response) {

                // The status key is case-sensitive. optString returns "" when the key is absent,
                // so such a response takes the else branch and shows whatever "mSG" holds,
                // possibly an empty toast.
                if (response.optString("sTATUS").equals("SUCCESS")) {

                    ((Selectaddress)activity).restart();

                } else {


                    Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();

                }

                // Runs after either branch, so the blocking dialog closes whether or not the
                // delete succeeded.
                progressDialog.dismiss();
            }
            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                Toast.makeText(activity.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Kept as a field so the response callback can log and store the same body that was sent. Each
     * "Yes" tap replaces it.
     */
    JSONObject primaryRequest;

    /**
     * Inflates a fresh row on every call and ignores the recycled view passed in, so each row
     * always shows the data at its own position.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        holder = new ViewHolder();

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.addressitem, null, true);

        bindViews(holder, rowView);

        // Example: name "A", address "B", landmark "C", city "D", state "E", pincode "1", phone
        // "2" give "A\n\nB\n\nC\n\nD,E-1\n\nPhone :2", with blank lines between parts.
        holder.summary = names[position]+"\n\n"+addresses[position]+"\n\n"+landmarks[position]+"\n\n"+cities[position]+","+states[position]+"-"+pincodes[position]+"\n\nPhone :"+phones[position];
        holder.addressV.setText(holder.summary);

        // position is final so this listener and the ones below read the arrays at the row they
        // were created for.
        holder.deleteB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                SharedPreferences prefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                String custid = prefs.getString("cust_id", null);

                // custid is null when no "cust_id" was ever stored; deleteAddress then sends only
                // address_id.
                deleteAddress(custid,shippingids[position]);

            }
        });

        // A tap anywhere on the row container asks for confirmation before changing the primary
        // address.
        holder.itemL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Do you want to set this as your primary address?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Closes the confirmation first so that only the progress dialog
                                // is left on screen while the request runs.
                                dialog.cancel();

                                progressDialog = new ProgressDialog(activity);
                                progressDialog.setMessage("Please wait...");
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();


                                SharedPreferences prefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                                String custid = prefs.getString("cust_id", null);
                                String cred = activity.getString(R.string.username) + ":" + activity.getString(R.string.pass);
                                String auth = "Basic " + Base64.encodeToString(cred.getBytes(), Base64.NO_WRAP);
                                // Sends every field of the chosen address, not just its id. The
                                // same object is what gets saved as "primary" on success.
                                primaryRequest = new JSONObject();
                                try {
                                    primaryRequest.put("customer_id", custid);
                                    primaryRequest.put("shipping_address_id", shippingids[position]);
                                    primaryRequest.put("name", names[position]);
                                    primaryRequest.put("pincode", pincodes[position]);
                                    primaryRequest.put("address", addresses[position]);
                                    primaryRequest.put("landmark", landmarks[position]);
                                    primaryRequest.put("city", cities[position]);
                                    primaryRequest.put("state", states[position]);
                                    primaryRequest.put("phone_number", phones[position]);



                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                AndroidNetworking.post(activity.getString(R.string.serverendpoint) + "set_primary_address_api.php").setTag("test").addHeaders("Authorization", auth).addJSONObjectBody(primaryRequest).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {                    @Override
                                    public void onResponse(JSONObject response) {

                                        Log.d("jsonval", primaryRequest.toString());
                                        Log.d("jsonval", response.toString());
                                        // On SUCCESS the request JSON, not the server response, is
                                        // written to "primary". Cartpage writes the same key from
                                        // the cart response.
                                        if (response.optString("sTATUS").equals("SUCCESS")) {

                                            SharedPreferences prefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString("primary", primaryRequest.toString());
                                            editor.apply();
                                            // Opens Checkoutpage and finishes this screen with no
                                            // transition animation.
                                            Intent intent = new Intent(activity, Checkoutpage.class);
                                            activity.startActivity(intent);
                                            activity.finish();
                                            activity.overridePendingTransition(0, 0);

                                        } else {

                                            Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                                        }
                                        progressDialog.dismiss();



                                    }
                                    @Override
                                    public void onError(ANError anError) {
                                        progressDialog.dismiss();
                                        Toast.makeText(activity.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // "No" leaves the primary address unchanged but still closes this
                            // whole screen.
                            public void onClick(DialogInterface dialog, int id) {


                                dialog.cancel();

                                activity.finish();

                            }
                        });

                // The title is set on the built dialog rather than the builder, before show()
                // displays it.
                AlertDialog alert = builder.create();

                alert.setTitle("Select primary address");
                alert.show();

            }
        });

        return rowView;
    }
}
