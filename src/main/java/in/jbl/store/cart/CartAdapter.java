/*
 * Renders each cart entry as a list row and sends that row's actions to the server. The
 * constructor keeps fourteen parallel string arrays, all indexed by list position. getView
 * inflates a fresh row, fills it from those arrays and wires click listeners that read the arrays
 * again at click time. The four request methods follow one pattern: show a blocking progress
 * dialog on the holder built most recently, then post a JSON body with a Basic Authorization
 * header. On success each asks the hosting activity, which must be a Cartpage for that cast to
 * succeed, to reload.
 */
package in.jbl.store.cart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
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

import in.jbl.store.Giftactivity;
import in.jbl.store.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends ArrayAdapter<String> {

    /**
     * Entry i of every array describes the same cart item, and the arrays are kept by reference,
     * so a row shows whatever they hold when it is drawn or clicked.
     */
    private String[] quantities;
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
    private String[] bookmarkFlags;
    private String[] internationalFlags;
    private String[] featuredFlags;
    private Activity activity;
    /**
     * Reassigned by every getView call. Each request method takes the holder of the moment into a
     * local, puts its progress dialog on it, and its callbacks dismiss it through that local.
     */
    CartItemHolder holder;
    /**
     * Groups one row's views with the texts composed for them; getView builds a new instance on
     * every call, so a holder never serves two rows.
     */
    private static class CartItemHolder {
        ImageView productImage;
        TextView productNameView;
        TextView priceView;
        TextView percentageView;
        TextView offerPriceView;
        ImageView giftIcon;
        /**
         * Composed display strings, e.g. "Rs. " followed by the price, kept alongside the views
         * that show them.
         */
        String priceText;
        String discountText;
        String offerPriceText;
        LinearLayout itemLayout;
        ImageView bookmarkIcon;
        ImageView removeIcon;
        ImageView badgeImage;
        /**
         * Created by a request method just before its request is sent and dismissed by that
         * request's error or response callback.
         */
        ProgressDialog progressDialog;
        TextView quantityView;
        ImageView minusButton;
        ImageView plusButton;
    }

    public CartAdapter(Activity context, String[] productIds, String[] productNames, String[] reviews, String[] rates, String[] prices, String[] productImages, String[] giftIds, String[] discountPrices, String[] discountPercentages, String[] offerPrices, String[] bookmarkFlags, String[]quantities,String[] featuredFlags, String[] internationalFlags) {
        // The base adapter receives productIds as its items, so the row count is
        // productIds.length; every other array must be at least that long, or getView throws
        // ArrayIndexOutOfBoundsException.
        super(context, R.layout.cartitem, productIds);
        activity = context;
        this.productIds=productIds;
        this.productNames=productNames;
        this.reviews=reviews;
        this.rates=rates;
        this.prices=prices;
        this.productImages=productImages;
        this.giftIds=giftIds;
        this.discountPrices=discountPrices;
        this.discountPercentages=discountPercentages;
        this.offerPrices=offerPrices;
        this.bookmarkFlags=bookmarkFlags;
        this.quantities=quantities;
        this.featuredFlags=featuredFlags;
        this.internationalFlags=internationalFlags;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Replaces the shared holder field, which the request methods read when a click starts a
        // request.
        holder = new CartItemHolder();

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView;
        // The recycled view argument is ignored and a new row is inflated every time, so
        // visibility, strike-through flags and listeners from an earlier item never carry over to
        // another row.
        rowView = inflater.inflate(R.layout.cartitem, null, true);

        initViews(holder, rowView);

        // The image URL is the server image base string resource followed by the item's image
        // name; the SOURCE strategy keeps the downloaded original in Glide's disk cache.
        Glide.with(activity).load(activity.getString(R.string.serverendimage)+productImages[position]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.productImage);
        holder.productNameView.setText(productNames[position]);

        // A price of "499", for example, is shown as "Rs. 499".
        holder.priceText = "Rs. " + prices[position];
        holder.priceView.setText(holder.priceText);
        holder.quantityView.setText(quantities[position]);

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never drops below one here: at "1" the click only logs. Otherwise the
                // value is decremented, e.g. "3" sends 2 to updateCart; a non-numeric quantity
                // makes parseInt throw NumberFormatException.
                if (quantities[position].equals("1")){
                    Log.d("minimumvalue","minumumvalue");
                }else{
                    int newQty = Integer.parseInt(quantities[position]) - 1;
                    updateCart(productIds[position], newQty);
                }


            }
        });

        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is checked before the request: "3" sends 4 to updateCart.
                int newQty = Integer.parseInt(quantities[position]) + 1;
                updateCart(productIds[position], newQty);
            }
        });

        holder.giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Giftactivity with this item's product id; overridePendingTransition(0, 0)
                // turns off the switch animation.
                Intent intent = new Intent(activity, Giftactivity.class);
                intent.putExtra("product_id", productIds[position]);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });

        // A gift id of "0" hides the gift icon; any other value shows it.
        if (giftIds[position].equals("0")) {
            holder.giftIcon.setVisibility(View.GONE);
        } else {
            holder.giftIcon.setVisibility(View.VISIBLE);
        }

        // An empty discount price hides the saving and offer views. Otherwise, price "999",
        // percentage "20" and offer "799" show "Save 20" and "Rs. 799" beside "Rs. 999" struck
        // through.
        if (discountPrices[position].equals("")) {
            holder.percentageView.setVisibility(View.GONE);
            holder.offerPriceView.setVisibility(View.GONE);
        } else {
            holder.percentageView.setVisibility(View.VISIBLE);
            holder.offerPriceView.setVisibility(View.VISIBLE);
            holder.discountText = "Save " + discountPercentages[position];
            holder.percentageView.setText(holder.discountText);
            holder.offerPriceText = "Rs. " + offerPrices[position];
            holder.offerPriceView.setText(holder.offerPriceText);

            // OR-ing adds strike-through while keeping the paint flags the TextView already had.
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time: "1" means bookmarked, so the click removes the
                // bookmark, and any other value adds one. The icon is not changed here; it is set
                // from the flag when the row is drawn.
                if (bookmarkFlags[position].equals("1")) {
                    removeBookmark(productIds[position]);
                } else {
                    addBookmark(productIds[position]);
                }
            }
        });

        // Flagged items get the _h drawable, all others the _n drawable.
        if (bookmarkFlags[position].equals("1")) {
            holder.bookmarkIcon.setImageResource(R.drawable.btn_add_to_wishlist_h);
        } else {
            holder.bookmarkIcon.setImageResource(R.drawable.btn_add_to_wishlist_n);
        }

        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal request carries the item's current quantity string along with its
                // product id.
                removeFromCart(productIds[position], quantities[position]);
            }
        });

        // The international banner takes precedence over the featured one
        if (featuredFlags[position].equals("1") && internationalFlags[position].equals("1") || internationalFlags[position].equals("1")) {
            // The condition reduces to the international flag alone: "1" there shows the
            // international banner whatever the featured flag holds, featured "1" with
            // international "0" falls to the featured branch, and neither flag hides the badge.
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setImageResource(R.drawable.bnr_international);
        } else if (featuredFlags[position].equals("1")) {
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setImageResource(R.drawable.bnr_featured);
        } else {
            holder.badgeImage.setVisibility(View.GONE);
        }
        return rowView;
    }

    /**
     * Binds the row's child views into the holder by id; each id must exist in the cartitem
     * layout, or findViewById returns null and the first setText or listener call in getView
     * throws NullPointerException.
     */
    private void initViews(CartItemHolder holder, View rowView) {
        holder.productImage = (ImageView) rowView.findViewById(R.id.image);
        holder.productNameView = (TextView) rowView.findViewById(R.id.product);
        holder.priceView = (TextView) rowView.findViewById(R.id.price);
        holder.percentageView = (TextView) rowView.findViewById(R.id.percentage);
        holder.offerPriceView = (TextView) rowView.findViewById(R.id.offerprice);
        holder.giftIcon = (ImageView) rowView.findViewById(R.id.gift);
        holder.itemLayout = (LinearLayout) rowView.findViewById(R.id.item);
        holder.bookmarkIcon = (ImageView) rowView.findViewById(R.id.cart);
        holder.removeIcon = (ImageView) rowView.findViewById(R.id.remove);
        holder.plusButton = (ImageView) rowView.findViewById(R.id.imageView16);
        holder.minusButton = (ImageView) rowView.findViewById(R.id.imageView14);
        holder.quantityView = (TextView) rowView.findViewById(R.id.textView23);
        holder.badgeImage = (ImageView) rowView.findViewById(R.id.imageView2);
    }

    /**
     * Adds the product to the customer's bookmarks; on SUCCESS it toasts the server message and
     * reloads the page, on any other status it toasts the server message, and on a network error
     * it toasts a fixed text.
     */
    private void addBookmark(final String productId) {
        final CartItemHolder holder = this.holder;
        holder.progressDialog = new ProgressDialog(activity);
        holder.progressDialog.setMessage("Please wait...");
        // The dialog cannot be cancelled by back or outside touch, so only the callbacks below can
        // dismiss it, and every callback path does.
        holder.progressDialog.setCancelable(false);
        holder.progressDialog.setCanceledOnTouchOutside(false);
        holder.progressDialog.show();
        // The customer id comes from the "login" preferences and is null when absent;
        // JSONObject.put with a null value removes the key, so the body then carries no
        // customer_id.
        SharedPreferences mPrefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);

        final String custid = mPrefs.getString("cust_id", null);
        // Basic authorization is built from two string resources joined by a colon and Base64
        // encoded; NO_WRAP keeps line breaks out of the header value.
        final String auth = "Basic " + Base64.encodeToString((activity.getString(R.string.username) + ":" + activity.getString(R.string.pass)).getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id",custid);
            jsonObject.put("product_id", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every request here shares the tag "test", so cancelling that tag through
        // AndroidNetworking would cancel whichever of them is in flight.
        AndroidNetworking.post(activity.getString(R.string.serverendpoint)+"add_bookmark_api.php").setTag("test").addHeaders("Authorization", auth).addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Dismissing before the toast clears the blocking dialog, which the user cannot
                // dismiss on their own.
                holder.progressDialog.dismiss();
                Toast.makeText(activity.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Status and message are read with optString, so a missing "sTATUS" yields an
                // empty string and counts as failure, and a missing "mSG" toasts empty text.
                if (response.optString("sTATUS").equals("SUCCESS")) {
                    Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                    ((Cartpage) activity).reload();
                } else {
                    Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                }
                // Runs after both branches, so the dialog closes once the reload has been
                // requested on success.
                holder.progressDialog.dismiss();
            }
        });
    }
    /**
     * Sends the new absolute quantity, not a change; on SUCCESS it only reloads without a toast,
     * on any other status it toasts the server message.
     */
    private void updateCart(final String productId, final int newQty) {
        final CartItemHolder holder = this.holder;
        holder.progressDialog = new ProgressDialog(activity);
        holder.progressDialog.setMessage("Please wait...");
        holder.progressDialog.setCancelable(false);
        holder.progressDialog.setCanceledOnTouchOutside(false);
        holder.progressDialog.show();
        SharedPreferences mPrefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);

        final String custid = mPrefs.getString("cust_id", null);
        final String auth = "Basic " + Base64.encodeToString((activity.getString(R.string.username) + ":" + activity.getString(R.string.pass)).getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id",custid);
            jsonObject.put("product_id", productId);
            // The int goes into the body as text, e.g. 4 becomes "4", matching the string form the
            // quantities array holds.
            jsonObject.put("quantity", String.valueOf(newQty));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(activity.getString(R.string.serverendpoint)+"update_cart_api.php").setTag("test").addHeaders("Authorization", auth).addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                holder.progressDialog.dismiss();
                Toast.makeText(activity.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response.optString("sTATUS").equals("SUCCESS")) {
                    ((Cartpage) activity).reload();
                } else {
                    Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                }
                holder.progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts to remove_cart.php with the quantity string exactly as held for the row; success
     * toasts the server message and reloads, like addBookmark.
     */
    private void removeFromCart(final String productId, final String quantity) {
        final CartItemHolder holder = this.holder;
        holder.progressDialog = new ProgressDialog(activity);
        holder.progressDialog.setMessage("Please wait...");
        holder.progressDialog.setCancelable(false);
        holder.progressDialog.setCanceledOnTouchOutside(false);
        holder.progressDialog.show();
        SharedPreferences mPrefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);

        final String custid = mPrefs.getString("cust_id", null);
        final String auth = "Basic " + Base64.encodeToString((activity.getString(R.string.username) + ":" + activity.getString(R.string.pass)).getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id",custid);
            jsonObject.put("product_id", productId);
            jsonObject.put("quantity",quantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(activity.getString(R.string.serverendpoint)+"remove_cart.php").setTag("test").addHeaders("Authorization", auth).addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                holder.progressDialog.dismiss();
                Toast.makeText(activity.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response.optString("sTATUS").equals("SUCCESS")) {
                    Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                    ((Cartpage) activity).reload();
                } else {
                    Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                }
                holder.progressDialog.dismiss();
            }
        });
    }
    /**
     * Mirrors addBookmark against remove_bookmark_api.php, with only customer and product ids in
     * the body.
     */
    private void removeBookmark(final String productId) {
        final CartItemHolder holder = this.holder;
        holder.progressDialog = new ProgressDialog(activity);
        holder.progressDialog.setMessage("Please wait...");
        holder.progressDialog.setCancelable(false);
        holder.progressDialog.setCanceledOnTouchOutside(false);
        holder.progressDialog.show();
        SharedPreferences mPrefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);

        final String custid = mPrefs.getString("cust_id", null);
        final String auth = "Basic " + Base64.encodeToString((activity.getString(R.string.username) + ":" + activity.getString(R.string.pass)).getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id",custid);
            jsonObject.put("product_id", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(activity.getString(R.string.serverendpoint)+"remove_bookmark_api.php").setTag("test").addHeaders("Authorization", auth).addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                holder.progressDialog.dismiss();
                Toast.makeText(activity.getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response.optString("sTATUS").equals("SUCCESS")) {
                    Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                    ((Cartpage) activity).reload();
                } else {
                    Toast.makeText(activity.getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                }
                holder.progressDialog.dismiss();
            }
        });
    }
}
