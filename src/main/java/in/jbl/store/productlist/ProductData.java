/*
 * Turns a JSON array of product objects into twelve parallel static string arrays, with one slot
 * per product, which the list screen then hands to the adapter. parseProducts must run before the
 * arrays are read. The arrays are shared statics, so each call replaces what every reader sees,
 * whichever instance made the call.
 */
package in.jbl.store.productlist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductData {
    /**
     * Index i in each array is product i of the last successfully started parse.
     */
    public static   String[] productIds,productNames,reviews,rates,prices,productImages,giftIds,discountPrices,discountPercentages;
    public static String[] offerPrices, featuredFlags, internationalFlags;
    private JSONArray productArray = null;
    private String jsonText;
    public ProductData(String jsonText) {
        this.jsonText = jsonText;
    }
    protected void parseProducts() {
        try {
            productArray = new JSONArray(jsonText);
            // All arrays are sized from the same length before filling, so they stay equal in
            // length. An input of [] yields twelve zero-length arrays and therefore an empty list.
            productIds = new String[productArray.length()];
            productNames = new String[productArray.length()];
            reviews = new String[productArray.length()];
            rates = new String[productArray.length()];
            prices = new String[productArray.length()];
            productImages = new String[productArray.length()];
            giftIds = new String[productArray.length()];
            discountPrices = new String[productArray.length()];
            discountPercentages = new String[productArray.length()];
            offerPrices = new String[productArray.length()];
            featuredFlags = new String[productArray.length()];
            internationalFlags = new String[productArray.length()];
            for (int i = 0; i < productArray.length(); i++) {
                JSONObject json = productArray.getJSONObject(i);
                // optString returns an empty string for a missing key, so a parsed slot is never
                // null, and the adapter's equals checks on flags and discount can run on it.
                productIds[i] = json.optString("product_id");
                productNames[i] = json.optString("product_name");
                reviews[i] = json.optString("review");
                rates[i] = json.optString("rate");
                prices[i] = json.optString("price");
                productImages[i] = json.optString("product_image");
                giftIds[i] = json.optString("gift_id");
                discountPrices[i] = json.optString("discount_price");
                discountPercentages[i] = json.optString("discount_percentage");
                offerPrices[i] = json.optString("offer_price");
                featuredFlags[i] = json.optString("featured_product");
                internationalFlags[i] = json.optString("inter_product");
            }
        } catch (JSONException e) {
            // Text that is not a JSON array fails before any allocation, so the previous arrays
            // stay in place. A non-object element fails after reallocation, which leaves that slot
            // and every later slot null.
            e.printStackTrace();
        }
    }
}
