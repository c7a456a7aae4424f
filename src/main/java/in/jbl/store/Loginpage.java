/*
 * Signs a user in by email and password, Google account or Facebook account, then sends them to
 * the next screen based on the server's reply. Each path builds a JSON body that includes the
 * device's ANDROID_ID and a push id stored in the "ah_firebase" preferences. It posts that body
 * with a Basic Authorization header built from string resources and, on a SUCCESS status, writes
 * the returned customer_id into the "login" preferences. onCreate checks for a non-empty "cust_id"
 * there to skip this screen, and only the final branch of each reply handler writes it. Google
 * results reach onActivityResult under signInRequestCode, and Facebook results reach it through
 * callbackManager.
 */
package in.jbl.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Loginpage extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.OnConnectionFailedListener {
    private LoginButton facebookLoginButton;
    private ImageView facebookSignInButton;
    private ImageView googleLoginButton;
    /**
     * Request code given to startActivityForResult for Google sign-in; onActivityResult compares
     * against it to pick out the Google result Intent.
     */
    private int signInRequestCode = 100;
    private GoogleApiClient apiClient;
    private GoogleSignInOptions signInOptions;
    /**
     * Created in onCreate and fed every activity result, which is how the Facebook LoginButton
     * callback gets its login result; it must exist before onActivityResult runs.
     */
    private CallbackManager callbackManager;
    TextView laterText;
    Button signInButton;
    Button signUpButton;
    EditText emailField;
    EditText passwordField;
    TextView forgetPasswordText;
    com.c.a.a.a_2 authClient;
    /**
     * Shared by all three login paths: each new request replaces it, and the response listeners
     * dismiss whichever dialog is current at that moment.
     */
    ProgressDialog progressDialog;
    String intentValue;
    final File loginDir = new File(Environment.getExternalStorageDirectory().toString()+"/Android/data/store.in.jbl.store.store.jbl.in/login");

    /**
     * Binds the email form widgets; onCreate must call this before attaching their click
     * listeners, or those fields are still null.
     */
    private void findViews()
    {
        laterText=(TextView)findViewById(R.id.later);
        signInButton=(Button)findViewById(R.id.signin);
        signUpButton=(Button)findViewById(R.id.signup);
        emailField=(EditText)findViewById(R.id.email);
        passwordField=(EditText)findViewById(R.id.pass);
        forgetPasswordText=(TextView)findViewById(R.id.forget);
    }
    /**
     * Opens the Google account picker through apiClient; the chosen account comes back to
     * onActivityResult under signInRequestCode.
     */
    private void signInWithGoogle()
    {
        Intent intent= Auth.GoogleSignInApi.getSignInIntent(apiClient);
        startActivityForResult(intent,signInRequestCode);
    }
    /**
     * Turns a Google sign-in result into a server login by posting the account's email, id, ID
     * token and display name to social_signorlogin.php. A failed result only shows a toast, and a
     * successful result with a null account does nothing.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            if(account!=null) {

                // Touches outside the dialog don't close it, so the user waits for the reply; both
                // listener methods below dismiss it.
                progressDialog=new ProgressDialog(this);
                progressDialog.setMessage("Verifying Credentials...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                String userName = getString(R.string.username);
                String passWord = getString(R.string.pass);
                String credential = userName + ":" + passWord;
                // Header value is "Basic " plus Base64 of "user:pass"; NO_WRAP keeps the result on
                // one line with no trailing newline. For example, credential "u:p" gives "Basic
                // dTpw".
                final String authHeaderValue = "Basic " + Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);

                SharedPreferences firebasePreferences=getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
                // Push id saved under "firebaseid", or null if none was saved; JSONObject.put with
                // a null value removes the key, so gcm_id is then left out of the body.
                String id=firebasePreferences.getString("firebaseid", null);
                String deviceid= Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);


                final JSONObject jsonbody=new JSONObject();
                try {

                    // Fields the social endpoint takes but a Google account doesn't supply are
                    // sent as empty strings.
                    jsonbody.put("mobile_no","");
                    jsonbody.put("email_id",account.getEmail());
                    jsonbody.put("city","");
                    jsonbody.put("state","");
                    jsonbody.put("car_name","");
                    jsonbody.put("car_model","");
                    jsonbody.put("fbORgmailID",account.getId());
                    // GoogleSignInAccount returns an ID token only when the sign-in options
                    // request one, so this may be null, and then the key is dropped from the body.
                    jsonbody.put("logInToken",account.getIdToken());
                    jsonbody.put("gcm_id",id);
                    jsonbody.put("device_unid",deviceid);
                    jsonbody.put("name",account.getDisplayName());
                    jsonbody.put("prof_pic","");

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                String tag_json_obj = "test";

                // Posted at high priority with the Basic header; the listener below gets either an
                // ANError or the parsed JSON reply.
                AndroidNetworking.post(getString(R.string.serverendpoint)+"social_signorlogin.php")

                        .setTag(tag_json_obj)
                        .addHeaders("Authorization", authHeaderValue)
                        .addJSONObjectBody(jsonbody)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {

                            @Override
                            public void onError(ANError error) {

                                // Any network or parse failure ends here: the dialog is closed and
                                // the user stays on this screen.
                                progressDialog.dismiss();

                                Toast.makeText(getApplicationContext(),"Server Not Responding",Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onResponse(JSONObject response) {


                                Log.d("mockexamlistapi", response.toString());
                                // Only an exact "SUCCESS" in sTATUS counts; optString returns ""
                                // for a missing key, which falls to the else branch.
                                if(response.optString("sTATUS").equals("SUCCESS")){

                                    JSONObject data=response.optJSONObject("dATA");
                                    SharedPreferences sharedPreferences=getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor=sharedPreferences.edit();
                                    // customer_id is saved under "cust" in every success case,
                                    // while "cust_id", which marks the user signed in, is written
                                    // only in the final branch.
                                    editor.putString("cust", data.optString("customer_id"));
                                    editor.apply();

                                    // mob_flag "0" sends the user to Phonenumberpage without
                                    // storing "phone". This check runs before otp_flag, so a reply
                                    // with both flags "0" takes this branch.
                                    if(data.optString("mob_flag").equals("0")){
                                        Intent intent=new Intent(getApplicationContext(),Phonenumberpage.class);
                                        startActivity(intent);
                                        // finish drops this screen from the back stack, and
                                        // overridePendingTransition(0, 0) turns off the switch
                                        // animation; every navigation here follows the same
                                        // pattern.
                                        finish();
                                        overridePendingTransition(0, 0);

                                    }

                                    else if(data.optString("otp_flag").equals("0")){
                                        // Reached when mob_flag is not "0" and otp_flag is "0";
                                        // the server's mobile_no is stored as "phone" before
                                        // Phonenumberpage opens.
                                        SharedPreferences sharedPreferences1=getSharedPreferences("login", MODE_PRIVATE);
                                        SharedPreferences.Editor editor1=sharedPreferences1.edit();
                                        editor1.putString("phone", data.optString("mobile_no"));
                                        editor1.apply();
                                        Intent intent=new Intent(getApplicationContext(),Phonenumberpage.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(0, 0);
                                    }

                                    else {
                                        SharedPreferences sharedPreferences1=getSharedPreferences("login", MODE_PRIVATE);
                                        SharedPreferences.Editor editor1=sharedPreferences1.edit();
                                        // Writing cust_id here is what makes onCreate skip this
                                        // screen on the next launch.
                                        editor1.putString("cust_id", data.optString("customer_id"));
                                        editor1.apply();
                                        Intent intent=new Intent(getApplicationContext(),Searchpage.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(0, 0);
                                    }

                                }

                                else {
                                    // Any non-SUCCESS status shows the server's mSG text, or an
                                    // empty toast if mSG is absent.
                                    Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                                }
                                // Runs after every branch; calling finish above doesn't stop this
                                // line, so the dialog is always dismissed.
                                progressDialog.dismiss();

                            }
                        });
            }

        }
        else
            Toast.makeText(this,"Login Failed",Toast.LENGTH_LONG).show();
    }
    /**
     * Asks the Graph API for the profile behind the new access token, then, in its callback, posts
     * that profile to the same social endpoint and handles the reply exactly like the Google path.
     * The progress dialog appears only once the profile arrives, not while the Graph request runs.
     */
    protected void handleFacebookLogin(LoginResult loginResult)
    {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        Log.e("Facebook",object.toString());

                        progressDialog=new ProgressDialog(Loginpage.this);
                        progressDialog.setMessage("Verifying Credentials...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();


                        String userName = getString(R.string.username);
                        String passWord = getString(R.string.pass);
                        String credential = userName + ":" + passWord;
                        final String authHeaderValue = "Basic " + Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);

                        SharedPreferences firebasePreferences=getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
                        String id=firebasePreferences.getString("firebaseid", null);
                        String deviceid= Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                        final JSONObject jsonbody=new JSONObject();
                        try {

                            jsonbody.put("mobile_no","");
                            // optString gives "" when no email came back, so email_id is then sent
                            // empty rather than left out.
                            jsonbody.put("email_id",object.optString("email"));
                            jsonbody.put("city","");
                            jsonbody.put("state","");
                            jsonbody.put("car_name","");
                            jsonbody.put("car_model","");
                            jsonbody.put("fbORgmailID",object.optString("id"));
                            // Sent empty on this path, unlike the Google path, which sends the
                            // account's ID token.
                            jsonbody.put("logInToken","");
                            jsonbody.put("gcm_id",id);
                            jsonbody.put("device_unid",deviceid);
                            jsonbody.put("name",object.optString("name"));
                            jsonbody.put("prof_pic","");


                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String tag_json_obj = "test";

                        AndroidNetworking.post(getString(R.string.serverendpoint)+"social_signorlogin.php")

                                .setTag(tag_json_obj)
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


                                        Log.d("mockexamlistapi", response.toString());
                                        if(response.optString("sTATUS").equals("SUCCESS")){

                                            JSONObject data=response.optJSONObject("dATA");
                                            SharedPreferences sharedPreferences=getSharedPreferences("login", MODE_PRIVATE);
                                            SharedPreferences.Editor editor=sharedPreferences.edit();
                                            editor.putString("cust", data.optString("customer_id"));
                                            editor.apply();

                                            if(data.optString("mob_flag").equals("0")){
                                                Intent intent=new Intent(getApplicationContext(),Phonenumberpage.class);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(0, 0);

                                            }

                                            else if(data.optString("otp_flag").equals("0")){
                                                SharedPreferences sharedPreferences1=getSharedPreferences("login", MODE_PRIVATE);
                                                SharedPreferences.Editor editor1=sharedPreferences1.edit();
                                                editor1.putString("phone", data.optString("mobile_no"));
                                                editor1.apply();
                                                Intent intent=new Intent(getApplicationContext(),Phonenumberpage.class);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(0, 0);
                                            }

                                            else {
                                                SharedPreferences sharedPreferences1=getSharedPreferences("login", MODE_PRIVATE);
                                                SharedPreferences.Editor editor1=sharedPreferences1.edit();
                                                editor1.putString("cust_id", data.optString("customer_id"));
                                                editor1.apply();
                                                Intent intent=new Intent(getApplicationContext(),Searchpage.class);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(0, 0);
                                            }

                                        }

                                        else {
                                            Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                                        }
                                        progressDialog.dismiss();

                                    }
                                });

                    }
                });

        // The fields parameter limits the Graph reply; the callback reads only id, name and email
        // from it.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture.width(120).height(120)");
        request.setParameters(parameters);
        // Runs in the background; the callback above fires when it completes.
        request.executeAsync();
    }
    /**
     * Posts the entered email and password, the device id and the push id to
     * customer_login_api.php. Unlike the social paths it has no mob_flag step: otp_flag "0" stores
     * "phone" and opens Otppage, and any other value stores cust_id and opens Searchpage.
     */
    private void loginWithEmail(String email,String pass)
    {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Verifying Credentials...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String deviceId= Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        SharedPreferences firebasePreferences=getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String id=firebasePreferences.getString("firebaseid", null);

        String userName = getString(R.string.username);
        String passWord = getString(R.string.pass);
        String credential = userName + ":" + passWord;
        final String authHeaderValue = "Basic " + Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);

        final JSONObject jsonbody=new JSONObject();
        try {

            jsonbody.put("email_id",email);
            jsonbody.put("password",pass);
            jsonbody.put("device_unid",deviceId);
            jsonbody.put("gcm_id",id);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        String tag_json_obj = "test";

        AndroidNetworking.post(getString(R.string.serverendpoint)+"customer_login_api.php")

                .setTag(tag_json_obj)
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


                        Log.d("mockexamlistapi", response.toString());
                        if(response.optString("sTATUS").equals("SUCCESS")){

                            JSONObject data=response.optJSONObject("dATA");
                            SharedPreferences sharedPreferences=getSharedPreferences("login", MODE_PRIVATE);
                            SharedPreferences.Editor editor=sharedPreferences.edit();
                            editor.putString("cust", data.optString("customer_id"));
                            editor.apply();

                            // For example, a reply with otp_flag "1" skips this branch and goes to
                            // the else branch, which marks the user signed in.
                            if(data.optString("otp_flag").equals("0")){
                                SharedPreferences sharedPreferences1=getSharedPreferences("login", MODE_PRIVATE);
                                SharedPreferences.Editor editor1=sharedPreferences1.edit();
                                editor1.putString("phone", data.optString("mobile_no"));
                                editor1.apply();
                                Intent intent=new Intent(getApplicationContext(),Otppage.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }

                            else {
                                SharedPreferences sharedPreferences1=getSharedPreferences("login", MODE_PRIVATE);
                                SharedPreferences.Editor editor1=sharedPreferences1.edit();
                                editor1.putString("cust_id", data.optString("customer_id"));
                                editor1.apply();
                                Intent intent=new Intent(getApplicationContext(),Searchpage.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }

                        }

                        else {
                            Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();

                    }
                });
    }
    /**
     * Needed because onCreate registers this activity as the failure listener in enableAutoManage;
     * a failed connection gets no handling here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Every result goes to callbackManager first so the Facebook login can finish; only results
     * carrying signInRequestCode are parsed as Google sign-in results.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if(requestCode == signInRequestCode)
        {
            GoogleSignInResult result=Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }
    /**
     * Only the Google image uses this activity as its click listener, so other views never trigger
     * sign-in here.
     */
    @Override
    public void onClick(View view) {
        if(view==googleLoginButton)
            signInWithGoogle();

    }

    /**
     * The Facebook SDK and callbackManager are set up before setContentView so the layout's
     * LoginButton can be inflated and bound to it. When "cust_id" is already stored the user goes
     * straight to Searchpage, but the rest of setup still runs because finish doesn't return from
     * this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.loginpage);

        intentValue = getIntent().getStringExtra("val");

        SharedPreferences sharedPreferences=getSharedPreferences("login", MODE_PRIVATE);
        String customerId=sharedPreferences.getString("cust_id",null);

        // A missing key and an empty string both count as not signed in.
        if (customerId == null || customerId.equals("")) {

            Log.d("notlogin", "notlogin");
        } else {

            Intent intent = new Intent(getApplicationContext(), Searchpage.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);

        }

        com.facebook.AccessToken.getCurrentAccessToken();


        // Default sign-in plus the email scope, so the returned account carries the email sent as
        // email_id.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        googleLoginButton=(ImageView) findViewById(R.id.loginbutton);
        facebookSignInButton=(ImageView)findViewById(R.id.signinbutton);
        facebookLoginButton=(LoginButton)findViewById(R.id.login_button);

        // The custom image forwards its clicks to the Facebook login button
        facebookSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginButton.performClick();
            }
        });
        // The email read permission is what lets the Graph request in handleFacebookLogin return
        // an email field.
        facebookLoginButton.setReadPermissions("email");
        // Cancel and error only log; no dialog or toast appears until a successful login reaches
        // handleFacebookLogin.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.d("loginstatus","Cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("loginstatus", "Failed");
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleFacebookLogin(loginResult);
            }
        });
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed.
        apiClient=new GoogleApiClient.Builder(this)
                .enableAutoManage(this,this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,signInOptions)
                .build();
        googleLoginButton.setOnClickListener(this);

        // Must come before the listener setup below, which uses the widgets it binds.
        findViews();


        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked: whitespace or a malformed address is still sent to
                // the server, which decides the outcome.
                if(emailField.getText().toString().length()==0)
                    emailField.setError("email required!");
                else if(passwordField.getText().toString().length()==0)
                    passwordField.setError("password required!");
                else
                {

                    loginWithEmail(emailField.getText().toString(),passwordField.getText().toString());
                }
            }
        });
        authClient=new com.c.a.a.a_2(){};
        authClient.a(this);

        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing without logging in opens Searchpage without storing any customer id.
                Intent intent=new Intent(getApplicationContext(),Searchpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these screens replaces this one, so pressing back there doesn't return
                // to it.
                Intent intent=new Intent(getApplicationContext(),Signuppage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),ForgetPassword.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

}
