/*
 * Parses a reply-list JSON response into two parallel static arrays, customer ids and reply texts,
 * indexed alike; callers read them after parseReplies returns.
 */
package in.jbl.store.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyListParser {
    private String json;
    private JSONArray replyArray = null;
    public static String[] messages;
    public static String[] customerIds;

    public ReplyListParser(String json) {
        this.json = json;
    }

    /**
     * Arrays are sized from reply_list and filled with optString, so a missing field becomes an
     * empty string. On invalid JSON or a missing key, the trace is printed and the static arrays
     * keep their earlier contents.
     */
    protected void parseReplies() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            replyArray = jsonObject.getJSONArray("reply_list");

            customerIds = new String[replyArray.length()];
            messages = new String[replyArray.length()];

            for (int i = 0; i < replyArray.length(); i++) {
                JSONObject replyObject = replyArray.getJSONObject(i);
                customerIds[i] = replyObject.optString("customer_id");
                messages[i] = replyObject.optString("qnanswr");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
