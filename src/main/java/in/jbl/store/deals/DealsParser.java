/*
 * Parses the offers product list JSON into thirteen parallel static arrays, one per product field,
 * which Dealslist passes straight to DealsAdapter. Index n in every array refers to the n-th
 * element of offers_product_list.
 */
package in.jbl.store.deals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsParser {
    private String json;
    private JSONArray productArray = null;

    public static String[] productIds;
    public static String[] productNames;
    public static String[] reviews;
    public static String[] rates;
    public static String[] prices;
    public static String[] imageLists;
    public static String[] giftIds;
    public static String[] discountPrices;
    public static String[] discountPercentages;
    public static String[] offerPrices;
    public static String[] categoryNames;
    public static String[] featuredProducts;
    public static String[] interProducts;


    public DealsParser(String json) {
        this.json = json;
    }

    /**
     * All arrays are reallocated at the list length before the loop, so a successful parse
     * replaces every earlier result, and an empty list yields zero-length arrays. optString
     * returns an empty string for a missing key, which is the value DealsAdapter tests for
     * discount_price. On a JSONException, the trace is printed and the method returns normally.
     * The arrays then keep an earlier call's data, or hold null past an element that is not an
     * object.
     */
    protected void parseProducts() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            productArray = jsonObject.getJSONArray("offers_product_list");

            productIds = new String[productArray.length()];
            productNames = new String[productArray.length()];
            reviews = new String[productArray.length()];
            rates = new String[productArray.length()];
            prices = new String[productArray.length()];
            imageLists = new String[productArray.length()];
            giftIds = new String[productArray.length()];
            discountPrices = new String[productArray.length()];
            discountPercentages = new String[productArray.length()];
            offerPrices = new String[productArray.length()];
            categoryNames = new String[productArray.length()];
            featuredProducts = new String[productArray.length()];
            interProducts = new String[productArray.length()];

            for (int n = 0; n < productArray.length(); n++) {
                JSONObject productObject = productArray.getJSONObject(n);
                productIds[n] = productObject.optString("product_id");
                productNames[n] = productObject.optString("product_name");
                reviews[n] = productObject.optString("review");
                rates[n] = productObject.optString("rate");
                prices[n] = productObject.optString("price");
                imageLists[n] = productObject.optString("image_list");
                giftIds[n] = productObject.optString("gift_id");
                discountPrices[n] = productObject.optString("discount_price");
                discountPercentages[n] = productObject.optString("discount_percentage");
                offerPrices[n] = productObject.optString("offer_price");
                categoryNames[n] = productObject.optString("category_name");
                featuredProducts[n] = productObject.optString("featured_product");
                interProducts[n] = productObject.optString("inter_product");
            }
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }
}
