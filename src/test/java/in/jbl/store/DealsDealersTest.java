/*
 * Drives the deals list, the dealer locator and the notifications screen with Robolectric. Each
 * screen is reached by clicking a view on Accountpage and then starting the activity with the
 * intent that click produced. The tests share the store behind BackendServer, and two of them
 * rewrite its records before starting an activity so that the screen receives an empty result.
 * Lists fill asynchronously, so filledList and waitFor poll until an adapter with rows appears
 * before any row is read.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import backend.BackendServer;
import in.jbl.store.dealerpage.DealerList;
import in.jbl.store.deals.Dealslist;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deals and the dealer locator from Accountpage, and the notifications behind the bell. */
@RunWith(RobolectricTestRunner.class)
public class DealsDealersTest extends AppTestBase {

    /** Clicks a view of Accountpage and checks which screen it asks for. */
    private static Intent accountRow(int row, Class<?> expected) {
        Accountpage account = start(Accountpage.class);
        click(account, row);
        // The intent is returned so that a test can pass it straight to start, which launches the
        // screen with whatever extras Accountpage put into it.
        Intent intent = next(account);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Polls until R.id.list has an adapter with at least one row. An adapter with zero rows keeps
     * it waiting, so use it only where data is expected; the empty cases below read the list
     * directly instead.
     */
    private static ListView filledList(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Joins the adapter's items with ", " and no leading separator, so items A and B give "A, B"
     * and zero items give "". Items are appended through their string form, so a spinner of
     * strings compares directly to the expected text.
     */
    private static String items(Adapter adapter) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) items.append(i == 0 ? "" : ", ").append(adapter.getItem(i));
        return items.toString();
    }

    @Test
    public void dealsListShowsTheOffersAndOpensProductAndGift() {
        Dealslist deals = start(Dealslist.class, accountRow(R.id.deals, Dealslist.class));
        ListView list = filledList(deals);
        assertEquals(7, list.getAdapter().getCount());

        // Row 0 has a gift and row 1 does not, so both branches of the gift icon's visibility are
        // checked. The saving label on row 0 matches 1 - 4799/5999 ≈ 0.2000, shown as 20%.
        View row = row(list, 0);
        assertEquals("Roadline 6x9in Three-way Speaker RL-69T", text(row, R.id.product));
        assertEquals("Rs. 5999", text(row, R.id.price));
        assertEquals("Rs. 4799", text(row, R.id.offerprice));
        assertEquals("Save 20%", text(row, R.id.percentage));
        assertEquals("Speakers", text(row, R.id.type));
        assertEquals(View.VISIBLE, row.findViewById(R.id.gift).getVisibility());
        View noGift = row(list, 1);
        assertEquals("Concert 4in Coaxial Speaker CT-40C", text(noGift, R.id.product));
        assertEquals(View.GONE, noGift.findViewById(R.id.gift).getVisibility());

        // The item view opens the product page with the product's id and name as string extras.
        // The gift view on the same row opens the gift screen with only the id.
        row.findViewById(R.id.item).performClick();
        Intent product = next(deals);
        assertEquals(DetailPage.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("product_id"));
        assertEquals("Roadline 6x9in Three-way Speaker RL-69T", product.getStringExtra("product_name"));

        row.findViewById(R.id.gift).performClick();
        Intent gift = next(deals);
        assertEquals(Giftactivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("102", gift.getStringExtra("product_id"));
    }

    @Test
    public void dealsWithoutOffersSayNothingToShow() throws JSONException {
        // Blanking discount_price on every product leaves no product on offer, so Dealslist has
        // nothing to list and shows a toast instead.
        for (JSONObject product : BackendServer.store().all("products")) product.put("discount_price", "");
        Dealslist deals = start(Dealslist.class, accountRow(R.id.deals, Dealslist.class));
        assertEquals("Nothing to show", toast());
        ListView list = deals.findViewById(R.id.list);
        // Either outcome is accepted: the activity may never set an adapter, or it may set an
        // empty one.
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
    }

    @Test
    public void dealerLocatorListsTheDealersOfTheChosenCity() {
        DealerSpinner form = start(DealerSpinner.class, accountRow(R.id.dealers, DealerSpinner.class));
        Spinner states = form.findViewById(R.id.spinner3);
        Spinner cities = form.findViewById(R.id.spinner4);
        // The city adapter appears asynchronously, so the test waits for it before reading either
        // spinner.
        waitFor(() -> cities.getAdapter() != null);
        assertEquals("Maharashtra, Karnataka", items(states.getAdapter()));
        assertEquals("Pune, Mumbai", items(cities.getAdapter()));

        // Selecting the second state reloads the cities. The wait compares the whole joined list,
        // so it passes only once that state's cities have replaced the previous ones.
        states.setSelection(1);
        waitFor(() -> items(cities.getAdapter()).equals("Bengaluru, Mysuru"));
        cities.setSelection(1);
        // Idling the main looper delivers the city selection's callback before submit reads it.
        shadowOf(Looper.getMainLooper()).idle();

        click(form, R.id.submit);
        Intent intent = next(form);
        assertEquals(DealerList.class.getName(), intent.getComponent().getClassName());
        // Submit sends string ids rather than the displayed names: the second state and the second
        // city become "2" and "4".
        assertEquals("2", intent.getStringExtra("state"));
        assertEquals("4", intent.getStringExtra("city"));

        // Starts the returned intent as DealerList, which loads the dealers for those ids; exactly
        // one dealer is expected for the chosen city.
        DealerList dealers = start(DealerList.class, intent);
        ListView list = filledList(dealers);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Palace Road Car Care", text(row, R.id.textView8));
        assertEquals("Manoj Gowda", text(row, R.id.textView9));
        assertEquals("9845009900", text(row, R.id.textView18));
        assertEquals("palaceroad@dealers.example", text(row, R.id.textView19));
        assertEquals("18 Sayyaji Rao Road, Mysuru 570001", text(row, R.id.textView20));
    }

    @Test
    public void bellShowsTheCustomersNotifications() {
        // Signs in as DEMO so that the page has a customer with notifications in the store; the
        // bell is R.id.imageView3 on Accountpage.
        signIn(DEMO);
        Notificationpage page = start(Notificationpage.class, accountRow(R.id.imageView3, Notificationpage.class));
        ListView list = filledList(page);
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Your order has shipped", text(first, R.id.title));
        assertEquals("Order ORD-1002 is on its way with Swift Couriers.", text(first, R.id.message));
        assertEquals("New arrivals", text(row(list, 2), R.id.title));
        assertEquals(View.VISIBLE, list.getVisibility());
        // With rows present, the list is shown and the empty view is hidden; the next test checks
        // the reverse.
        assertEquals(View.GONE, page.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void noNotificationsShowTheEmptyView() throws JSONException {
        signIn(DEMO);
        // Readdress every notification to someone else.
        for (JSONObject note : BackendServer.store().all("notifications")) note.put("customer_id", "99");
        Notificationpage page = start(Notificationpage.class, accountRow(R.id.imageView3, Notificationpage.class));
        View empty = page.findViewById(R.id.empty);
        // The empty view turns visible asynchronously. The test waits for it rather than for list
        // rows, which never arrive here.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.list).getVisibility());
    }
}
