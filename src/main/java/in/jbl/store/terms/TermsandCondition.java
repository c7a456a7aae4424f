/*
 * Shows a terms page inside a WebView, with a bottom bar that jumps to other screens. onCreate
 * wires the home, wishlist and cart bars so each one starts its screen, finishes this one and
 * turns off the transition animation. The back image only finishes this screen. A blocking
 * progress dialog is shown before the page request and is tied to the WebView client, which shows
 * it on every page start and dismisses it on every finish, so it also tracks links followed inside
 * the view.
 */
package in.jbl.store.terms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import in.jbl.store.R;
import in.jbl.store.Searchpage;
import in.jbl.store.cart.Cartpage;
import in.jbl.store.wishlist.Wishlist;

public class TermsandCondition extends Activity {
	ImageView backButton;
	LinearLayout homeLayout, wishlistLayout, cartLayout, accountLayout;
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termsand);
		
		backButton = (ImageView)findViewById(R.id.imageView4);
		homeLayout = (LinearLayout)findViewById(R.id.home);
		wishlistLayout = (LinearLayout)findViewById(R.id.wishlist);
		cartLayout = (LinearLayout)findViewById(R.id.cart);
		accountLayout = (LinearLayout)findViewById(R.id.account);

		webView = (WebView)findViewById(R.id.webview);
		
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
		
		// Created before loadUrl so the dialog is already visible while the first request runs;
		// the client below reuses this same dialog instance.
		final ProgressDialog progressDialog = ProgressDialog.show(TermsandCondition.this, "","Please wait...", true);
		
		// JavaScript plus wide-viewport overview mode let the page lay out at its own width and be
		// scaled down to fit the screen, with built-in zoom to read it.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished (WebView view, String url)
			{
				progressDialog.dismiss();
				webView.getUrl();
				}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.show();
			}
			
			// Load failures only show the WebView's error description as a short toast; nothing is
			// retried.
			@Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	            
	            Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
	            
	        }
	    });
		webView.loadUrl("http://shop.example/terms.html");
	
	}
}
