/*
 * Turns a top-level JSON array into two static parallel arrays of titles and messages, for callers
 * to read after parseNotifications. Missing keys give "". On invalid input the exception is
 * printed and the earlier arrays remain.
 */
package in.jbl.store.notification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser {

    public static String[] titles, messages;


    private JSONArray notificationArray = null;
    private String json;

    public NotificationParser(String json) {
        this.json = json;
    }

    public void parseNotifications() {
        try {
            // Expects the whole text to be a JSON array, unlike AddressParser, which reads an
            // array inside an object.
            notificationArray = new JSONArray(json);
            titles = new String[notificationArray.length()];
            messages= new String[notificationArray.length()];

            for(int i = 0; i < notificationArray.length(); i++){
                JSONObject jo = notificationArray.getJSONObject(i);
                titles[i] = jo.optString("title");
                // The message is read from the "msg" key.
                messages[i] = jo.optString("msg");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
