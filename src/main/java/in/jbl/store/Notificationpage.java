/*
 * Shows the signed-in customer's notifications in a list, or an empty view when there are none.
 * onCreate binds the views and tab bar, then calls loadNotifications, which posts the stored
 * cust_id and the device's ANDROID_ID to view_notification_andro_api.php with a Basic
 * Authorization header. On a SUCCESS reply the notifications array goes as a JSON string to
 * NotificationParser, and the adapter reads the parser's static titles and messages.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.notification.NotificationAdapter;
import in.jbl.store.notification.NotificationParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notificationpage extends Activity {
    ImageView backButton;
    LinearLayout accountTab;
    LinearLayout cartTab;
    LinearLayout wishlistTab;
    LinearLayout homeTab;
    ProgressDialog progressDialog;
    ListView notificationList;
    RelativeLayout emptyView;

    /**
     * Parsing has to finish before the adapter is built, because the adapter is handed
     * NotificationParser's class-level titles and messages rather than fields of this parser
     * instance.
     */
    private void showNotifications(String json)
    {
        NotificationParser parser=new NotificationParser(json);
        parser.parseNotifications();
        NotificationAdapter adapter=new NotificationAdapter(this,NotificationParser.titles,NotificationParser.messages);
        notificationList.setAdapter(adapter);
    }
    /**
     * Shows a dialog that can't be cancelled, sends the request, and keeps the dialog up until
     * either listener method dismisses it.
     */
    public void loadNotifications()
    {

        progressDialog=new ProgressDialog(Notificationpage.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        SharedPreferences login_preferences=getSharedPreferences("login",MODE_PRIVATE);
        // Null when no customer is signed in; put with a null value then drops customer_id from
        // the body.
        final String customer_id=login_preferences.getString("cust_id",null);



        String deviceId= Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        String userName=getString(R.string.username);
        String passWord=getString(R.string.pass);
        String credential=userName+":"+passWord;
        // Same header form as the login screen: "Basic " plus Base64 of "user:pass" on one line.
        final String authHeaderValue="Basic "+ Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);

        final JSONObject jsonbody=new JSONObject();
        try {
            jsonbody.put("customer_id",customer_id);
            jsonbody.put("device_id",deviceId);


        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.serverendpoint)+"view_notification_andro_api.php")

                .setTag("test")
                .addHeaders("Authorization", authHeaderValue)
                .addJSONObjectBody(jsonbody)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onError(ANError error) {

                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();



                    }

                    @Override
                    public void onResponse(JSONObject response) {


                        // Only an exact "SUCCESS" counts; a missing status reads as "" and shows
                        // mSG instead.
                        if(response.optString("sTATUS").equals("SUCCESS")){


                            JSONArray notificationarray=response.optJSONArray("notifications");

                            // An empty array swaps the list for the empty view, and a non-empty
                            // one does the reverse, so only one of the two is visible after a
                            // successful reply.
                            if(notificationarray.length()==0)
                            {
                                notificationList.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                emptyView.setVisibility(View.GONE);
                                notificationList.setVisibility(View.VISIBLE);
                                showNotifications(notificationarray.toString());
                            }


                        }

                        else {
                            // Shows the server's mSG, or an empty toast when it is absent; list
                            // and empty view keep their layout visibility.
                            Toast.makeText(getApplicationContext(),response.optString("mSG"),Toast.LENGTH_LONG).show();
                        }
                        // Runs after both branches, so the dialog closes on every reply that
                        // reaches onResponse.
                        progressDialog.dismiss();


                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationlayout);
        backButton=(ImageView)findViewById(R.id.imageView4);
        homeTab=(LinearLayout) findViewById(R.id.home);
        wishlistTab=(LinearLayout) findViewById(R.id.wishlist);
        cartTab=(LinearLayout) findViewById(R.id.cart);
        accountTab=(LinearLayout) findViewById(R.id.account);
        notificationList=(ListView) findViewById(R.id.list);
        emptyView=(RelativeLayout)findViewById(R.id.empty);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back just closes this screen and returns to whatever opened it.
                finish();
            }
        });
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Searchpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0,0);
            }
        });

        // Wishlist and cart only show a toast and keep the user on this screen.
        wishlistTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"This feature is coming soon...",Toast.LENGTH_LONG).show();
            }
        });
        cartTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"This feature is coming soon...",Toast.LENGTH_LONG).show();
            }
        });
        accountTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Accountpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0,0);
            }
        });
        // Called on every creation, including when the activity is recreated, so the list is
        // fetched again each time.
        loadNotifications();
    }
}
