/*
 * Builds one row of the wishlist for each bookmark and runs the per-row actions. The adapter holds
 * parallel string arrays from WishlistParser, indexed by list position. getView inflates a row,
 * fills in the image, name, prices, gift icon and badge, and attaches click handlers. Removing an
 * item or adding it to the cart posts to the server with an HTTP Basic header and, on SUCCESS,
 * makes the Wishlist activity reload itself. The rows open the detail and gift screens with the
 * product id as an intent extra.
 */
package in.jbl.store.wishlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.jbl.store.DetailPage;
import in.jbl.store.Giftactivity;
import in.jbl.store.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WishlistAdapter extends ArrayAdapter<String> {
    private Activity activity;
    private String[] productIds;
    private String[] productNames;
    private String[] reviews;
    private String[] rates;
    private String[] prices;
    private String[] productImages;
    private String[] giftIds;
    private String[] discountPrices;
    private String[] discountPercentages;
    private String[] offerPrices;
    private String[] featuredFlags;
    private String[] internationalFlags;
    /**
     * Set to a new holder on every getView call; removeFromWishlist and addToCart keep their
     * progress dialog on whichever holder it points to at click time.
     */
    ViewHolder holder;
    /**
     * Holds a row's views, the formatted strings shown in them, and the dialog used while that
     * row's request runs.
     */
    private static class ViewHolder {
        ImageView productImage;
        TextView nameView;
        TextView priceView;
        TextView percentageView;
        TextView offerPriceView;
        ImageView giftIcon;
        LinearLayout itemLayout;
        ImageView cartButton;
        ImageView removeButton;
        ProgressDialog progressDialog;
        String discountText;
        String priceText;
        String offerPriceText;
        ImageView badgeImage;
    }
    public WishlistAdapter(Activity activity, String[] productIds, String[] productNames, String[] reviews, String[] rates,
            String[] prices, String[] productImages, String[] giftIds, String[] discountPrices,
            String[] discountPercentages, String[] offerPrices, String[] featuredFlags,
            String[] internationalFlags) {
        // The productIds array becomes the backing list, so the row count equals its length, and
        // every other array must be at least that long.
        super(activity, R.layout.wishlistitem, productIds);
        this.activity = activity;
        this.productIds = productIds;
        this.productNames = productNames;
        this.reviews = reviews;
        this.rates = rates;
        this.prices = prices;
        this.productImages = productImages;
        this.giftIds = giftIds;
        this.discountPrices = discountPrices;
        this.discountPercentages = discountPercentages;
        this.offerPrices = offerPrices;
        this.featuredFlags = featuredFlags;
        this.internationalFlags = internationalFlags;
    }

    /**
     * The row layout must hold all of these ids; a missing id leaves the field null, and getView
     * fails when it uses it.
     */
    private void bindViews(ViewHolder holder,View v){
        holder.productImage =  v.findViewById(R.id.image);
        holder.nameView = v.findViewById(R.id.product);
        holder.priceView = v.findViewById(R.id.price);
        holder.percentageView = v.findViewById(R.id.percentage);
        holder.offerPriceView = v.findViewById(R.id.offerprice);
        holder.giftIcon = v.findViewById(R.id.gift);
        holder.itemLayout = v.findViewById(R.id.item);
        holder.cartButton = v.findViewById(R.id.cart);
        holder.removeButton = v.findViewById(R.id.remove);
        holder.badgeImage = v.findViewById(R.id.imageView2);
    }
    /**
     * The activity must be a Wishlist, because a successful removal casts it to call
     * restartActivity.
     */
    private void removeFromWishlist(String productId){
        // Copying the field into a final local lets the callbacks dismiss this same dialog even if
        // getView replaces the holder field before the reply arrives.
        final ViewHolder holder = this.holder;
        holder.progressDialog = new ProgressDialog(activity);
        holder.progressDialog.setMessage("Please wait...");
        holder.progressDialog.setCancelable(false);
        holder.progressDialog.setCanceledOnTouchOutside(false);
        holder.progressDialog.show();

        SharedPreferences login = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        // The customer id is read from the same "login" preferences that Wishlist uses, at the
        // moment of the click.
        String customer_id = login.getString("cust_id", null);

        String username = activity.getString(R.string.username);
        String password = activity.getString(R.string.pass);

        String finalpass = username + ":" + password;
        String authHeaderValue = "Basic " + Base64.encodeToString((finalpass).getBytes(), Base64.NO_WRAP);

        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("customer_id", customer_id);
            requestBody.put("product_id", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends both the customer id and the product id, so the server can remove that one
        // bookmark.
        AndroidNetworking.post(activity.getString(R.string.serverendpoint)+"remove_bookmark_api.php")
                .addJSONObjectBody(requestBody)
                .setTag("test")
                .setPriority(Priority.HIGH)
                .addHeaders("Authorization",authHeaderValue)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                String status = response.optString("sTATUS");
                // On success the server's message is shown and the screen reloads; on any other
                // status only the message is shown and the list stays as it is.
                if(status.equals("SUCCESS")){
                    Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                    ((Wishlist)activity).restartActivity();
                }
                else{
                    Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                }
                // The dialog is dismissed in both branches, even after the reload has been
                // requested.
                holder.progressDialog.dismiss();
            }
            @Override
            public void onError(ANError error) {
                holder.progressDialog.dismiss();
                Toast.makeText(activity.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * The caller supplies the customer id, which it reads from preferences when the cart button is
     * clicked.
     */
    private void addToCart(String customerId,String productId){
        final ViewHolder holder = this.holder;
        holder.progressDialog = new ProgressDialog(activity);
        holder.progressDialog.setMessage("Please wait...");
        holder.progressDialog.setCancelable(false);
        holder.progressDialog.setCanceledOnTouchOutside(false);
        holder.progressDialog.show();

        String username = activity.getString(R.string.username);
        String password = activity.getString(R.string.pass);

        String finalpass = username + ":" + password;
        String authHeaderValue = "Basic " + Base64.encodeToString((finalpass).getBytes(), Base64.NO_WRAP);


        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("customer_id", customerId);
            requestBody.put("product_id",productId);
            // Always adds exactly one unit, sent as the string "1".
            requestBody.put("quantity","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(activity.getString(R.string.serverendpoint) + "add_cart_api.php")
                .addJSONObjectBody(requestBody)
                .setTag("test")
                .setPriority(Priority.HIGH)
                .addHeaders("Authorization", authHeaderValue)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                String status = response.optString("sTATUS");
                // Only a successful add reloads the screen; the toast below runs on every status
                // and shows the server's "mSG" text, or an empty string if that key is missing.
                if(status.equals("SUCCESS")) {
                    ((Wishlist)activity).restartActivity();
                }
                Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                holder.progressDialog.dismiss();
            }
            @Override
            public void onError(ANError error) {
                holder.progressDialog.dismiss();
                Toast.makeText(activity.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        View v = activity.getLayoutInflater().inflate(R.layout.wishlistitem, null, true);
        bindViews(holder,v);
        // The image URL is the image-base resource followed by the stored file name.
        // DiskCacheStrategy.SOURCE caches the downloaded original image on disk.
        Glide.with(activity).load(activity.getString(R.string.serverendimage) + productImages[position]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.productImage);
        holder.nameView.setText(productNames[position]);
        // For example, a price of "500" is shown as "Rs. 500".
        holder.priceText = "Rs. " + prices[position];
        holder.priceView.setText(holder.priceText);
        holder.giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(activity,
                        Giftactivity.class);
                in.putExtra("product_id",productIds[position]);
                activity.startActivity(in);
                activity.overridePendingTransition(0,0);
            }
        });
        // Only the exact string "0" hides the gift icon; a missing gift_id gives an empty string,
        // so the icon stays visible.
        if(giftIds[position].equals("0")){
            holder.giftIcon.setVisibility(View.GONE);
        }
        else{
            holder.giftIcon.setVisibility(View.VISIBLE);
        }
        // An empty discount_price, which is also what a missing key gives, hides both the saving
        // label and the offer price, and the original price keeps no strike-through.
        if(discountPrices[position].equals("")){
            holder.percentageView.setVisibility(View.GONE);
            holder.offerPriceView.setVisibility(View.GONE);
        }
        else{
            holder.percentageView.setVisibility(View.VISIBLE);
            holder.offerPriceView.setVisibility(View.VISIBLE);
            // The percentage is shown exactly as received, so a value of "20" reads "Save 20", and
            // an offer_price of "400" reads "Rs. 400".
            holder.discountText = "Save " + discountPercentages[position];
            holder.percentageView.setText(holder.discountText);
            holder.offerPriceText = "Rs. " + offerPrices[position];
            holder.offerPriceView.setText(holder.offerPriceText);
            // Strike through the original price when a discount applies
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences login = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                String customer_id = login.getString("cust_id", null);
                addToCart(customer_id,productIds[position]);
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFromWishlist(productIds[position]);
            }
        });
        // Tapping the row opens the detail page with the id, name, price and image name of this
        // position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(activity,
                        DetailPage.class);
                in.putExtra("product_id",productIds[position]);
                in.putExtra("product_name", productNames[position]);
                in.putExtra("price",prices[position]);
                in.putExtra("product_image",productImages[position]);
                activity.startActivity(in);
                activity.overridePendingTransition(0,0);
            }
        });
        // International badge takes precedence over the featured badge
        if(featuredFlags[position].equals("1") && internationalFlags[position].equals("1") || internationalFlags[position].equals("1")){
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setImageResource(R.drawable.bnr_international);
        }
        else if(featuredFlags[position].equals("1")){
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setImageResource(R.drawable.bnr_featured);
        }
        else{
            // With neither flag equal to "1", including missing keys, the banner is hidden.
            holder.badgeImage.setVisibility(View.GONE);
        }
        return v;
    }
}
