/*
 * Parses cart response text whose top level holds a "cart_list" array into fourteen public static
 * parallel arrays, where index i of each array holds one field of entry i. loadCart must run
 * before the arrays are read. Because the arrays are static, each call replaces them for every
 * reader of the class, not only for this instance.
 */
package in.jbl.store.cart;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartListParser {
    private String jsonText;
    /**
     * Holds the parsed list after loadCart; it stays null if parsing failed before the array was
     * read.
     */
    private JSONArray cartList = null;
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
    public static String[] bookmarkFlags;
    public static String[] quantities;
    public static String[] featuredFlags;
    public static String[] internationalFlags;

    public CartListParser(String jsonText) {
        this.jsonText = jsonText;
    }

    /**
     * Each field is read with optString, so a missing key becomes an empty string and a number
     * becomes its text, e.g. quantity 2 gives "2". Invalid text or a missing "cart_list" prints
     * the exception and leaves the arrays as they were, or null if never loaded. An element that
     * is not an object stops the loop after reallocation, leaving that slot and all later ones
     * null.
     */
    protected void loadCart() {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            cartList = jsonObject.getJSONArray("cart_list");
            // Every array is sized from the same length, which keeps them parallel by index.
            productIds = new String[cartList.length()];
            productNames = new String[cartList.length()];
            reviews = new String[cartList.length()];
            rates = new String[cartList.length()];
            prices = new String[cartList.length()];
            productImages = new String[cartList.length()];
            giftIds = new String[cartList.length()];
            discountPrices = new String[cartList.length()];
            discountPercentages = new String[cartList.length()];
            offerPrices = new String[cartList.length()];
            bookmarkFlags = new String[cartList.length()];
            quantities = new String[cartList.length()];
            featuredFlags = new String[cartList.length()];
            internationalFlags = new String[cartList.length()];
            for (int i = 0; i < cartList.length(); i++) {
                JSONObject jsonObj = cartList.getJSONObject(i);
                String productId = jsonObj.optString("product_id");
                String productName = jsonObj.optString("product_name");
                String review = jsonObj.optString("review");
                String rate = jsonObj.optString("rate");
                String price = jsonObj.optString("price");
                String productImage = jsonObj.optString("product_image");
                String giftId = jsonObj.optString("gift_id");
                String discountPrice = jsonObj.optString("discount_price");
                String discountPercentage = jsonObj.optString("discount_percentage");
                String offerPrice = jsonObj.optString("offer_price");
                String bookmarkFlag = jsonObj.optString("bookmark_flag");
                String quantity = jsonObj.optString("quantity");
                // The keys "featured_product" and "inter_product" feed the featured and
                // international flag arrays.
                String featuredFlag = jsonObj.optString("featured_product");
                String internationalFlag = jsonObj.optString("inter_product");
                productIds[i]=productId;
                productNames[i]=productName;
                reviews[i]=review;
                rates[i]=rate;
                prices[i]=price;
                productImages[i]=productImage;
                giftIds[i]=giftId;
                discountPrices[i]=discountPrice;
                discountPercentages[i]=discountPercentage;
                offerPrices[i]=offerPrice;
                bookmarkFlags[i]=bookmarkFlag;
                quantities[i]=quantity;
                featuredFlags[i]=featuredFlag;
                internationalFlags[i]=internationalFlag;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
