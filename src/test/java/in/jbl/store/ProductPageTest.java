/*
 * Checks what DetailPage shows for a product and how its widgets behave: texts and ratings, the
 * image pager with its dot indicator, the specs and reviews sections that close each other, the
 * related and recently viewed lists, and the history kept locally for guests. The open helper
 * builds the intent a product row sends, taking the name, price and first image from the
 * BackendServer store. It then waits until both the name and the related list have loaded. Some
 * tests edit a product record in the store before opening it to cover missing data.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product page and the recently viewed lists. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends AppTestBase {

    @Test
    public void productPageShowsTheProductImagesSpecsAndReviews() {
        DetailPage page = open("103");
        assertEquals("Concert 6.5in Component Set CT-65K", text(page, R.id.textView10));
        assertEquals("Speaker - Concert 6.5in Component Set CT-65K", text(page, R.id.title));
        assertEquals("Rs. 8999", text(page, R.id.textView13));
        // Product 103 has no offer, so the saving label and the gift icon are hidden.
        assertEquals(View.GONE, page.findViewById(R.id.textView16).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imageView11).getVisibility());
        assertEquals("4.5", text(page, R.id.textView11));
        assertEquals("3 ratings", text(page, R.id.textView12));
        assertEquals(R.drawable.bnr_international, drawableOf(page.findViewById(R.id.imageView2)));
        assertEquals("Sanjay T.", text(page, R.id.username));
        assertEquals("Crisp", text(page, R.id.titleval));
        assertEquals("Vocals are very clear.", text(page, R.id.description));
        assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.ratingbar)).getRating(), 0.01);
        assertEquals("Neha R.", text(page, R.id.username2));
        assertEquals(5f, ((RatingBar) page.findViewById(R.id.ratingbar2)).getRating(), 0.01);

        // One dot per image; the dot follows the page.
        ViewPager pager = page.findViewById(R.id.viewPager);
        LinearLayout dots = page.findViewById(R.id.SliderDots);
        // Three images give three pages and three dots. The first dot starts active, and moving to
        // page 2 moves the active dot with it.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(Arrays.asList(R.drawable.active_dot, R.drawable.non_active_dot, R.drawable.non_active_dot), dotDrawables(dots));
        pager.setCurrentItem(2);
        assertEquals(Arrays.asList(R.drawable.non_active_dot, R.drawable.non_active_dot, R.drawable.active_dot), dotDrawables(dots));

        // Specs and reviews expand one at a time.
        View specs = page.findViewById(R.id.textView15), reviews = page.findViewById(R.id.textview18);
        // expand toggles the specs section and flips its arrow in imageView12; expand1 does the
        // same for reviews and closes specs if they are open.
        click(page, R.id.expand);
        assertEquals(View.VISIBLE, specs.getVisibility());
        String specText = ((TextView) specs).getText().toString();
        // The specs text holds both a plain feature line and a "name : value" entry, so one of
        // each is looked for.
        assertTrue(specText.contains("Separate tweeters and crossovers") && specText.contains("Power handling : 100 W RMS"));
        assertEquals(R.drawable.btn_expansion_up, drawableOf(page.findViewById(R.id.imageView12)));
        click(page, R.id.expand1);
        assertEquals(View.VISIBLE, reviews.getVisibility());
        assertEquals(View.GONE, specs.getVisibility());
        click(page, R.id.expand1);
        assertEquals(View.GONE, reviews.getVisibility());
        // A section hidden by the other opens again on its next tap.
        click(page, R.id.expand);
        assertEquals(View.VISIBLE, specs.getVisibility());
        // Opening reviews closes specs, and opening specs closes reviews. Reviews then open on a
        // single tap, showing that a section closed by the other needs no extra tap.
        click(page, R.id.expand1);
        click(page, R.id.expand);
        assertEquals(View.GONE, reviews.getVisibility());
        click(page, R.id.expand1);
        assertEquals(View.VISIBLE, reviews.getVisibility());
    }

    @Test
    public void relatedAndRecentItemsOpenThatProduct() {
        signIn(DEMO);
        DetailPage page = open("103");
        AdapterView<?> related = page.findViewById(R.id.list1), recent = page.findViewById(R.id.list2);
        // Related: the category's other products, reversed; recent: the demo's list without this one.
        assertEquals(Arrays.asList("104", "102", "101"), rowIds(related));
        assertEquals(Arrays.asList("108", "101"), rowIds(recent));
        // A null view and id 0 still reach the list's item listener with the position. Each click
        // starts DetailPage with that row's product id.
        recent.performItemClick(null, 0, 0);
        assertEquals("108", next(page).getStringExtra("product_id"));
        related.performItemClick(null, 1, 0);
        Intent intent = next(page);
        assertEquals("102", intent.getStringExtra("product_id"));

        // The related product on offer: offer price, saving, struck-through price and gift icon.
        DetailPage offer = start(DetailPage.class, intent);
        waitFor(() -> text(offer, R.id.textView10).equals("Roadline 6x9in Three-way Speaker RL-69T"));
        // These are the same figures as the deals list: a 4799 offer on 5999, saving 20%.
        // textView17 keeps the original price without the "Rs. " prefix.
        assertEquals("Rs. 4799", text(offer, R.id.textView13));
        assertEquals("Save 20%", text(offer, R.id.textView16));
        assertEquals("5999", text(offer, R.id.textView17));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.imageView11).getVisibility());
    }

    @Test
    public void productWithoutSpecsOrImagesStillOpens() throws Exception {
        // Empties the specification and image lists: the page must still open with blank specs
        // text, an empty pager and no dots.
        BackendServer.store().product("103").put("general_specification_list", new JSONArray())
                .put("category_specification_list", new JSONArray()).put("image_list", new JSONArray());
        DetailPage page = open("103");
        assertEquals("", text(page, R.id.textView15));
        assertEquals(0, ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.SliderDots)).getChildCount());
    }

    @Test
    public void unknownProductToastsServerNotResponding() {
        Intent intent = new Intent(context(), DetailPage.class).putExtra("product_id", "999");
        // An id missing from the store fails the load and shows the generic server toast.
        start(DetailPage.class, intent);
        assertEquals("Server Not Responding", toast());
    }

    @Test
    public void guestHistoryIsKeptLocallyNewestFirst() throws Exception {
        // A guest with no history has no recent row.
        assertEquals(View.GONE, home().findViewById(R.id.recently).getVisibility());
        open("103");
        DetailPage second = open("110");
        // Guest history lives in the "profile" SharedPreferences under product_obj, as a JSON
        // array of product objects.
        String stored = context().getSharedPreferences("profile", Context.MODE_PRIVATE).getString("product_obj", null);
        JSONArray history = new JSONArray(stored);
        assertEquals(2, history.length());
        JSONObject first = history.getJSONObject(0);
        // Stored entries run oldest first (103, then 110), while the recent lists show 110 first,
        // so the order is reversed for display.
        assertEquals("103", first.getString("product_id"));
        assertEquals("Concert 6.5in Component Set CT-65K", first.getString("product_name"));
        assertEquals("8999", first.getString("price"));
        // product_image matches the first image_list entry that open sends.
        assertEquals("products/103.png", first.getString("product_image"));
        assertEquals("110", history.getJSONObject(1).getString("product_id"));
        // Unlike the signed-in list in relatedAndRecentItemsOpenThatProduct, the guest's recent
        // list includes the product currently open, 110.
        assertEquals(Arrays.asList("110", "103"), rowIds(second.findViewById(R.id.list2)));
        AdapterView<?> recent = home().findViewById(R.id.recently);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(Arrays.asList("110", "103"), rowIds(recent));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Opens the product page with the extras a product row sends, and waits for its details. */
    private static DetailPage open(String productId) {
        JSONObject product = BackendServer.store().product(productId);
        // The extras mirror what a product row sends, so the page starts with the same name, price
        // and image it gets in the app.
        Intent intent = new Intent(context(), DetailPage.class)
                .putExtra("product_id", productId)
                .putExtra("product_name", product.optString("product_name"))
                .putExtra("price", product.optString("price"))
                .putExtra("product_image", product.optJSONArray("image_list").optString(0));
        DetailPage page = start(DetailPage.class, intent);
        // The test also waits for list1's adapter, so that no test reads the related list before
        // it has loaded.
        waitFor(() -> text(page, R.id.textView10).equals(product.optString("product_name"))
                && ((AdapterView<?>) page.findViewById(R.id.list1)).getAdapter() != null);
        return page;
    }


    /**
     * Collects each dot's drawable in child order, so the active dot's position can be compared as
     * a list.
     */
    private static List<Integer> dotDrawables(LinearLayout dots) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < dots.getChildCount(); i++) ids.add(drawableOf(dots.getChildAt(i)));
        return ids;
    }

}
