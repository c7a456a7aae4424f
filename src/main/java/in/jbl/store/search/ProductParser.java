/*
 * Parses a JSON array of product objects into thirteen public static string arrays, one per field,
 * with each product's fields stored at the same index. The arrays are shared by every instance and
 * replaced on each parse, so callers must read them after parse returns and before another parse
 * runs.
 */
package in.jbl.store.search;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductParser {

    private String json;
    private JSONArray jsonArray = null;
    public static String[] productIds, rates, productNames, reviews, productImages, prices, giftIds,
            discountPrices, discountPercentages, offerPrices, categoryIds, featuredFlags, interFlags;

    public ProductParser(String json) {
        this.json = json;
    }

    /**
     * Array sizes follow the parsed array, so "[]" gives zero-length arrays. If the text is not a
     * JSON array, the exception is only printed and the arrays keep their earlier contents.
     */
    protected void parse() {
        try {
            jsonArray = new JSONArray(json);
            productIds = new String[jsonArray.length()];
            productNames = new String[jsonArray.length()];
            reviews = new String[jsonArray.length()];
            rates = new String[jsonArray.length()];
            prices = new String[jsonArray.length()];
            productImages = new String[jsonArray.length()];
            giftIds = new String[jsonArray.length()];
            discountPrices = new String[jsonArray.length()];
            discountPercentages = new String[jsonArray.length()];
            offerPrices = new String[jsonArray.length()];
            categoryIds = new String[jsonArray.length()];
            featuredFlags = new String[jsonArray.length()];
            interFlags = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                // optString returns an empty string for a missing key, so every slot gets a
                // string, and the adapter treats empty values as absent.
                productIds[i] = jsonobject.optString("product_id");
                productNames[i] = jsonobject.optString("product_name");
                reviews[i] = jsonobject.optString("review");
                rates[i] = jsonobject.optString("rate");
                prices[i] = jsonobject.optString("price");
                productImages[i] = jsonobject.optString("product_image");
                giftIds[i] = jsonobject.optString("gift_id");
                discountPrices[i] = jsonobject.optString("discount_price");
                discountPercentages[i] = jsonobject.optString("discount_percentage");
                offerPrices[i] = jsonobject.optString("offer_price");
                categoryIds[i] = jsonobject.optString("category_id");
                featuredFlags[i] = jsonobject.optString("featured_product");
                interFlags[i] = jsonobject.optString("inter_product");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
