/*
 * Parses the "other_address_list" array of a JSON object into eight static parallel arrays, one
 * entry per address at the same index, which callers read after parseAddresses. Because the arrays
 * are static, each parse replaces them for every reader. Missing fields become "" through
 * optString. If the text is not valid JSON or lacks the key, the exception is printed and the
 * arrays keep their earlier contents, or stay null if nothing was parsed before.
 */
package in.jbl.store.address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressParser {

    /**
     * Shared by all instances, and all eight are sized together. Index i in each one describes the
     * same address.
     */
    public static String[] shippingIds, names, addresses, landmarks, cities, states, pincodes, phones;



    private JSONArray addressArray = null;
    private String json;

    public AddressParser(String json) {
        this.json = json;
    }

    /**
     * Arrays are allocated before the loop, so a JSONException on element i leaves index i onward
     * null while earlier entries hold data.
     */
    protected void parseAddresses() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            addressArray = jsonObject.getJSONArray("other_address_list");
            shippingIds = new String[addressArray.length()];
            names= new String[addressArray.length()];
            addresses= new String[addressArray.length()];
            landmarks= new String[addressArray.length()];
            cities= new String[addressArray.length()];
            states= new String[addressArray.length()];
            pincodes= new String[addressArray.length()];
            phones= new String[addressArray.length()];


            // Example: a list of two objects gives eight arrays of length 2. An object with no
            // "landmark" stores "" at its index.
            for(int i = 0; i < addressArray.length(); i++){
                JSONObject jo = addressArray.getJSONObject(i);
                shippingIds[i] = jo.optString("shipping_address_id");
                names[i] = jo.optString("name");
                addresses[i] = jo.optString("address");
                landmarks[i] = jo.optString("landmark");
                cities[i] = jo.optString("city");
                states[i] = jo.optString("state");
                pincodes[i] = jo.optString("pincode");
                phones[i] = jo.optString("phone_number");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
