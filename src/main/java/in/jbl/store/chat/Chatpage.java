/*
 * Shows the replies on one support ticket and lets the customer post a new one. onCreate reads the
 * ticket id, status and token from the launching intent, then calls loadReplies. loadReplies posts
 * the ticket id to the reply-list endpoint and hands a successful response to showReplies.
 * showReplies runs ReplyListParser, which fills static arrays, and builds a ChatReplyAdapter from
 * those arrays. sendReply posts the customer id, token and typed text, and after a success it
 * disables input and reloads the list. Both requests use Basic auth built from string resources
 * and show a blocking progress dialog until the callback dismisses it.
 */
package in.jbl.store.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Chatpage extends Activity {
    private ListView replyList;
    ImageView backButton;

    LinearLayout sendLayout;
    EditText messageInput;
    ProgressDialog progressDialog;
    String ticketId;
    String status;
    String token;

    /**
     * The dialog is kept in the shared progressDialog field so that either network callback can
     * dismiss it; it cannot be cancelled by back or by an outside touch.
     */
    private void sendReply() {
        progressDialog = new ProgressDialog(Chatpage.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        final SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
        String customerId = pref.getString("cust_id", null);

        // Header value is "Basic " plus the Base64 of username:pass from string resources; NO_WRAP
        // keeps a trailing newline out of the header.
        String auth = "Basic "
                + Base64.encodeToString((getString(R.string.username) + ":" + getString(R.string.pass)).getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id", customerId);
            jsonObject.put("token", token);
            jsonObject.put("reply", messageInput.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "reply_api.php")
                .setTag("test")
                .addHeaders("Authorization", auth)
                .addJSONObjectBody(jsonObject) // posting json
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                Toast.makeText(Chatpage.this.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {

                // Success means sTATUS reads exactly SUCCESS. optString gives an empty string for
                // a missing field, so that case takes the else branch and shows mSG, which is
                // empty if it is also missing.
                if (jsonObject.optString("sTATUS").equals("SUCCESS")) {
                    Toast.makeText(Chatpage.this.getApplicationContext(), jsonObject.optString("mSG"), Toast.LENGTH_LONG).show();
                    // After a successful post, the send row and input are disabled and cleared, so
                    // no further reply can be sent from this screen. The dialog is dismissed
                    // before loadReplies opens its own and refetches the thread.
                    sendLayout.setEnabled(false);
                    messageInput.setEnabled(false);
                    messageInput.setText("");
                    progressDialog.dismiss();
                    loadReplies();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(Chatpage.this.getApplicationContext(), jsonObject.optString("mSG"), Toast.LENGTH_LONG).show();
                }


            }
        });


    }

    /**
     * Parsing must finish before the adapter is built, because the adapter receives the parser's
     * static arrays rather than instance data. If parsing fails, those arrays keep whatever an
     * earlier parse left, or null if there was none.
     */
    private void showReplies(String jsonString) {
        ReplyListParser parser = new ReplyListParser(jsonString);
        parser.parseReplies();
        ChatReplyAdapter adapter = new ChatReplyAdapter(Chatpage.this, ReplyListParser.customerIds, ReplyListParser.messages);

        replyList.setAdapter(adapter);
    }

    /**
     * The body carries only the ticket id; the whole response is passed on to showReplies as a
     * string.
     */
    private void loadReplies() {
        progressDialog = new ProgressDialog(Chatpage.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        final SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
        String customerId = pref.getString("cust_id", null);

        String auth = "Basic "
                + Base64.encodeToString((getString(R.string.username) + ":" + getString(R.string.pass)).getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ticket_id", ticketId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "list_reply_api.php")
                .setTag("test")
                .addHeaders("Authorization", auth)
                .addJSONObjectBody(jsonObject) // posting json
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                Toast.makeText(Chatpage.this.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {

                if (jsonObject.optString("sTATUS").equals("SUCCESS")) {
                    showReplies(jsonObject.toString());

                } else {
                    Toast.makeText(Chatpage.this.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                }
                // Dismissed after either branch, so the dialog also closes when the status is not
                // SUCCESS.
                progressDialog.dismiss();

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatpagemain);

        replyList = (ListView) findViewById(R.id.list);

        backButton = (ImageView) findViewById(R.id.imageView4);
        sendLayout = (LinearLayout) findViewById(R.id.proceedd);
        messageInput = (EditText) findViewById(R.id.editText11);

        Intent intent = getIntent();
        // The ticket id, status and token come from the extras chat_id, status and tocken. Status
        // must be present, since it is logged and compared below.
        ticketId = intent.getStringExtra("chat_id");
        status = intent.getStringExtra("status");
        token =  getIntent().getStringExtra("tocken");
        Log.d("valueeeee", status);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is asynchronous, so the list fills in later through the callback while the
        // code below sets up the send controls.
        loadReplies();
        // A status of "1" marks a closed ticket: replying is disabled
        if (status.equals("1")) {
            sendLayout.setEnabled(false);
            messageInput.setEnabled(false);


        } else {
            sendLayout.setEnabled(true);
            messageInput.setEnabled(true);

        }
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, so no request is sent without text.
                if (messageInput.getText().length() != 0) {

                    sendReply();
                }

            }
        });

    }
}
