/*
 * Shows the privacy policy in a WebView, with bottom links to home, wishlist and cart and a back
 * button that closes the screen. A progress dialog opens before loading. It is shown again on
 * every page start and dismissed on every page finish. Load errors appear as a short toast.
 */
package in.jbl.store.privacy;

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

public class Privacypolicy extends Activity {
	LinearLayout accountLayout,cartLayout,homeLayout,wishlistLayout;
	ImageView backButton;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);

		backButton = (ImageView) findViewById(R.id.imageView4);
		homeLayout = (LinearLayout) findViewById(R.id.home);
		wishlistLayout = (LinearLayout) findViewById(R.id.wishlist);
		cartLayout = (LinearLayout) findViewById(R.id.cart);
		accountLayout = (LinearLayout) findViewById(R.id.account);
		// Declared final so the WebViewClient callbacks below can use it.
		final ProgressDialog progress;
		webView=(WebView)findViewById(R.id.webview);

		homeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Searchpage.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		wishlistLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Wishlist.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		cartLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Cartpage.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// An indeterminate dialog with an empty title, shown before loadUrl so that it covers the
		// first load.
		progress = ProgressDialog.show(Privacypolicy.this, "","Please wait...", true);

		// JavaScript is enabled so that scripts on the loaded page run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// A wide viewport combined with overview mode lays the page out at its own width and zooms
		// out so it fits the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Setting a client keeps link navigation inside this WebView instead of handing it to a
		// browser, and its callbacks drive the dialog.
		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				progress.dismiss();
				webView.getUrl();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				progress.show();
			}


			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
			{
				// Shows the description passed for the failed load as a short toast.
				Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
			}


		});
		// Starting the load triggers onPageStarted and then onPageFinished on the client above.
		webView.loadUrl("http://shop.example/privacy.html");

	}

}
