/*
 * Turns a dealer-list JSON response into five parallel static arrays, one per field, so that index
 * i in every array describes the same dealer.
 */
package in.jbl.store.dealerpage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerListParser {
    private String json;
    private JSONArray dealerArray = null;

    public static String[] companyNames;
    public static String[] contactPersons;
    public static String[] mobileNumbers;
    public static String[] emails;
    public static String[] addresses;

    public DealerListParser(String json) {
        this.json = json;
    }

    /**
     * Every array is sized from dealer_list before filling, and optString gives an empty string
     * for a missing field. On a JSONException, the trace is printed and nothing is thrown. The
     * arrays then keep values from an earlier parse, or are partly filled if an element is not an
     * object.
     */
    protected void parseDealers() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            dealerArray = jsonObject.getJSONArray("dealer_list");

            companyNames = new String[dealerArray.length()];
            contactPersons = new String[dealerArray.length()];
            mobileNumbers = new String[dealerArray.length()];
            emails = new String[dealerArray.length()];
            addresses = new String[dealerArray.length()];

            for (int i = 0; i < dealerArray.length(); i++) {
                JSONObject dealerObj = dealerArray.getJSONObject(i);
                companyNames[i] = dealerObj.optString("company_name");
                contactPersons[i] = dealerObj.optString("contact_person_name");
                mobileNumbers[i] = dealerObj.optString("mobile_no");
                emails[i] = dealerObj.optString("email_id");
                addresses[i] = dealerObj.optString("address");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
