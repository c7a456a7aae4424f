/*
 * Lists the customer's support tickets and lets them open a chat for one ticket or create a new
 * one. Every onResume calls loadTickets, which posts the stored customer id to the ticket list
 * endpoint with a Basic authorization header. On a success status it hands the whole response text
 * to showTickets. showTickets runs TicketParser and builds the adapter from its static arrays, so
 * the parse must finish before those arrays are read. The new-ticket button does not finish this
 * screen, so returning from it resumes here and fetches the list again.
 */
package in.jbl.store.ticket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.Createnewticket;
import in.jbl.store.R;
import in.jbl.store.Searchpage;
import in.jbl.store.cart.Cartpage;
import in.jbl.store.wishlist.Wishlist;

import org.json.JSONException;
import org.json.JSONObject;

public class Ticketnew extends Activity{
	ImageView backButton;
	Button submitButton;
	LinearLayout homeLayout, wishlistLayout, cartLayout;
	private ListView ticketList;
	ProgressDialog progressDialog;

	private void loadTickets() {
		progressDialog = new ProgressDialog(Ticketnew.this);
		progressDialog.setMessage("Please wait...");
		// The user cannot dismiss the dialog. Both response branches and the error callback
		// dismiss it, so every request path ends by closing it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Read from the login preferences. If no id was saved the value is null, and
		// JSONObject.put with a null value removes the key, so the request body is then empty.
		String custid = sp.getString("cust_id",null);
		// The header value is Basic followed by the Base64 of the username and pass string
		// resources joined by a colon; NO_WRAP keeps it on one line.
		String base64EncodedCredentials = "Basic " + Base64.encodeToString(
				(getString(R.string.username)+":"+getString(R.string.pass)).getBytes(), Base64.NO_WRAP);


		JSONObject object = new JSONObject();
		try {

			object.put("customer_id", custid);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		AndroidNetworking.post(getString(R.string.serverendpoint)+"list_ticket_api.php")
				.setTag("test")
				.addHeaders("Authorization", base64EncodedCredentials)
				.addJSONObjectBody(object)
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						// optString returns an empty string when the status key is absent, so a
						// missing status falls to the else branch and shows the server's message
						// text.
						if(response.optString("sTATUS").equals("SUCCESS")){

							showTickets(response.toString());

						}
						else{
							Toast.makeText(getApplicationContext(),response.optString("mSG"), Toast.LENGTH_LONG).show();
						}
						progressDialog.dismiss();
					}

					@Override
					public void onError(ANError error) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
					}
				});
	}

	private void showTickets(String result) {
		TicketParser parser = new TicketParser(result);
		parser.parse();

		TicketAdapter adapter = new TicketAdapter(this,
                TicketParser.ticketIds, TicketParser.ticketTitles,TicketParser.ticketDates,
				TicketParser.ticketTokens, TicketParser.ticketStatuses);

		ticketList.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticketmain);

		ticketList = (ListView)findViewById(R.id.list);
		backButton = (ImageView)findViewById(R.id.imageView4);		
		homeLayout = (LinearLayout)findViewById(R.id.home);
		wishlistLayout = (LinearLayout)findViewById(R.id.wishlist);
		cartLayout = (LinearLayout)findViewById(R.id.cart);
		submitButton = (Button)findViewById(R.id.submit);

		cartLayout = (LinearLayout)findViewById(R.id.cart);
		
		// Bottom bar buttons replace this screen: each starts its target, finishes this one and
		// suppresses the transition animation.
		homeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {		
				Intent intent = new Intent(getApplicationContext(),  Searchpage.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0,0);
			}
		});
		
		wishlistLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),  Wishlist.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0,0);
			}
		});
		
		cartLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),  Cartpage.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0,0);
			}
		});
	
	
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),  Createnewticket.class);
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		loadTickets();
	}
	

}
