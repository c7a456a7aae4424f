/*
 * Lists dealers for the state and city passed in the launching intent. onCreate stores both
 * values, wires the back button and calls fetchDealers. fetchDealers posts them as JSON to the
 * dealer-list endpoint with Basic auth and a blocking progress dialog. A SUCCESS response goes to
 * showDealers, which runs DealerListParser and builds a DealerAdapter from the parser's static
 * arrays.
 */
package in.jbl.store.dealerpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerList extends Activity {
    private ListView dealerListView;
    ImageView backButton;
    ProgressDialog progressDialog;
    String state;
    String city;
    /**
     * The dialog cannot be dismissed by the user; it stays up until one of the callbacks below
     * closes it.
     */
    private void fetchDealers(){
        progressDialog = new ProgressDialog(DealerList.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Basic auth: the Base64 of username:pass from string resources, with NO_WRAP so no
        // newline enters the header.
        String auth = "Basic "
                + Base64.encodeToString((getString(R.string.username) + ":" + getString(R.string.pass)).getBytes(),Base64.NO_WRAP);
        JSONObject jsonObject = new JSONObject();
        try {
            // If the state or city extra is missing, JSONObject.put with a null value removes the
            // key instead of sending null.
            jsonObject.put("state", state);
            jsonObject.put("city", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint)+"list_dealers_api.php")
                .setTag("test")
                .addHeaders("Authorization",auth)
                .addJSONObjectBody(jsonObject) // posting json
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                Toast.makeText(DealerList.this.getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {

                // Any status other than SUCCESS, including a missing one, shows the same message
                // as a network failure; the dialog is dismissed after either branch.
                if(response.optString("sTATUS").equals("SUCCESS")) {
                    showDealers(response.toString());
                }
                else
                {
                    Toast.makeText(DealerList.this.getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }
        });

    }

    /**
     * parseDealers must run before the static arrays are read, because the adapter is built from
     * DealerListParser's class fields.
     */
    private void showDealers(String jsonString) {

        DealerListParser parser = new DealerListParser(jsonString);
        parser.parseDealers();
        DealerAdapter adapter = new DealerAdapter(DealerList.this, DealerListParser.companyNames, DealerListParser.contactPersons,
                DealerListParser.mobileNumbers,DealerListParser.emails,DealerListParser.addresses);

        dealerListView.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealerlistmain);
        Intent intent = getIntent();
        state = intent.getStringExtra("state");
        city = intent.getStringExtra("city");

        dealerListView = (ListView) findViewById(R.id.list);
        backButton = (ImageView) findViewById(R.id.imageView4);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fetchDealers();

    }
}
