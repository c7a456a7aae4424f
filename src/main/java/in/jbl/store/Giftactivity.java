/*
 * Shows the gift linked to a product: it posts the product id received in the launching intent,
 * then loads the returned image and description. onCreate must bind the views and read product_id
 * before loadGift runs, because the response callback writes into those views and the request body
 * uses that id. A failed request leaves both views empty and shows a toast.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class Giftactivity extends Activity {
    ImageView giftImage;
    TextView giftText;
    ProgressDialog progressDialog;
    /**
     * A missing intent extra makes this null. org.json's put then removes the key, so the body is
     * sent as {}.
     */
    String productId;

    private void loadGift(){
        progressDialog=new ProgressDialog(Giftactivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String creds= getString(R.string.username)+":"+getString(R.string.pass);
        String authorization = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        JSONObject inputObject=new JSONObject();
        try{
            // Request body is {"product_id": productId}.
            inputObject.put("product_id",productId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint)+"gift_api.php")
                .setTag("test")
                .addHeaders("Authorization", authorization)
                .addJSONObjectBody(inputObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // gift_image is appended to the image base URL, and SOURCE disk caching
                        // keeps the downloaded original.
                        Glide.with(Giftactivity.this).load(getString(R.string.serverendimage)+
                                response.optString("gift_image")).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(giftImage);
                        giftText.setText(response.optString("description"));
                        // Glide loads in the background, so the dialog closes before the image may
                        // appear.
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onError(ANError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftlayout);
        giftImage=findViewById(R.id.giftimage);
        giftText=findViewById(R.id.gifttext);
        productId=getIntent().getStringExtra("product_id");
        loadGift();
    }
}
