/*
 * Turns the wishlist response text into parallel string arrays, one entry per bookmark. The caller
 * constructs the parser with the response, calls parseBookmarks, and then reads the public static
 * arrays, which keep their contents until the next successful parse replaces them.
 */
package in.jbl.store.wishlist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishlistParser {
    private String json;
    private JSONArray bookmarkArray = null;
    /**
     * These static arrays are shared by every parser instance, and each successful parse replaces
     * them with new arrays of the same length.
     */
    public static String[] productIds;
    public static String[] productNames;
    public static String[] reviews;
    public static String[] rates;
    public static String[] prices;
    public static String[] productImages;
    public static String[] giftIds;
    public static String[] discountPrices;
    public static String[] discountPercentages;
    public static String[] offerPrices;
    public static String[] featuredFlags;
    public static String[] internationalFlags;

    public WishlistParser(String response) {
        json = response;
    }
    protected void parseBookmarks() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONArray throws if "bookmark_list" is missing or is not an array, before any
            // array is replaced, so the arrays keep the previous parse's contents, or null if
            // there was none.
            bookmarkArray = jsonObject.getJSONArray( "bookmark_list");
            productIds = new String[bookmarkArray.length()];
            productNames = new String[bookmarkArray.length()];
            reviews = new String[bookmarkArray.length()];
            rates = new String[bookmarkArray.length()];
            prices = new String[bookmarkArray.length()];
            productImages = new String[bookmarkArray.length()];
            giftIds = new String[bookmarkArray.length()];
            discountPrices = new String[bookmarkArray.length()];
            discountPercentages = new String[bookmarkArray.length()];
            offerPrices = new String[bookmarkArray.length()];
            featuredFlags = new String[bookmarkArray.length()];
            internationalFlags = new String[bookmarkArray.length()];
            for (int i = 0; i < bookmarkArray.length(); i++) {
                JSONObject object = bookmarkArray.getJSONObject(i);
                // optString returns an empty string for a missing key, so the adapter's
                // comparisons with "0", "1" and "" never meet a null from a present element.
                productIds[i] = object.optString("product_id");
                productNames[i] = object.optString("product_name");
                reviews[i] = object.optString("review");
                rates[i] = object.optString("rate");
                prices[i] = object.optString("price");
                productImages[i] = object.optString("product_image");
                giftIds[i] = object.optString("gift_id");
                discountPrices[i] = object.optString("discount_price");
                discountPercentages[i] = object.optString("discount_percentage");
                offerPrices[i] = object.optString("offer_price");
                featuredFlags[i] = object.optString("featured_product");
                internationalFlags[i] = object.optString("inter_product");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
