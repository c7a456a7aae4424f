/*
 * Account screen of the store app that shows either a guest "Sign in" header or a greeting with
 * the customer's email, depending on whether a "cust_id" is saved in the "login" shared
 * preferences. onCreate binds the views and click handlers, and onResume calls prepareScreen so
 * the header and sign-out rows are rebuilt each time the screen returns to the front. For a
 * signed-in customer, prepareScreen calls loadCustomerDetails, which posts the id to the server
 * and fills the header and the name, email, phone and sign-up type fields. The profile row later
 * hands those fields to the profile screen. Signing out clears the preferences, logs out of
 * Facebook and reruns prepareScreen.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.login.LoginManager;

import in.jbl.store.deals.Dealslist;
import in.jbl.store.giftzone.Giftpage;
import in.jbl.store.orders.Orderpage;
import in.jbl.store.privacy.Privacypolicy;
import in.jbl.store.terms.TermsandCondition;
import in.jbl.store.ticket.Ticketnew;

import org.json.JSONException;
import org.json.JSONObject;

public class Accountpage extends Activity{

    LinearLayout homeTab,cartTab,wishlistTab;
    RelativeLayout profileRow,privacyRow,termsRow,supportRow,contactRow,signOutRow;
    RelativeLayout ordersRow,giftZoneRow,dealsRow,dealersRow;
    TextView titleText,subt,email;
    View view1,view2,view3;
    ProgressDialog progressDialog;
    /**
     * Set only by a successful customer-details response and read by the profile row; they stay
     * null until the first response arrives.
     */
    String name,emailAddress,phone,signUpType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountpage);

        // These lookups must happen before prepareScreen touches the views, which holds because
        // onCreate always runs before onResume.
        homeTab = (LinearLayout)findViewById(R.id.home);
        cartTab = (LinearLayout)findViewById(R.id.cart);
        wishlistTab = (LinearLayout)findViewById(R.id.wishlist);
        titleText = (TextView)findViewById(R.id.textView26);
        subt = (TextView)findViewById(R.id.textView27);
        email = (TextView)findViewById(R.id.email);
        profileRow = (RelativeLayout)findViewById(R.id.profile);
        privacyRow = (RelativeLayout)findViewById(R.id.privacy);
        termsRow = (RelativeLayout)findViewById(R.id.termsandconditions);
        ordersRow = (RelativeLayout)findViewById(R.id.orders);
        giftZoneRow = (RelativeLayout)findViewById(R.id.giftzone);
        dealsRow = (RelativeLayout)findViewById(R.id.deals);
        dealersRow = (RelativeLayout)findViewById(R.id.dealers);
        supportRow = (RelativeLayout)findViewById(R.id.support);
        contactRow = (RelativeLayout)findViewById(R.id.contactus);
        signOutRow = (RelativeLayout)findViewById(R.id.signout);
        view1 = (View)findViewById(R.id.view1);
        view2 = (View)findViewById(R.id.view2);
        view3 = (View)findViewById(R.id.view3);

        ImageView notificationIcon = (ImageView)findViewById(R.id.imageView3);
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(getApplicationContext(), Notificationpage.class);
                startActivity(myintent);
                // Passing 0 for both animations switches off the transition, and every navigation
                // on this screen does the same.
                overridePendingTransition(0, 0);
            }
        });

        profileRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title text stands in for the signed-in state: prepareScreen sets it to
                // exactly "Sign in" for guests, while a loaded customer sees "Hi <name>," and so
                // goes to the profile branch.
                if(titleText.getText().toString().equals("Sign in")) {
                    Intent myintent = new Intent(getApplicationContext(), Loginpage.class);
                    myintent.putExtra("val","1");
                    startActivity(myintent);
                    overridePendingTransition(0, 0);
                }
                else
                {
                    // The extras carry whatever the last response stored, or null if no details
                    // response has arrived yet.
                    Intent myintent = new Intent(getApplicationContext(), Profilepage.class);
                    myintent.putExtra("username",name);
                    myintent.putExtra("email",emailAddress);
                    myintent.putExtra("phone",phone);
                    myintent.putExtra("logintype",signUpType);
                    startActivity(myintent);
                    overridePendingTransition(0, 0);
                }
            }
        });

        privacyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(getApplicationContext(), Privacypolicy.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
            }
        });

        termsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(getApplicationContext(), TermsandCondition.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
            }
        });

        ordersRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(getApplicationContext(), Orderpage.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
            }
        });

        giftZoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(getApplicationContext(), Giftpage.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
            }
        });

        dealsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(getApplicationContext(), Dealslist.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
            }
        });

        dealersRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(getApplicationContext(), DealerSpinner.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
            }
        });

        supportRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is read again at click time rather than cached, so a sign-out on this
                // screen takes effect here without any other refresh.
                SharedPreferences se = getSharedPreferences("login", Context.MODE_PRIVATE);
                String cust_id = se.getString("cust_id", null);

                if(cust_id == null)
                {
                    // Guests get a plain mail composer instead of the ticket screen
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@store.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Mail from Store app");
                    // A chooser with a null title lets the user pick a mail app; ACTION_SENDTO
                    // with a mailto URI limits the choices to email clients.
                    startActivity(Intent.createChooser(emailIntent, null));
                }
                else {
                    Intent myintent = new Intent(getApplicationContext(), Ticketnew.class);
                    startActivity(myintent);
                    overridePendingTransition(0, 0);
                }

            }
        });

        contactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(getApplicationContext(), Contactuspage.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
            }
        });
        signOutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SharedPreferences se = getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = se.edit();
                // clear removes every key in the "login" file, including cust_id. apply updates
                // the in-memory preferences at once, so the prepareScreen call below already reads
                // null and shows the guest state.
                editor1.clear();
                editor1.apply();

                // Ends the Facebook login session too, so a Facebook sign-in is not restored
                // silently.
                LoginManager.getInstance().logOut();

                prepareScreen();
            }
        });

        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(getApplicationContext(), Searchpage.class);
                startActivity(myintent);
                // Finishing this activity takes the account screen off the back stack, so Back
                // from the search page does not come back here.
                finish();
                overridePendingTransition(0, 0);
            }
        });

        wishlistTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wishlist and cart tabs only show a toast and do not navigate.
                Toast.makeText(getApplicationContext(),"This feature is coming soon...", Toast.LENGTH_LONG).show();
            }
        });

        cartTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"This feature is coming soon...", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means that returning from the login or profile screen shows the
        // current sign-in state, at the cost of one details request per resume for a signed-in
        // customer.
        prepareScreen();
    }

    /**
     * Sets up the screen from the saved cust_id: guests get the sign-in prompt with the sign-out
     * row and the three divider views hidden, and customers get them shown plus a details fetch.
     */
    private void prepareScreen(){

        SharedPreferences se = getSharedPreferences("login", Context.MODE_PRIVATE);
        String cust_id = se.getString("cust_id", null);

        if(cust_id == null)
        {
            titleText.setText("Sign in");
            subt.setText("View your orders, gifts, deals, etc");

            signOutRow.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);

        }
        else
        {
            signOutRow.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);

            // The greeting and email appear only once the request answers; until then the title
            // keeps its earlier text.
            loadCustomerDetails(cust_id);
        }
    }


            /**
             * Shows a modal, non-cancelable progress dialog, then POSTs the JSON body
             * {"customer_id": id} with a Basic Authorization header to the server endpoint. Each
             * callback path dismisses the dialog, so the screen is never left blocked.
             */
            private void loadCustomerDetails(String id) {

            progressDialog = new ProgressDialog(Accountpage.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            String url = getString(R.string.serverendpoint)+"view_customer_details_api.php";

            // Basic auth header built from the API credentials in resources
            String base = getString(R.string.username)+":"+getString(R.string.pass);
            // NO_WRAP keeps the Base64 text on one line as a header needs; for example "u:p"
            // becomes "Basic dTpw". getBytes uses the platform default charset.
            String authHeader = "Basic " + Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);

            JSONObject params = new JSONObject();
            try {
                // The id goes in as a string, so a missing id here would only send an empty-bodied
                // request, not crash.
                params.put("customer_id",id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The tag lets requests be cancelled as a group through the networking library; HIGH
            // priority queues it ahead of lower ones.
            AndroidNetworking.post(url)
                    .setTag("test")
                    .addHeaders("Authorization", authHeader)
                    .addJSONObjectBody(params)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            // Any failure, whether network, parse or server error status, ends up
                            // here and is reported the same way as a lost connection.
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("responsvalue",response.toString());
                            // optJSONObject yields null when the key is missing or is not an
                            // object, in which case the dialog is closed and the screen keeps its
                            // earlier text.
                            JSONObject cus = response.optJSONObject("customer_details");
                            if (cus == null) {
                                progressDialog.dismiss();
                                return;
                            }
                            // optString gives an empty string for missing keys, so after a
                            // response these fields are never null, e.g. no name gives the
                            // greeting "Hi ,".
                            name = cus.optString("customer_name");
                            String full = "Hi "+name+",";
                            emailAddress = cus.optString("email_id");
                            signUpType = cus.optString("sign_up_type");
                            phone = cus.optString("mobile_no");
                            titleText.setText(full);
                            email.setText(emailAddress);
                            // Dismissed only after the views are updated, so the user never sees
                            // the half-filled header.
                            progressDialog.dismiss();
                        }
                    });
        }



}
