/*
 * Turns the order-detail JSON text into five parallel string arrays, one slot per entry of
 * data.purchse_details.item_lists. The arrays are static, so a caller runs parseItems and then
 * reads them from the class, and each successful parse replaces the previous set.
 */
package in.jbl.store.orderdetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderItemsParser {

    /**
     * Shared by every instance; they stay null until a parse gets as far as allocating them, and a
     * JSONException keeps whatever they already held.
     */
    public static String[] productIds, productNames, prices, productImages, quantities;
    private String json;
    private JSONArray items = null;

    public OrderItemsParser(String json) {
        this.json = json;
    }

    protected void parseItems() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject headData = jsonObject.optJSONObject("data");
            JSONObject itemDetails = headData.optJSONObject("purchse_details");
            items = itemDetails.optJSONArray("item_lists");

            productIds = new String[items.length()];
            productNames = new String[items.length()];
            prices = new String[items.length()];
            productImages = new String[items.length()];
            quantities = new String[items.length()];

            // optString returns an empty string for a missing key, so an item without qty still
            // fills every slot; getJSONObject throws if an entry is not an object.
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject1 = items.getJSONObject(i);
                productIds[i] = jsonObject1.optString("product_id");
                productNames[i] = jsonObject1.optString("product_name");
                prices[i] = jsonObject1.optString("price");
                productImages[i] = jsonObject1.optString("product_image");
                quantities[i] = jsonObject1.optString("qty");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
