/*
 * Shows one product's detail screen. onCreate binds the views, records the product in a locally
 * stored viewing history and wires the buttons. Every onResume then posts a details request, and a
 * success response fills in the price, specs, reviews, image slider, badge and two horizontal
 * product lists. Fields such as bookmarkFlag, purchaseStatus and reviewStatus are set from that
 * response and read later by the favourite and rate taps. Bookmark changes go through separate add
 * and remove requests that flip the favourite icon on success. Sharing draws the scroll content to
 * a bitmap, writes it as a JPEG and hands it to a chooser through a FileProvider URI.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.meetme.android.horizontallistview.HorizontalListView;

import in.jbl.store.adapter.ImagePagerAdapter;
import in.jbl.store.adapter.ProductAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPage extends Activity {
	LinearLayout cartButton, accountButton, wishlistButton, homeButton, chatButton, rateButton, shareButton;
	RelativeLayout reviewsExpand, specsExpand;
	ScrollView mainScroll;
	ImageView backButton, giftIcon, badgeImage, favoriteIcon, specsArrow, reviewsArrow;
	TextView productName, rateText, reviewCountText, priceText, categoryTitle, originalPrice, savingText;
	/**
	 * Number of dots under the image slider, taken from the pager adapter's page count; the
	 * page-change listener loops up to it.
	 */
	private int dotCount;
	/**
	 * One dot view per slider page, indexed by page position, so onPageSelected can highlight the
	 * dot at the selected position.
	 */
	private ImageView[] dotImages;
	LinearLayout sliderDots;
	ViewPager imagePager;
	/**
	 * The status fields hold the string values from the details response and are compared against
	 * "1". specText is rebuilt from scratch on each bind.
	 */
	String productId, customerId, bookmarkFlag, featuredProduct, interProduct, purchaseStatus, reviewStatus, specText;
	/**
	 * One dialog field is shared by every request and by sharing. Each caller assigns a fresh
	 * dialog, and a callback dismisses whichever dialog the field holds when it runs.
	 */
	ProgressDialog progressDialog;
	HashMap<String, String> selectedItem = new HashMap<String, String>();
	/**
	 * Expansion flags for the two collapsible sections: 0 means collapsed and 1 means expanded.
	 * Each section's click handler flips its own flag and resets the other's.
	 */
	int specsExpanded = 0, reviewsExpanded = 0;
	JSONArray imageList, recentlyViewedJson, recentArray;
	/**
	 * Row maps for the two horizontal lists use the keys "image", "product", "price" and "id",
	 * which the click listeners read back to start a new detail page.
	 */
	ArrayList<HashMap<String, String>> categoryProducts, recentlyViewed;
	private HorizontalListView categoryList, recentList;
	String recentJsonString;
	TextView specsText, reviewName1, reviewName2, reviewName3, reviewDate1, reviewDate2, reviewDate3, reviewTitle1, reviewTitle2, reviewTitle3;
	TextView reviewBody1, reviewBody2, reviewBody3;
	RatingBar reviewRating1, reviewRating2, reviewRating3;
	LinearLayout reviewsPanel, reviewSlot1, reviewSlot2, reviewSlot3;


	/**
	 * Renders the whole scroll content, including the part scrolled off screen, into one bitmap.
	 * It also writes a PNG copy to a fixed path and returns the bitmap whether or not that write
	 * succeeded.
	 */
	public static Bitmap captureScrollView(ScrollView scrollView) {
		Bitmap bitmap = null;
		int height = 0;
		// The bitmap height is the sum of the children's heights rather than the view's own
		// height, so content below the visible area is included. Each child gets a white
		// background so the capture has no transparent areas.
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height+= scrollView.getChildAt(i).getHeight();
			scrollView.getChildAt(i).setBackgroundResource(R.color.white);
		}
		// Uses ARGB_8888 at full width. A very tall page gives a large allocation, for example
		// 1080 by 5000 pixels at 4 bytes each is about 21.6 MB.
		bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		FileOutputStream out = null;
		try {
			// If the file can't be opened, out stays null and the PNG write is skipped, but the
			// bitmap is still returned to the caller.
			out = new FileOutputStream("/sdcard/screen_test.png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (null != out) {
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {
			}
		}
		// The caller compresses this same bitmap again as a JPEG for sharing.
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailpage);
		// binding views
		bindViews();
		ImageView notification = findViewById(R.id.imageView3);
		notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Notificationpage.class);
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});
		// striking through original price
		int paint = originalPrice.getPaintFlags();
		paint |= Paint.STRIKE_THRU_TEXT_FLAG;
		originalPrice.setPaintFlags(paint);
		// getting intent data
		productId = getIntent().getStringExtra("product_id");
		// These extras are only used to build the history entry. A missing extra is null, and
		// org.json's put with a null value leaves that key out, so the stored entry later reads
		// back as an empty string.
		String productName = getIntent().getStringExtra("product_name");
		String price = getIntent().getStringExtra("price");
		String productImage = getIntent().getStringExtra("product_image");
		// gift icon click listener
		giftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), Giftactivity.class);
				intent.putExtra("product_id", productId);
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});
		// updating shared preference data
		recordProductView(productId, productName, price, productImage);
		// back button click listener
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// cart button click listener
		cartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(getApplicationContext(), "This feature is coming soon...", Toast.LENGTH_LONG).show();
			}
		});
		// wishlist button click listener
		wishlistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(getApplicationContext(), "This feature is coming soon...", Toast.LENGTH_LONG).show();
			}
		});
		// home button click listener
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), Searchpage.class);
				startActivity(intent);
				// The detail page finishes after starting the next screen, so pressing back from
				// there does not return here. The back button, by contrast, only finishes this
				// page.
				finish();
				overridePendingTransition(0,0);
			}
		});
		// account button click listener
		accountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), Accountpage.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0,0);
			}
		});
		// favorite icon click listener
		favoriteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences shrPref = getSharedPreferences("login", Context.MODE_PRIVATE);
				// A missing cust_id in the "login" preferences is the logged-out test used
				// throughout this class, here and in the rate handler.
				if (shrPref.getString("cust_id", null) == null) {
					Intent intent = new Intent(getApplicationContext(), Loginpage.class);
					intent.putExtra("val", "1");
					startActivity(intent);
					overridePendingTransition(0,0);
				} else {
					// bookmarkFlag is only set once the details response has been bound. Until
					// then it is null and the tap adds the bookmark, as for an unmarked product.
					if ("1".equals(bookmarkFlag)) {
						removeBookmark();
					}	else {
						addBookmark();
					}
				}
			}
		});
		// rate button click listener
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// reviewStatus and purchaseStatus come from the details response, and stay null
				// until it has loaded. The checks run in a fixed order: already reviewed, then
				// logged in, then purchased.
				if ("1".equals(reviewStatus)) {
					Toast.makeText(getApplicationContext(), R.string.alreadyreview, Toast.LENGTH_LONG).show();
				} else {
					SharedPreferences shrPref = getSharedPreferences("login", Context.MODE_PRIVATE);
					if (shrPref.getString("cust_id", null) == null) {
						Intent intent = new Intent(getApplicationContext(), Loginpage.class);
						intent.putExtra("val", "1");
						startActivity(intent);
						overridePendingTransition(0,0);
					} else {
						if ("1".equals(purchaseStatus)) {
							Intent intent = new Intent(getApplicationContext(), RatingPage.class);
							intent.putExtra("productid", productId);
							startActivity(intent);
							overridePendingTransition(0,0);
						} else {
							Toast.makeText(getApplicationContext(), R.string.notpurchased, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		// whats app button click listener
		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks for the app by package name. When it is absent, the user is sent to that
				// package's store listing instead.
				if (isPackageInstalled("com.whatsapp")) {
					openWhatsApp();
				} else {
					Uri uri = Uri.parse("market://details?id=com.whatsapp");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					Toast.makeText(getApplicationContext(),"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
					// Starting this intent fails if no app on the device can handle market: URIs.
					startActivity(goToMarket);
				}
			}
		});
		// share button click listener
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shareScreenshot runs synchronously on the UI thread after show(). The dialog is
				// dismissed either in shareImage on success or in shareScreenshot's catch block.
				progressDialog = new ProgressDialog(DetailPage.this);
				progressDialog.setMessage("Please wait...");
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				shareScreenshot();
			}
		});
		// Specifications expanding click listener
		specsExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening one section hides the other's content, points its arrow down and marks it
				// collapsed, so its next tap opens it again.
				if (specsExpanded == 0) {
					specsArrow.setImageResource(R.drawable.btn_expansion_up);
					reviewsPanel.setVisibility(View.GONE);
					reviewsArrow.setImageResource(R.drawable.btn_expansion_down);
					reviewsExpanded = 0;
					specsText.setVisibility(View.VISIBLE);
					specsExpanded = 1;
				} else {
					specsArrow.setImageResource(R.drawable.btn_expansion_down);
					specsText.setVisibility(View.GONE);
					specsExpanded = 0;
				}
			}
		});
		// Reviews expanding click listener
		reviewsExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reviewsExpanded == 0) {
					reviewsArrow.setImageResource(R.drawable.btn_expansion_up);
					reviewsPanel.setVisibility(View.VISIBLE);
					specsArrow.setImageResource(R.drawable.btn_expansion_down);
					specsText.setVisibility(View.GONE);
					specsExpanded = 0;
					reviewsExpanded = 1;
				} else {
					reviewsArrow.setImageResource(R.drawable.btn_expansion_down);
					reviewsPanel.setVisibility(View.GONE);
					reviewsExpanded = 0;
				}
			}
		});
	}

	/**
	 * Opens a chat link through an ACTION_VIEW intent on a web URL. Whichever app handles that
	 * link receives it.
	 */
	private void openWhatsApp() {
		// The text is already percent-encoded because it is concatenated into the URI unchanged.
		// Any new message text must be encoded the same way.
		String text = "Hi,%20I%20use%20your%20app%20and%20I'd%20like%20to%20talk%20to%20someone";
		String toNumber = "+910000000000";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="+toNumber +"&text="+text));
		startActivity(intent);
	}

	/**
	 * Dismisses the share dialog first, then offers the saved JPEG to any app that accepts
	 * ACTION_SEND with an image and text.
	 */
	private void shareImage(File file) {
		progressDialog.dismiss();
		Intent intentShareFile = new Intent(Intent.ACTION_SEND);
		intentShareFile.setType("image/jpeg");
		intentShareFile.putExtra(Intent.EXTRA_TEXT,	"To get more details about this and other Acme products, tap here - https://play.google.com/store/apps/details?id=com.example.shop");
		// The authority is the package name plus ".provider". It must match a FileProvider
		// declared in the manifest, and that provider's paths must cover the external storage
		// directory, or getUriForFile throws.
		Uri fileUri = FileProvider.getUriForFile(DetailPage.this,
				getApplicationContext().getPackageName() + ".provider", file);
		intentShareFile.putExtra(Intent.EXTRA_STREAM, fileUri);
		startActivity(Intent.createChooser(intentShareFile, "Share Image"));
	}

	/**
	 * Wraps the four intent values in one JSON object, using the key names that loadRecentlyViewed
	 * reads back.
	 */
	private void recordProductView(String productId, String productName, String price, String productImage) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("product_id", productId);
			jsonObject.put("product_name", productName);
			jsonObject.put("price", price);
			jsonObject.put("product_image", productImage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		saveProductHistory(jsonObject);
	}

	/**
	 * Appends the entry to a JSON array kept as a string under "product_obj" in the "profile"
	 * preferences. The array only grows: visiting A, then B, then A again stores [A, B, A], with
	 * no dedupe or limit.
	 */
	private void saveProductHistory(JSONObject jsonObject) {
		SharedPreferences shrpref2 = getSharedPreferences("profile", Context.MODE_PRIVATE);
		String json = shrpref2.getString("product_obj", null);
		// With no saved history, the array starts with just this entry.
		if (json == null) {
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonObject);
			SharedPreferences preferences = getSharedPreferences("profile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("product_obj", jsonArray.toString());
			editor.apply();
		} else {
			try {
				// If the stored string fails to parse, the catch skips the write, so the existing
				// value stays as it was and this view is not recorded.
				JSONArray jsonArray = new JSONArray(json);
				jsonArray.put(jsonObject);
				Log.d("stringval", jsonArray.toString());
				SharedPreferences preferences = getSharedPreferences("profile", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("product_obj", jsonArray.toString());
				editor.apply();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that isn't installed, and that
	 * exception is the only signal this method uses.
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageManager packageManager = getApplicationContext().getPackageManager();
		boolean installed;
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	@Override
	public void onResume() {
		super.onResume();
		// loading product details to the activity
		loadProductDetails();
	}

	/**
	 * Only reached when cust_id is present, so customerId is non-null in the body. On SUCCESS the
	 * icon and bookmarkFlag switch to the bookmarked state, so the next tap removes the bookmark.
	 */
	private void addBookmark() {
		progressDialog = new ProgressDialog(DetailPage.this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		SharedPreferences shrPref = getSharedPreferences("login", Context.MODE_PRIVATE);
		customerId = shrPref.getString("cust_id", null);
		// Basic auth built from two string resources. NO_WRAP keeps the Base64 output free of line
		// breaks, which a header value can't contain.
		String up = getString(R.string.username) + ":" + getString(R.string.pass);
		String authHeader = "Basic " + Base64.encodeToString(up.getBytes(), Base64.NO_WRAP);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("customer_id", customerId);
			jsonObject.put("product_id", productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNetworking.post(getString(R.string.serverendpoint) + "add_bookmark_api.php")
				.setTag("test")
				.addHeaders("Authorization", authHeader)
				.addJSONObjectBody(jsonObject)
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onError(ANError error) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Server Not Responding",Toast.LENGTH_LONG).show();
					}
					@Override
					public void onResponse(JSONObject response) {
						// The server's keys are read exactly as "sTATUS" and "mSG". Any value
						// other than SUCCESS, including a missing key, shows the message and
						// leaves the bookmark state as it was.
						if (response.optString("sTATUS").equals("SUCCESS")) {
							Toast.makeText(getApplicationContext(), response.optString("mSG"),Toast.LENGTH_LONG).show();
							favoriteIcon.setImageResource(R.drawable.btn_fav_h);
							bookmarkFlag = "1";
						} else {
							Toast.makeText(getApplicationContext(), response.optString("mSG"),Toast.LENGTH_LONG).show();
						}
						// The dialog is dismissed on both branches. onError dismisses it
						// separately.
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Fills the recently-viewed list. A logged-in user gets the server's recently_viewed_list, and
	 * a guest gets the locally saved history. Both are mapped into the same row format used by the
	 * category list.
	 */
	private void loadRecentlyViewed(JSONObject response) {
		// Expects product_list to hold an array named recently_viewed_list. The call chain assumes
		// both exist in a SUCCESS response.
		recentlyViewedJson = response.optJSONObject("product_list").optJSONArray("recently_viewed_list");
		recentlyViewed = new ArrayList<HashMap<String, String>>();
		SharedPreferences shrPref = getSharedPreferences("login", Context.MODE_PRIVATE);
		String loginId = shrPref.getString("cust_id", null);
		if (loginId == null) {
			SharedPreferences shrpref2 = getSharedPreferences("profile", Context.MODE_PRIVATE);
			recentJsonString = shrpref2.getString("product_obj", null);
		} else {
			// For a logged-in user the array is turned back into a string, so both sources go
			// through the same parse below.
			recentJsonString = recentlyViewedJson.toString();
		}
		// The list object was just created, so this clear has no entries to remove.
		recentlyViewed.clear();
		String productImage, productName, price, productId;
		// Only a guest with no saved history reaches the else branch and hides the list. A
		// logged-in user always shows it, even when the array is empty.
		if (recentJsonString != null) {
			recentList.setVisibility(View.VISIBLE);
			try {
				recentArray = new JSONArray(recentJsonString);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < recentArray.length(); i++) {
				JSONObject jsonObject = recentArray.optJSONObject(i);
				productImage = jsonObject.optString("product_image");
				productName = jsonObject.optString("product_name");
				price = jsonObject.optString("price");
				productId = jsonObject.optString("product_id");
				HashMap<String, String> data_product = new HashMap<String, String>();
				data_product.put("image", productImage);
				data_product.put("product", productName);
				data_product.put("price", price);
				data_product.put("id", productId);
				recentlyViewed.add(data_product);
			}
			if (loginId == null) {
				// Local history is appended oldest first, so reversing shows the newest first.
				// Saved [A, B, C] displays as C, B, A. The server list is shown in the order
				// received.
				Collections.reverse(recentlyViewed);
			}
			ProductAdapter adapter = new ProductAdapter(DetailPage.this, recentlyViewed);
			recentList.setAdapter(adapter);
			// Each tap opens a new detail page on top of this one with the tapped row's values.
			// That page records its own history entry in onCreate.
			recentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg) {
					selectedItem = recentlyViewed.get(position);
					Intent intent = new Intent(getApplicationContext(), DetailPage.class);
					intent.putExtra("product_id", selectedItem.get("id"));
					intent.putExtra("product_name", selectedItem.get("product"));
					intent.putExtra("price", selectedItem.get("price"));
					intent.putExtra("product_image", selectedItem.get("image"));
					startActivity(intent);
					overridePendingTransition(0,0);
				}
			});
		} else {
			recentList.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirror of addBookmark against the remove endpoint. On SUCCESS the empty icon and
	 * bookmarkFlag "0" make the next tap add the bookmark again.
	 */
	private void removeBookmark() {
		progressDialog = new ProgressDialog(DetailPage.this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		SharedPreferences shrPref = getSharedPreferences("login", Context.MODE_PRIVATE);
		customerId = shrPref.getString("cust_id", null);
		String up = getString(R.string.username) + ":" + getString(R.string.pass);
		String authHeader = "Basic " + Base64.encodeToString(up.getBytes(), Base64.NO_WRAP);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("customer_id", customerId);
			jsonObject.put("product_id", productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNetworking.post(getString(R.string.serverendpoint) + "remove_bookmark_api.php")
				.setTag("test")
				.addHeaders("Authorization", authHeader)
				.addJSONObjectBody(jsonObject)
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onError(ANError error) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("sTATUS").equals("SUCCESS")) {
							Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
							favoriteIcon.setImageResource(R.drawable.btn_fav_n);
							bookmarkFlag = "0";
						} else {
							Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
						}
						progressDialog.dismiss();
					}
				});
	}

	private void loadCategoryProducts(JSONObject response) {
		// The listener reads categoryProducts when tapped, not when registered, so registering it
		// before the list is built still sees the rows created below.
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg) {
				selectedItem = categoryProducts.get(position);
				Intent intent = new Intent(getApplicationContext(), DetailPage.class);
				intent.putExtra("product_id", selectedItem.get("id"));
				intent.putExtra("product_name", selectedItem.get("product"));
				intent.putExtra("price", selectedItem.get("price"));
				intent.putExtra("product_image", selectedItem.get("image"));
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});
		categoryProducts = new ArrayList<HashMap<String, String>>();
		JSONObject productList = response.optJSONObject("product_list");
		JSONArray categoryProductList = productList.optJSONArray("category_product_list");

		// Expects product_list to contain category_product_list as an array. Each element becomes
		// one row with the four keys the adapter and the click listener use.
		for(int i = 0; i < categoryProductList.length(); i++) {
			JSONObject jsonObject = categoryProductList.optJSONObject(i);
			String productImage, productName, price, productId;
			productImage = jsonObject.optString("product_image");
			productName = jsonObject.optString("product_name");
			price = jsonObject.optString("price");
			productId = jsonObject.optString("product_id");
			HashMap<String, String> category_product = new HashMap<String, String>();
			category_product.put("image", productImage);
			category_product.put("product", productName);
			category_product.put("price", price);
			category_product.put("id", productId);
			categoryProducts.add(category_product);
		}
		// Rows are shown in the reverse of the order the server sent them.
		Collections.reverse(categoryProducts);
		ProductAdapter adapter = new ProductAdapter(DetailPage.this, categoryProducts);
		categoryList.setAdapter(adapter);
	}

	/**
	 * Captures the page, writes it as a JPEG named after the product, then shares it. Any failure
	 * is caught, logged and ends with the wait dialog dismissed.
	 */
	private void shareScreenshot() {
		Bitmap bitmap = captureScrollView(mainScroll);
		DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
		File file;
		try {
			File dir = Environment.getExternalStorageDirectory();
			// The file name is whatever the product name view shows plus ".jpg", in the external
			// storage root. Sharing the same product again overwrites the earlier file.
			file = new File(dir, productName.getText().toString()+".jpg");
			// Compares canonical paths so that a name which resolves outside the storage
			// directory, for example one containing "../", is rejected before any file is opened.
			if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				throw new IOException("Invalid file name");
			}
			FileOutputStream fOut = new FileOutputStream(file);
			bitmap.compress (Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			shareImage(file);
		} catch (Throwable e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	/**
	 * Copies the product_list object into the views. The order matters only in that bookmarkFlag,
	 * featuredProduct and interProduct are assigned before they are compared further down.
	 */
	private void bindProductDetails(JSONObject response) {
		JSONObject productList = response.optJSONObject("product_list");
		String categoryId = productList.optString("category_id");
		imageList = productList.optJSONArray("image_list");
		// imageList must be set first because setupImageSlider reads the field rather than taking
		// a parameter.
		setupImageSlider();
		bookmarkFlag = productList.optString("bookmark_flag");
		if (bookmarkFlag.equals("1")) {
			favoriteIcon.setImageResource(R.drawable.btn_fav_h);
		} else {
			favoriteIcon.setImageResource(R.drawable.btn_fav_n);
		}
		String productName = productList.optString("product_name");
		// Only category ids "1" to "4" set a title prefix. Any other id leaves the title text
		// unchanged.
		if (categoryId.equals("1")) {
			categoryTitle.setText("Speaker - "+productName);
		} else if (categoryId.equals("2")) {
			categoryTitle.setText("Subwoofers - "+productName);
		} else if (categoryId.equals("3")) {
			categoryTitle.setText("Amplifiers - "+productName);
		} else if (categoryId.equals("4")) {
			categoryTitle.setText("Others - "+productName);
		}
		featuredProduct = productList.optString("featured_product");
		interProduct = productList.optString("inter_product");
		String rate = productList.optString("rate");
		String reviewCount = productList.optString("review")+" ratings";
		JSONArray specArray = productList.optJSONArray("general_specification_list");
		// Reset so a reload does not append to the text from the previous response.
		specText = null;
		if (specArray.length() != 0) {
			for (int i = 0; i < specArray.length(); i++) {
				if (i == 0) {
					specText = "• "+specArray.optString(i);
				} else {
					// General specs are joined as HTML bullets, so ["A", "B"] becomes "• A<br /> •
					// B". Category specs are then appended after them.
					specText = specText+"<br /> • "+specArray.optString(i);
				}
			}
		}
		JSONArray catSpecArray = productList.optJSONArray("category_specification_list");
		if (catSpecArray.length() != 0) {
			for (int i = 0; i < catSpecArray.length(); i++) {
				JSONObject jsonObject = catSpecArray.optJSONObject(i);
				if (specText == null) {
					// Category specs add the title in a colored font tag followed by the value.
					// Html.fromHtml applies that color when the text is set.
					specText = "• <font color=\"#222222\">"+jsonObject.optString("category_specification_title")+"</font> : "+jsonObject.optString("specification_value");
				} else {
					specText = specText+"<br /> • <font color=\"#222222\">"+jsonObject.optString("category_specification_title")+"</font> : "+jsonObject.optString("specification_value");
				}
			}
		}
		// With both lists empty specText stays null, and the specs show empty.
		specsText.setText(Html.fromHtml(specText == null ? "" : specText));
		// The gift icon is shown for any gift_id other than "0", including an empty or missing
		// value.
		if (productList.optString("gift_id").equals("0")) {
			giftIcon.setVisibility(View.GONE);
		} else {
			giftIcon.setVisibility(View.VISIBLE);
		}
		// An empty discount_price means no discount, and only the regular price is shown.
		// Otherwise offer_price becomes the main price and the regular price appears in
		// originalPrice, which has the strike-through flag set in onCreate.
		if (productList.optString("discount_price").equals("")) {
			savingText.setVisibility(View.GONE);
			originalPrice.setVisibility(View.GONE);
			priceText.setText("Rs. "+productList.optString("price"));
		} else {
			savingText.setVisibility(View.VISIBLE);
			originalPrice.setVisibility(View.VISIBLE);
			priceText.setText("Rs. "+productList.optString("offer_price"));
			savingText.setText("Save "+productList.optString("discount_percentage"));
			originalPrice.setText(productList.optString("price"));
		}
		// The local productName string shadows the TextView field, so this. is needed to reach the
		// view.
		this.productName.setText(productName);
		rateText.setText(rate);
		reviewCountText.setText(reviewCount);
		JSONArray productReview = productList.optJSONArray("reviews");
		// At most three review slots exist. The branches hide the unused slots and fill the rest
		// in response order.
		if (productReview.length() == 0) {
			reviewSlot1.setVisibility(View.GONE);
			reviewSlot2.setVisibility(View.GONE);
			reviewSlot3.setVisibility(View.GONE);
		} else if (productReview.length() == 1) {
			reviewSlot2.setVisibility(View.GONE);
			reviewSlot3.setVisibility(View.GONE);
			JSONObject object = productReview.optJSONObject(0);
			reviewName1.setText(object.optString("customer_name"));
			reviewDate1.setText(object.optString("time"));
			reviewTitle1.setText(object.optString("title"));
			reviewBody1.setText(object.optString("description"));
			// The rating arrives as a string and is parsed to a float for the RatingBar. A value
			// that isn't a number makes parseFloat throw.
			reviewRating1.setRating(Float.parseFloat(object.optString("rating")));
		} else if (productReview.length() == 2) {
			reviewSlot3.setVisibility(View.GONE);
			JSONObject object = productReview.optJSONObject(0);
			reviewName1.setText(object.optString("customer_name"));
			reviewDate1.setText(object.optString("time"));
			reviewTitle1.setText(object.optString("title"));
			reviewBody1.setText(object.optString("description"));
			reviewRating1.setRating(Float.parseFloat(object.optString("rating")));
			object = productReview.optJSONObject(1);
			reviewName2.setText(object.optString("customer_name"));
			reviewDate2.setText(object.optString("time"));
			reviewTitle2.setText(object.optString("title"));
			reviewBody2.setText(object.optString("description"));
			reviewRating2.setRating(Float.parseFloat(object.optString("rating")));
		} else {
			JSONObject object = productReview.optJSONObject(0);
			reviewName1.setText(object.optString("customer_name"));
			reviewDate1.setText(object.optString("time"));
			reviewTitle1.setText(object.optString("title"));
			reviewBody1.setText(object.optString("description"));
			reviewRating1.setRating(Float.parseFloat(object.optString("rating")));
			object = productReview.optJSONObject(1);
			reviewName2.setText(object.optString("customer_name"));
			reviewDate2.setText(object.optString("time"));
			reviewTitle2.setText(object.optString("title"));
			reviewBody2.setText(object.optString("description"));
			reviewRating2.setRating(Float.parseFloat(object.optString("rating")));
			object = productReview.optJSONObject(2);
			reviewName3.setText(object.optString("customer_name"));
			reviewDate3.setText(object.optString("time"));
			reviewTitle3.setText(object.optString("title"));
			reviewBody3.setText(object.optString("description"));
			reviewRating3.setRating(Float.parseFloat(object.optString("rating")));
		}
		// When both flags are "1", the international banner wins over the featured banner.
		if (featuredProduct.equals("1") && interProduct.equals("1")) {
			badgeImage.setVisibility(View.VISIBLE);
			badgeImage.setImageResource(R.drawable.bnr_international);
		} else if (featuredProduct.equals("1")) {
			badgeImage.setVisibility(View.VISIBLE);
			badgeImage.setImageResource(R.drawable.bnr_featured);
		} else if (interProduct.equals("1")) {
			badgeImage.setVisibility(View.VISIBLE);
			badgeImage.setImageResource(R.drawable.bnr_international);
		} else {
			badgeImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view field by id. It must run after setContentView and before any listener or
	 * bind method touches these fields, which is why onCreate calls it first.
	 */
	private void bindViews() {
		productName = findViewById(R.id.textView10);
		categoryTitle = findViewById(R.id.title);
		rateText = findViewById(R.id.textView11);
		reviewCountText = findViewById(R.id.textView12);
		priceText = findViewById(R.id.textView13);
		giftIcon = findViewById(R.id.imageView11);
		specsText = findViewById(R.id.textView15);
		specsArrow = findViewById(R.id.imageView12);
		specsExpand = findViewById(R.id.expand);
		originalPrice = findViewById(R.id.textView17);
		savingText = findViewById(R.id.textView16);
		reviewsExpand = findViewById(R.id.expand1);
		reviewsArrow = findViewById(R.id.imageView13);
		reviewsPanel = findViewById(R.id.textview18);
		reviewSlot1 = findViewById(R.id.stage);
		reviewSlot2 = findViewById(R.id.stage1);
		reviewSlot3 = findViewById(R.id.stage2);
		reviewName1 = findViewById(R.id.username);
		reviewName2 = findViewById(R.id.username1);
		reviewName3 = findViewById(R.id.username2);
		reviewDate1 = findViewById(R.id.date);
		reviewDate2 = findViewById(R.id.date1);
		reviewDate3 = findViewById(R.id.date2);
		reviewTitle1 = findViewById(R.id.titleval);
		reviewTitle2 = findViewById(R.id.titleval1);
		reviewTitle3 = findViewById(R.id.titleval2);
		reviewBody1 = findViewById(R.id.description);
		reviewBody2 = findViewById(R.id.description1);
		reviewBody3 = findViewById(R.id.description2);
		reviewRating1 = findViewById(R.id.ratingbar);
		reviewRating2 = findViewById(R.id.ratingbar1);
		reviewRating3 = findViewById(R.id.ratingbar2);
		categoryList = findViewById(R.id.list1);
		recentList = findViewById(R.id.list2);
		shareButton = findViewById(R.id.share);
		mainScroll = findViewById(R.id.scrollmain);
		backButton = findViewById(R.id.imageView4);
		rateButton = findViewById(R.id.rate);
		favoriteIcon = findViewById(R.id.imageView9);
		chatButton = findViewById(R.id.chat);
		homeButton = findViewById(R.id.home);
		cartButton = findViewById(R.id.cart);
		wishlistButton = findViewById(R.id.wishlist);
		accountButton = findViewById(R.id.account);
		badgeImage = findViewById(R.id.imageView2);
	}

	/**
	 * Posts customer_id and product_id to the details endpoint and, on SUCCESS, stores the
	 * purchase and review status and fills the whole page.
	 */
	private void loadProductDetails() {
		progressDialog = new ProgressDialog(DetailPage.this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		SharedPreferences shrPref = getSharedPreferences("login", Context.MODE_PRIVATE);
		customerId = shrPref.getString("cust_id", null);
		String up = getString(R.string.username) + ":" + getString(R.string.pass);
		String authHeader = "Basic " + Base64.encodeToString(up.getBytes(), Base64.NO_WRAP);
		JSONObject jsonObject = new JSONObject();
		try {
			// A guest is sent an empty customer_id instead of null, so the key is still present in
			// the body.
			jsonObject.put("customer_id", customerId == null ? "" : customerId);
			jsonObject.put("product_id", productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNetworking.post(getString(R.string.serverendpoint) + "product_details_api.php")
				.setTag("test")
				.addHeaders("Authorization", authHeader)
				.addJSONObjectBody(jsonObject)
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onError(ANError error) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("sTATUS").equals("SUCCESS")) {
							// The status fields are assigned before binding so that taps on rate
							// after a successful load see current values.
							purchaseStatus = response.optString("purchase_status");
							reviewStatus = response.optString("review_status");
							// The three fill steps share the response object: details and slider
							// first, then the category list, then recently viewed.
							bindProductDetails(response);
							loadCategoryProducts(response);
							loadRecentlyViewed(response);
						} else {
							Toast.makeText(getApplicationContext(), "Server Not Responding",Toast.LENGTH_LONG).show();
						}
						// Dismissed after the fill steps, so an exception thrown while binding
						// would leave the dialog showing.
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Rebuilds the pager and its dots from imageList on every details load.
	 */
	private void setupImageSlider() {
		imagePager = findViewById(R.id.viewPager);
		sliderDots = findViewById(R.id.SliderDots);
		// Old dots are removed first, since onResume reloads and each load adds a fresh set.
		sliderDots.removeAllViews();
		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(this, imageList);
		imagePager.setAdapter(imagePagerAdapter);
		// The dot count follows the adapter's page count, so dotImages indexes line up with pager
		// positions.
		dotCount = imagePagerAdapter.getCount();
		dotImages = new ImageView[dotCount];

		for (int i = 0; i < dotCount; i++) {
			dotImages[i] = new ImageView(this);
			dotImages[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the spacing between dots varies with screen density.
			params.setMargins(8, 0, 8, 0);
			sliderDots.addView(dotImages[i], params);
		}
		// The first page starts highlighted. With no images there is no page and no dot.
		if (dotCount > 0) {
			dotImages[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
		}
		imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// highlight only the dot of the selected page
				for(int i = 0; i< dotCount; i++){
					dotImages[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
				}
				// After every dot is reset to inactive, only the selected page's dot is marked
				// active. This relies on position being below dotCount.
				dotImages[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
