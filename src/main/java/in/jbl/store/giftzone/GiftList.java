/*
 * Turns a JSON reply whose gift_list array holds gift objects into five public static parallel
 * arrays, with one slot per gift. Callers construct it with the raw text, call parseGifts, then
 * read the static arrays. Those arrays are shared by every instance and replaced by each parse
 * that gets as far as gift_list.
 */
package in.jbl.store.giftzone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftList {

    private String json;
    private JSONArray giftArray = null;
    public static String[] names, images, descriptions, types,statuses;

    public GiftList(String json) {
        this.json = json;
    }

    /**
     * A missing field becomes an empty string through optString. If the text is not JSON or has no
     * gift_list, the exception is printed and the arrays keep their earlier contents, or stay null
     * before any parse.
     */
    protected void parseGifts() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(this.json);
            giftArray = jsonObject.getJSONArray("gift_list");

            names = new String[giftArray.length()];
            images = new String[giftArray.length()];
            descriptions = new String[giftArray.length()];
            types = new String[giftArray.length()];
            statuses = new String[giftArray.length()];

            // A non-object element makes getJSONObject throw midway, which leaves the new arrays
            // filled only up to that index.
            for (int i = 0; i < giftArray.length(); i++) {
                JSONObject jsonArrayChild = giftArray.getJSONObject(i);
                names[i] = jsonArrayChild.optString("gift_name");
                images[i] = jsonArrayChild.optString("gift_image");
                descriptions[i] = jsonArrayChild.optString("description");
                types[i] = jsonArrayChild.optString("gift_type");
                statuses[i] = jsonArrayChild.optString("gift_status");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
