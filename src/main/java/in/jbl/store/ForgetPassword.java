/*
 * Sends the user's email address to the server's forgot-password endpoint and shows the server's
 * reply. The click handler checks the field locally first. Only an address that passes that check
 * reaches requestPassword, which posts it with Basic authentication. A SUCCESS status sends the
 * user to Loginpage and closes this screen. The back link just finishes.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends Activity {
    TextView previousLink;
    Button getPasswordButton;
    EditText emailField;
    ProgressDialog progressDialog;

    private void bindViews(){
        previousLink=findViewById(R.id.previous);
        getPasswordButton=findViewById(R.id.getpass);
        emailField=findViewById(R.id.emailid);
    }

    private void requestPassword(String email){
        progressDialog=new ProgressDialog(ForgetPassword.this);
        progressDialog.setMessage("Please wait...");
        // Only touches outside the dialog are blocked here. Cancellation by other means is left at
        // the default.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String creds= getString(R.string.username)+":"+getString(R.string.pass);
        String authorization = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        // Request body is {"email_id": email}.
        JSONObject inputObject=new JSONObject();
        try{
            inputObject.put("email_id",email);
        }catch (JSONException e){
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint)+"forgot_password_api.php")
                .setTag("test")
                .addHeaders("Authorization", authorization)
                .addJSONObjectBody(inputObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The keys are read exactly as the server spells them, and the comparison
                        // is case-sensitive. Any other status leaves the user on this screen.
                        if(response.optString("sTATUS").equals("SUCCESS")){
                            Intent i=new Intent(getApplicationContext(),Loginpage.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(0,0);
                        }
                        // The server's message is shown in both outcomes, after the navigation
                        // when it succeeded.
                        Toast.makeText(getApplicationContext(),response.optString("mSG"),Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onError(ANError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();
                    }
                });
    }

    public final static boolean isValidEmail(CharSequence target) {
        // Null yields false without touching the matcher. Otherwise the whole text must match the
        // platform's email pattern.
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpass);
        bindViews();
        getPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check comes first, so a blank field gets "Email required!" instead of
                // "Invalid email!".
                if(emailField.getText().toString().length()==0)emailField.setError("Email required!");
                else if(isValidEmail(emailField.getText().toString())){
                    requestPassword(emailField.getText().toString());
                }else emailField.setError("Invalid email!");
            }
        });
        previousLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to whichever screen started this one.
                finish();
            }
        });
    }
}
