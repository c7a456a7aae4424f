/*
 * Checks the catalogue screens against the server's product records: the home screen's three
 * horizontal rows, the category shortcuts that open a product list, the chained spinner search
 * form, and the free-text search box. Expected orders are written from the seed data or read back
 * from the server. The sort bar is checked by re-sorting the shown ids with comparators on the
 * server's price and name fields. Spinner picks go through select, which waits until the label
 * appears in the adapter, because each spinner's entries depend on the pick before it.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import backend.BackendServer;

import in.jbl.store.productlist.Productlist;
import in.jbl.store.search.Search;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home rows, the category shortcuts, the search form and the free-text search. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends AppTestBase {

    @Test
    public void homeRowsComeFromTheServerAndATapOpensThatProduct() {
        signIn(DEMO);
        Searchpage page = home();
        AdapterView<?> featured = page.findViewById(R.id.list);
        AdapterView<?> recent = page.findViewById(R.id.recently);
        AdapterView<?> newly = page.findViewById(R.id.newly);
        // Featured reversed from server order, recent as the demo's list, newly added by date.
        assertEquals(Arrays.asList("118", "116", "110", "108", "105", "103", "101"), rowIds(featured));
        assertEquals(Arrays.asList("108", "103", "101"), rowIds(recent));
        assertEquals(Arrays.asList("120", "117", "113", "119", "109", "112"), rowIds(newly));
        // Position 1 of the featured row is product 116 in the order asserted above; its view
        // shows the name and the price with an "Rs. " prefix.
        View item = featured.getAdapter().getView(1, null, featured);
        assertEquals("Bass Remote Knob", text(item, R.id.name));
        assertEquals("Rs. 999", text(item, R.id.price));

        for (AdapterView<?> row : Arrays.asList(featured, recent, newly)) {
            // The id is read before the click, so the expected product is the one at position 1 of
            // this row.
            String id = rowIds(row).get(1);
            // A null view and id 0 are enough here; the row's listener works from position 1
            // alone.
            row.performItemClick(null, 1, 0);
            // next(page) takes each opened intent in turn, so the clicks on the three rows do not
            // mix.
            Intent opened = next(page);
            assertEquals(DetailPage.class.getName(), opened.getComponent().getClassName());
            JSONObject product = BackendServer.store().product(id);
            assertEquals(id, opened.getStringExtra("product_id"));
            assertEquals(product.optString("product_name"), opened.getStringExtra("product_name"));
            assertEquals(product.optString("price"), opened.getStringExtra("price"));
            // The image extra is the first entry of the product's image_list.
            assertEquals(product.optJSONArray("image_list").optString(0), opened.getStringExtra("product_image"));
        }
    }

    @Test
    public void categoryShortcutListsItsProductsUnderItsTitleAndSorts() {
        Searchpage page = home();
        click(page, R.id.speaker);
        Intent intent = next(page);
        assertEquals(Productlist.class.getName(), intent.getComponent().getClassName());
        Productlist list = start(Productlist.class, intent);
        ListView products = list.findViewById(R.id.list);
        // Productlist loads its products asynchronously, and the adapter stays null until the
        // reply arrives.
        waitFor(() -> products.getAdapter() != null);
        assertEquals("SPEAKERS", text(list, R.id.title));
        // The adapter's items are product id strings, which is what ids() relies on.
        assertEquals(Arrays.asList("101", "102", "103", "104"), ids(products));
        // A product on offer shows its offer price and saving.
        View row = row(products, 1);
        assertEquals("Roadline 6x9in Three-way Speaker RL-69T", text(row, R.id.product));
        assertEquals("Rs. 4799", text(row, R.id.offerprice));
        assertEquals("Save 20%", text(row, R.id.percentage));
        assertSortBarSorts(list, products);
    }

    @Test
    public void emptyCategoryToastsNoItemToShow() {
        // Removing category_id from every product of category 4, directly in the server store,
        // leaves the "others" category empty without touching other categories.
        for (JSONObject product : BackendServer.store().all("products")) {
            if (product.optString("category_id").equals("4")) product.remove("category_id");
        }
        Searchpage page = home();
        click(page, R.id.others);
        Productlist list = start(Productlist.class, next(page));
        assertEquals("No item to show", toast());
        assertEquals("OTHERS", text(list, R.id.title));
        ListView products = list.findViewById(R.id.list);
        // With no products the adapter is never set, so it stays null rather than becoming an
        // empty adapter.
        assertNull(products.getAdapter());
        // A sort tap then shows the empty list.
        click(list, R.id.textView2);
        // After the sort tap an adapter exists, with zero rows.
        assertEquals(0, products.getAdapter().getCount());
    }

    @Test
    public void searchFormFindsTheSpeakersOfThePickedSeries() {
        Searchpage page = openSearchForm();
        // Each select waits for its label, because the next spinner's entries are filled only
        // after the previous pick.
        select(page, R.id.spinner, "Speakers");
        select(page, R.id.spinner2, "Search by Series");
        select(page, R.id.spinner3, "Concert");
        click(page, R.id.submit);
        Intent intent = next(page);
        // The form passes its choice as the "value" extra, and the test pins it to "2".
        assertEquals("2", intent.getStringExtra("value"));
        Search search = start(Search.class, intent);
        assertEquals("SEARCH", text(search, R.id.title));
        // In the seed only products 103 and 104 match this series.
        assertEquals(Arrays.asList("103", "104"), results(search));
    }

    @Test
    public void searchFormOtherCategoryPaths() {
        Searchpage page = openSearchForm();
        // Subwoofers: type, then mode, then the value row's pick becomes mode_value_id.
        select(page, R.id.spinner, "Subwoofers");
        select(page, R.id.spinner2, "Passive with enclosure");
        select(page, R.id.spinner3, "Search by Size");
        select(page, R.id.spinner4, "12 inch");
        click(page, R.id.submit);
        // Exactly one seeded subwoofer matches this type and size.
        assertEquals(Arrays.asList("106"), results(start(Search.class, next(page))));

        // Amplifiers: "Search by Type" lists the amplifier types.
        select(page, R.id.spinner, "Amplifiers");
        select(page, R.id.spinner2, "Search by Type");
        select(page, R.id.spinner3, "Mono");
        click(page, R.id.submit);
        // Two seeded amplifiers match the Mono type.
        assertEquals(Arrays.asList("110", "113"), results(start(Search.class, next(page))));

        // Accessories: submit straight away; the results sort like the category lists.
        select(page, R.id.spinner, "Accessories");
        // For Accessories the submit button is visible right after the category pick, with no
        // further spinners to fill.
        assertEquals(View.VISIBLE, page.findViewById(R.id.submit).getVisibility());
        click(page, R.id.submit);
        Search search = start(Search.class, next(page));
        assertEquals(Arrays.asList("114", "115", "116", "117"), results(search));
        // The Search screen has its own sort bar, checked with the same helper as the category
        // list.
        assertSortBarSorts(search, search.findViewById(R.id.list));
    }

    @Test
    public void freeTextSearchListsProductsWhoseNameMatches() {
        Searchpage page = home();
        ((EditText) page.findViewById(R.id.editText)).setText("concert");
        click(page, R.id.searchh);
        Intent intent = next(page);
        assertEquals(Search.class.getName(), intent.getComponent().getClassName());
        Search search = start(Search.class, intent);
        assertEquals(Arrays.asList("103", "104"), results(search));
        ListView list = search.findViewById(R.id.list);
        View row = row(list, 0);
        assertEquals("Speaker - Concert 6.5in Component Set CT-65K", text(row, R.id.product));
        assertEquals("Rs. 8999", text(row, R.id.price));
        // A tap on a result opens that product.
        row.findViewById(R.id.item).performClick();
        assertEquals("103", next(search).getStringExtra("product_id"));
    }

    @Test
    public void freeTextSearchWithoutMatchToastsAndEmptyBoxStartsNothing() {
        Searchpage page = home();
        // With an empty box nothing starts; this can be checked at once because click already
        // idled the looper.
        click(page, R.id.searchh);
        assertNull(shadowOf(page).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.editText)).setText("no such thing");
        click(page, R.id.searchh);
        Search search = start(Search.class, next(page));
        // When no product matches, the Search screen raises this toast and leaves the list without
        // an adapter.
        assertEquals("No Related Products Found", toast());
        ListView list = search.findViewById(R.id.list);
        assertNull(list.getAdapter());
        // A sort tap then shows the empty list.
        click(search, R.id.textView3);
        assertEquals(0, list.getAdapter().getCount());
    }

    // ---- helpers ------------------------------------------------------------------------------


    private static Searchpage openSearchForm() {
        Searchpage page = home();
        click(page, R.id.search);
        return page;
    }

    /**
     * Picks the spinner entry with this label once it is listed, as a user would, and lets the
     * listener run once. (Robolectric's setSelection(int) calls the listener itself and again on
     * the next layout; setSelection(int, false) takes the framework's path alone.) A frame is drawn
     * before and after, as on a device, so a new adapter's first entry is reported first.
     */
    private static void select(Activity activity, int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        int[] position = {-1};
        // The array carries the index out of the lambda; the wait ends once the adapter lists the
        // label, which may depend on an earlier pick's listener or a server reply.
        waitFor(() -> (position[0] = indexOf(spinner, label)) >= 0);
        drawFrame();
        spinner.setSelection(position[0], false);
        drawFrame();
    }

    private static int indexOf(Spinner spinner, String label) {
        // A null adapter counts as "not yet listed" and gives -1 instead of throwing.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            // Items are compared with equals, so the adapter's entries must be the label strings
            // themselves.
            if (label.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    private static void drawFrame() {
        // This advances the looper clock by 100 ms and runs tasks that fall due in that span, not
        // just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Each item is cast to String, which works only for adapters whose items are product ids.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add((String) list.getAdapter().getItem(i));
        return ids;
    }

    private static List<String> results(Search search) {
        ListView list = search.findViewById(R.id.list);
        // Search loads its results asynchronously, so the adapter is null until they arrive.
        waitFor(() -> list.getAdapter() != null);
        return ids(list);
    }

    /** Price low-high and high-low, then (after switching the label to NAME) A-Z and Z-A. */
    private static void assertSortBarSorts(Activity activity, ListView list) {
        List<String> shown = ids(list);
        // Prices are parsed as longs from the server's string field, so a non-numeric price
        // throws.
        Comparator<String> byPrice = Comparator.comparingLong(id -> Long.parseLong(BackendServer.store().product(id).optString("price")));
        Comparator<String> byName = Comparator.comparing(id -> BackendServer.store().product(id).optString("product_name"));
        // textView2 sorts ascending and textView3 descending; textView is the sort-key label, and
        // tapping it switches the key to NAME.
        click(activity, R.id.textView2);
        assertEquals(sorted(shown, byPrice), ids(list));
        click(activity, R.id.textView3);
        assertEquals(sorted(shown, byPrice.reversed()), ids(list));
        click(activity, R.id.textView);
        // The label tap only switches the key; the new order is checked at the next ascending tap.
        assertEquals("NAME", text(activity, R.id.textView));
        click(activity, R.id.textView2);
        assertEquals(sorted(shown, byName), ids(list));
        click(activity, R.id.textView3);
        assertEquals(sorted(shown, byName.reversed()), ids(list));
    }

    private static List<String> sorted(List<String> ids, Comparator<String> order) {
        // Sorting a copy leaves shown unchanged for all four checks. List.sort is stable, so tied
        // items keep their shown order, and the screen must keep ties in that same order.
        List<String> copy = new ArrayList<>(ids);
        copy.sort(order);
        return copy;
    }
}
