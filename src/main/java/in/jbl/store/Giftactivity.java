package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e;
import com.a.c.a_2;
import com.a.e.g;
import com.b.a.d.b.b_2;
import com.b.a.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class Giftactivity extends Activity {
    ImageView giftImage;
    TextView giftText;
    ProgressDialog progressDialog;
    String productId;

    private void loadGift(){
        progressDialog=new ProgressDialog(Giftactivity.this);
        progressDialog.setMessage("Please wait...");
        // The dialog cannot be cancelled, so the screen is blocked until one of the callbacks
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String creds= getString(R.string.username)+":"+getString(R.string.pass);
        String authorization = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        JSONObject inputObject=new JSONObject();
        try{
            // If the extra was absent, productId is null, and put with a null value leaves the key
            // out, so an empty object is sent.
            inputObject.put("product_id",productId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        com.a.a_2.b(getString(R.string.serverendpoint)+"gift_api.php")
                .a("test")
                .a("Authorization", authorization)
                .a(inputObject)
                .a(e.HIGH)
                .a()
                .a(new g() {
                    @Override
                    public void a(JSONObject response) {
                        // The image path is serverendimage followed directly by gift_image, so any
                        // separator must come from one of them.
                        e_2.a(Giftactivity.this).a(getString(R.string.serverendimage)+
                                response.optString("gift_image")).a(b_2.SOURCE).a(giftImage);
                        giftText.setText(response.optString("description"));
                        progressDialog.dismiss();
                    }
                    @Override
                    public void a(a_2 error) {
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
        // product_id must be supplied by the starting Intent.
        productId=getIntent().getStringExtra("product_id");
        loadGift();
    }
}
