/*
 * Provides the shared set-up and helpers every screen test builds on. Before each test the backend
 * server is started and reset to its seed data. Other helpers sign a customer in through
 * preferences, start activities, and run a polling wait that advances the main looper while server
 * replies arrive on other threads. The click, toast and started-intent helpers all idle the
 * looper, so queued UI work runs before assertions. A second group reads the server's stored
 * records (customer, cart, bookmarks, addresses) into plain Java collections, so tests can compare
 * what a screen shows with what the server holds.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up of the screen tests: the stand-in server from its seed, and waits on the main looper. */
public abstract class AppTestBase {
    /** The seed's verified demo customer and the one still waiting for its OTP. */
    protected static final String DEMO = "1";
    protected static final String PENDING = "2";

    @Before
    public void startServer() {
        // start runs before every test; reset then returns the store to its seed records, so each
        // test begins from the same data whatever earlier tests wrote.
        BackendServer.start();
        BackendServer.reset();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs a customer in the way the app records it. */
    protected static void signIn(String customerId) {
        // Only "cust_id" is written; a screen that reads another key, such as "cust", needs the
        // test to add it.
        login().edit().putString("cust_id", customerId).commit();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() carries the activity through create, start and resume, so the returned activity
        // has already run onCreate and issued any request it makes when it opens.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while server calls finish on their threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // The 15-second deadline uses the wall clock, because server calls run on real threads
        // that the paused looper does not control.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle() runs every task already queued on the main looper, including callbacks posted
            // by finished server calls, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Once the deadline passes, the test fails with "timed out waiting" instead of looping
            // forever.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The short sleep gives worker threads time to post their results between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next toast and returns its text. */
    protected static String toast() {
        // This waits for any toast, so a toast left over from an earlier step is returned at once;
        // toastAfterReset clears the old one first for that reason.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the action and returns the toast that follows it. */
    protected static String toastAfterReset(Runnable action) {
        // Clearing first guarantees the returned toast was raised by the action itself.
        ShadowToast.reset();
        action.run();
        return toast();
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected static Intent next(Activity activity) {
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so each call yields
        // the following started activity; the one-element array carries the value out of the
        // lambda.
        waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static SharedPreferences login() {
        return context().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    protected static void assertOpens(Class<?> type, Intent intent) {
        // Only the component's class name is compared, not extras or flags.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The drawable resource an ImageView shows. */
    protected static int drawableOf(View image) {
        // getCreatedFromResId returns the resource id the drawable was loaded from, which lets
        // tests compare images by resource.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The screen's list (R.id.list). */
    protected static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /** A row built by the list's own adapter, with the listeners the adapter sets on it. */
    protected static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter build a fresh row on every call, so the
        // listeners set in getView are attached and the row can be clicked without a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    /** The product ids a horizontal product row shows, read from its item views. */
    protected static List<String> rowIds(AdapterView<?> row) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < row.getAdapter().getCount(); i++) {
            // Each item view is built fresh and must contain an R.id.id TextView holding the
            // product id.
            View item = row.getAdapter().getView(i, null, (ViewGroup) row);
            ids.add(((TextView) item.findViewById(R.id.id)).getText().toString());
        }
        return ids;
    }

    /** The home screen once its featured row has loaded. */
    protected static Searchpage home() {
        Searchpage page = start(Searchpage.class);
        AdapterView<?> featured = page.findViewById(R.id.list);
        waitFor(() -> featured.getAdapter() != null);
        return page;
    }

    // ---- The stand-in server's state, read from its records ----------------------------------

    protected static JSONObject customer(String id) {
        return BackendServer.store().customer(id);
    }

    /** The customer's cart: product id → quantity, in the server's order. */
    protected static Map<String, Integer> cart(String customerId) {
        // LinkedHashMap keeps the server's line order, and a repeated product id would overwrite
        // the earlier quantity. Quantities are stored as strings, so a non-numeric one throws
        // NumberFormatException.
        Map<String, Integer> cart = new LinkedHashMap<>();
        for (JSONObject line : records(customer(customerId).optJSONArray("cart"))) {
            cart.put(line.optString("product_id"), Integer.parseInt(line.optString("quantity")));
        }
        return cart;
    }

    /** The product ids the customer bookmarked, in the server's order. */
    protected static List<String> bookmarks(String customerId) {
        // optJSONArray returns null when the key is missing, and length() then throws, so the
        // customer record must contain a bookmarks array.
        JSONArray ids = customer(customerId).optJSONArray("bookmarks");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) out.add(ids.optString(i));
        return out;
    }

    protected static List<JSONObject> addresses(String customerId) {
        return records(customer(customerId).optJSONArray("addresses"));
    }

    private static List<JSONObject> records(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        // optJSONObject yields null for an entry that is not an object, and that null is kept in
        // the list.
        for (int i = 0; i < array.length(); i++) out.add(array.optJSONObject(i));
        return out;
    }

    /** Picks a spinner entry and lets its listener run. */
    protected static void choose(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Idling after setSelection lets the spinner's selection listener run before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with a clear message when the id is not in the layout, instead of a
        // NullPointerException.
        assertTrue("no view to click", view != null);
        view.performClick();
        // Idling after the click runs any work the click handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
