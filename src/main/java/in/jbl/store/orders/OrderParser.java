/*
 * Turns a JSON response into six parallel string arrays, one entry per element of its "data"
 * array. The arrays are static fields, so the caller reads them after parseOrders returns, and
 * each parse replaces the arrays from the previous one.
 */
package in.jbl.store.orders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser {

    private JSONArray ordersArray = null;
    public static String[] orderIds,orderUnIds,pcounts,statuses,dates,amounts;

    private String json;

    public OrderParser(String json) {
        this.json = json;
    }

    protected void parseOrders() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ordersArray = jsonObject.getJSONArray("data");


            // All six arrays share the length of "data", so an empty "data" array gives six empty
            // arrays.
            orderIds = new String[ordersArray.length()];
            pcounts = new String[ordersArray.length()];
            dates = new String[ordersArray.length()];
            amounts = new String[ordersArray.length()];
            statuses = new String[ordersArray.length()];
            orderUnIds = new String[ordersArray.length()];

            for (int i = 0; i < ordersArray.length(); i++) {
                JSONObject jsonobject = ordersArray.getJSONObject(i);
                // optString yields an empty string for a missing key rather than throwing.
                orderIds[i] = jsonobject.optString("order_id");
                pcounts[i] = jsonobject.optString("pcount");
                dates[i] = jsonobject.optString("date");
                amounts[i] = jsonobject.optString("amount");
                statuses[i] = jsonobject.optString("status");
                orderUnIds[i] = jsonobject.optString("order_un_id");



            }
        } catch (JSONException e) {
            // The error is only printed. If the root or its "data" array fails to parse, no array
            // is reassigned.
            e.printStackTrace();
        }
    }
}
