/*
 * Lets a customer rate and review one product, whose id comes from the launching intent's
 * "productid" extra. Submitting needs a non-empty title and description. It then posts the product
 * id, star value, both texts and the "cust_id" preference to the review endpoint under Basic
 * Authorization. A SUCCESS status closes the screen; any other status toasts the reply's message
 * and stays for another try.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingPage extends Activity {
    EditText titleField;
    EditText descriptionField;
    Button submitButton;
    ImageView backButton;
    RatingBar ratingBar;
    String productId;
    ProgressDialog progressDialog;

    /**
     * The dialog ignores outside touches and is dismissed in both callbacks, whatever the outcome.
     */
    private void submitReview() {
        progressDialog = new ProgressDialog(this);progressDialog.setMessage("Please wait...");progressDialog.setCanceledOnTouchOutside(false);progressDialog.show();
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        String customerId = prefs.getString("cust_id", null);
        String userCredentials =  getString(R.string.username)+":"+getString(R.string.pass);
        String encodedCredentials =  Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
        String auth = "Basic "+ encodedCredentials;

        JSONObject params = new JSONObject();
        try {

            params.put("product_id",productId);
            // The float rating goes out as text, for example three and a half stars becomes "3.5"
            // and three stars "3.0".
            params.put("star_rating",String.valueOf(ratingBar.getRating()));
            params.put("review_title",titleField.getText().toString());
            params.put("review_description",descriptionField.getText().toString());
            // The "cust_id" key that Otppage writes after verification identifies the reviewer.
            params.put("customer_id",customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "rate_review_api.php").setTag("test").addHeaders("Authorization",auth).addJSONObjectBody(params)
                .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject resp) {
                // Logs the full reply under the tag as written.
                Log.d("responseed",resp.toString());
                // Only this branch closes the screen. The dismiss below still runs, because finish
                // only schedules the close.
                if (resp.optString("sTATUS").equals("SUCCESS")) {
                    finish();
                } else {
                    // Reads the key "msg" exactly as written; optString yields empty text when it
                    // is absent.
                    Toast.makeText(getApplicationContext(),resp.optString("msg"),Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Runs after setContentView in onCreate and before the submit listener, which reads these
     * fields.
     */
    private void bindViews(){
        titleField = (EditText) findViewById(R.id.editText2);
        descriptionField = (EditText) findViewById(R.id.editText3);
        submitButton = (Button) findViewById(R.id.submit);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ratingpage);
        // The back icon only finishes, so anything typed is discarded.
        backButton = (ImageView) findViewById(R.id.imageView4);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();
            }
            });
        // Null when the extra is missing; it is sent without a check.
        productId = getIntent().getStringExtra("productid");
        bindViews();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, so each tap flags only the first empty field; the star
                // value is not checked and can be zero.
                if(titleField.getText().length()==0){
                    titleField.setError("title required");
                }
                else if(descriptionField.getText().length()==0){
                    descriptionField.setError("description required");
                }
                else{
                    submitReview();
                }
            }
        });
    }

}
