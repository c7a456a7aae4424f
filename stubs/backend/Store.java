// Stand-in for the app's backend, written for this project: the server's in-memory state.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live state: the seed.json tree, changed in place by the endpoints. Records keep the seed's
 * keys, and every value is a string. Top-level tables: products, gifts, coupons, customers,
 * orders, claims, tickets, devices, states, dealers, notifications (plus settings, categories,
 * series, sizes). A customer record holds its own addresses, bookmarks (product ids), cart
 * ({product_id, quantity}), coupon (applied code) and recently_viewed (product ids, newest first).
 *
 * The server runs every request while holding this object's lock, and the read accessors
 * below take the same lock. Accessors return live records; lists are fresh copies.
 */
public final class Store {
    private JSONObject data = new JSONObject();
    private final Random random = new SecureRandom();

    synchronized void load(JSONObject seed) {
        data = seed;
    }

    // ---- Read accessors ---------------------------------------------------------------------

    public synchronized JSONObject settings() {
        return data.optJSONObject("settings");
    }

    /** Every record of a top-level table, e.g. all("products"), all("gifts"), all("devices"). */
    public synchronized List<JSONObject> all(String table) {
        return list(table(table));
    }

    public synchronized JSONObject customer(String id) {
        return find("customers", "customer_id", id);
    }

    public synchronized JSONObject customerByEmail(String email) {
        for (JSONObject c : all("customers")) {
            if (!email.isEmpty() && c.optString("email_id").equalsIgnoreCase(email)) return c;
        }
        return null;
    }

    public synchronized JSONObject product(String id) {
        return find("products", "product_id", id);
    }

    /** The customer's orders, oldest first. */
    public synchronized List<JSONObject> orders(String customerId) {
        return where("orders", "customer_id", customerId);
    }

    public synchronized JSONObject order(String orderUnId) {
        return find("orders", "order_un_id", orderUnId);
    }

    /** The customer's tickets, oldest first; each holds its replies. */
    public synchronized List<JSONObject> tickets(String customerId) {
        return where("tickets", "customer_id", customerId);
    }

    public synchronized JSONObject ticketByToken(String token) {
        return find("tickets", "token", token);
    }

    // ---- Helpers for the endpoints ------------------------------------------------------------

    JSONArray table(String name) {
        JSONArray a = data.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                data.put(name, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    JSONObject find(String table, String key, String value) {
        for (JSONObject o : list(table(table))) {
            if (!value.isEmpty() && o.optString(key).equals(value)) return o;
        }
        return null;
    }

    List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(table(table))) {
            if (o.optString(key).equals(value)) out.add(o);
        }
        return out;
    }

    /** One more than the largest numeric id under key in these records; never "21" (the guest id). */
    static String nextId(List<JSONObject> records, String key) {
        long max = 0;
        for (JSONObject o : records) {
            try {
                max = Math.max(max, Long.parseLong(o.optString(key)));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part
            }
        }
        return String.valueOf(max + 1 == 21 ? 22 : max + 1);
    }

    String otp() {
        return String.format("%04d", random.nextInt(10000));
    }

    /** A new ticket token, unique among the tickets. */
    String token() {
        String t;
        do {
            t = "tk" + Integer.toHexString(0x10000000 + random.nextInt(0x70000000));
        } while (find("tickets", "token", t) != null);
        return t;
    }

    /** All image paths the data names (products and gifts), which the server serves. */
    synchronized boolean namesImage(String path) {
        for (JSONObject p : all("products")) {
            if (strings(p.optJSONArray("image_list")).contains(path)) return true;
        }
        return find("gifts", "gift_image", path) != null;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }
}
