/*
 * Drives the wishlist and cart screens under Robolectric for a signed-in account, checking both
 * what they show and what their row buttons change in the server's records. Each screen loads its
 * list after it starts. loadedRows waits for that list, and row builds views through the screen's
 * own adapter, so the views carry the adapter's listeners. A row button that changes the server
 * ends with the screen restarting itself, and reloaded follows that restart by starting the intent
 * the old instance sent. Each test chains its steps, so every reload begins from the state the
 * previous step left on the server.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;


import in.jbl.store.cart.Cartpage;
import in.jbl.store.wishlist.Wishlist;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WishlistCartTest extends AppTestBase {

    /** Waits for the server's list to be shown, then returns its number of rows (footer excluded). */
    private static int loadedRows(Activity activity) {
        waitFor(() -> list(activity).getAdapter() != null);
        ListView list = list(activity);
        // The cart's adapter count includes its totals footer, so two cart lines give a count of 3
        // and a result of 2. The wishlist has no footer, so nothing is subtracted there.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** A row built by the screen's own adapter, with the listeners the adapter sets. */
    private static View row(Activity activity, int position) {
        return row(list(activity), position);
    }

    /** The cart's totals footer, the last view of its list. */
    private static View footer(Cartpage cart) {
        ListView list = list(cart);
        // The footer sits at the last adapter position, so with two cart lines it is position 2.
        return row(list, list.getAdapter().getCount() - 1);
    }

    private static void clickIn(View row, int id) {
        row.findViewById(id).performClick();
        // Idling the main looper runs the work the click queued there before the caller asserts.
        // The pending-request test clicks without this step so that the reply stays unhandled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen restarts itself and returns the new instance. */
    private static <T extends Activity> T reloaded(T activity, Class<T> type) {
        // The old instance must have sent an intent for its own class and be finishing. Starting
        // that same intent gives the fresh instance, which every later step must use instead of
        // the old one.
        Intent intent = next(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return start(type, intent);
    }

    @Test
    public void wishlistShowsBookmarksAndRowOpensDetailPage() {
        signIn(DEMO);
        Wishlist wishlist = start(Wishlist.class);
        // The DEMO account's wishlist holds 103 first and then 108, as the remove test confirms
        // when only 108 is left.
        assertEquals(2, loadedRows(wishlist));
        View first = row(wishlist, 0);
        assertEquals("Concert 6.5in Component Set CT-65K", text(first, R.id.product));
        assertEquals("Rs. 8999", text(first, R.id.price));
        assertEquals("Thunder 10in Active Subwoofer TH-10A", text(row(wishlist, 1), R.id.product));

        clickIn(first, R.id.item);
        Intent detail = next(wishlist);
        assertEquals(DetailPage.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("product_id"));
        assertEquals("Concert 6.5in Component Set CT-65K", detail.getStringExtra("product_name"));
    }

    @Test
    public void wishlistRemoveAndAddToCartChangeTheServerAndReload() {
        signIn(DEMO);
        Wishlist wishlist = start(Wishlist.class);
        loadedRows(wishlist);
        Wishlist shown = wishlist;
        // Lambdas need an effectively final variable, and wishlist is reassigned below, so the
        // current screen is copied into shown. Removing row 0 (product 103) leaves only 108.
        assertEquals("Removed from your wishlist", toastAfterReset(() -> clickIn(row(shown, 0), R.id.remove)));
        assertEquals(List.of("108"), bookmarks(DEMO));

        wishlist = reloaded(wishlist, Wishlist.class);
        assertEquals(1, loadedRows(wishlist));
        Wishlist reloaded = wishlist;
        // Adding 108 to the cart also takes it off the wishlist, which the next two assertions
        // check.
        assertEquals("Added to your cart", toastAfterReset(() -> clickIn(row(reloaded, 0), R.id.cart)));
        assertEquals(Integer.valueOf(1), cart(DEMO).get("108"));
        assertTrue(bookmarks(DEMO).isEmpty());

        // With no bookmarks left the reloaded screen shows its empty view.
        wishlist = reloaded(wishlist, Wishlist.class);
        View empty = wishlist.findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(wishlist).getVisibility());
        click(wishlist, R.id.shopnow);
        assertEquals(Searchpage.class.getName(), next(wishlist).getComponent().getClassName());
    }

    @Test
    public void cartShowsLinesCountAndTotalFromTheServer() {
        signIn(DEMO);
        Cartpage cart = start(Cartpage.class);
        assertEquals(2, loadedRows(cart));
        View first = row(cart, 0);
        assertEquals("Roadline 6.5in Coaxial Speaker RL-65C", text(first, R.id.product));
        assertEquals("Rs. 3499", text(first, R.id.price));
        // textView23 holds the line's quantity. Row 1 is product 104, with quantity 2 at an offer
        // price of 2249.
        assertEquals("1", text(first, R.id.textView23));
        View second = row(cart, 1);
        assertEquals("2", text(second, R.id.textView23));
        assertEquals("Save 10%", text(second, R.id.percentage));
        assertEquals("Rs. 2249", text(second, R.id.offerprice));

        // itemno counts cart lines rather than pieces: 2 lines holding 3 pieces show "2". The
        // total is 3499 × 1 + 2249 × 2 = 7997, and price and total are equal here.
        View footer = footer(cart);
        assertEquals("2", text(footer, R.id.itemno));
        assertEquals("7997", text(footer, R.id.price));
        assertEquals("7997", text(footer, R.id.total));
    }

    @Test
    public void cartPlusMinusAndRemoveChangeTheServerCartAndTotal() {
        signIn(DEMO);
        Cartpage cart = start(Cartpage.class);
        loadedRows(cart);
        clickIn(row(cart, 0), R.id.imageView16); // plus on 101: 1 -> 2
        cart = reloaded(cart, Cartpage.class);
        assertEquals(Map.of("101", 2, "104", 2), cart(DEMO));
        loadedRows(cart);
        assertEquals("2", text(row(cart, 0), R.id.textView23));
        // 11496 = 3499 × 2 + 2249 × 2 after the plus on 101.
        assertEquals("11496", text(footer(cart), R.id.total));

        clickIn(row(cart, 1), R.id.imageView14); // minus on 104: 2 -> 1
        cart = reloaded(cart, Cartpage.class);
        assertEquals(Integer.valueOf(1), cart(DEMO).get("104"));
        loadedRows(cart);
        // 9247 = 3499 × 2 + 2249 × 1 after the minus on 104.
        assertEquals("9247", text(footer(cart), R.id.total));

        // Minus at quantity 1 sends nothing: no request, so no progress dialog.
        clickIn(row(cart, 1), R.id.imageView14);
        // getLatestDialog still returns the earlier request's dialog, which the reload closed. A
        // new request would have shown a fresh dialog, so "not showing" means none was opened.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        Cartpage shown = cart;
        assertEquals("Removed from your cart", toastAfterReset(() -> clickIn(row(shown, 0), R.id.remove)));
        // Removing 101 leaves only 104 × 1, so the reloaded footer shows one line and a total of
        // 2249.
        assertEquals(Map.of("104", 1), cart(DEMO));
        cart = reloaded(cart, Cartpage.class);
        assertEquals(1, loadedRows(cart));
        assertEquals("1", text(footer(cart), R.id.itemno));
        assertEquals("2249", text(footer(cart), R.id.total));
    }

    @Test
    public void aRowDrawnWhileARequestIsPendingLeavesItsDialogToClose() {
        signIn(DEMO);
        Cartpage cart = start(Cartpage.class);
        loadedRows(cart);
        // Clicking without idling leaves the reply unhandled, so the row's progress dialog is
        // still open when the list builds row 1.
        row(cart, 0).findViewById(R.id.imageView16).performClick();
        Dialog cartDialog = ShadowDialog.getLatestDialog();
        row(cart, 1); // the list draws a row before the reply
        reloaded(cart, Cartpage.class);
        // The dialog captured before row 1 was built must still be the one closed once the reply
        // is handled.
        assertTrue(!cartDialog.isShowing());

        Wishlist wishlist = start(Wishlist.class);
        loadedRows(wishlist);
        row(wishlist, 0).findViewById(R.id.remove).performClick();
        Dialog wishlistDialog = ShadowDialog.getLatestDialog();
        row(wishlist, 1);
        reloaded(wishlist, Wishlist.class);
        assertTrue(!wishlistDialog.isShowing());
    }

    @Test
    public void cartPlusAboveTheServerLimitToastsItsMessage() throws Exception {
        signIn(DEMO);
        // The server record keeps quantities as strings. Setting "10" before the screen starts
        // makes the cart open with 101 at the limit.
        JSONObject line = customer(DEMO).optJSONArray("cart").getJSONObject(0);
        assertEquals("101", line.getString("product_id"));
        line.put("quantity", "10");
        Cartpage cart = start(Cartpage.class);
        loadedRows(cart);
        assertEquals("10", text(row(cart, 0), R.id.textView23));
        // The refused plus shows the server's message and does not restart the screen. The server
        // quantity stays at 10.
        assertEquals("You can buy 1 to 10 of a product", toastAfterReset(() -> clickIn(row(cart, 0), R.id.imageView16)));
        assertTrue(!cart.isFinishing());
        assertEquals(Integer.valueOf(10), cart(DEMO).get("101"));
    }

    @Test
    public void cartHeartAddsTheProductToTheWishlistAndTakesItOff() {
        signIn(DEMO);
        Cartpage cart = start(Cartpage.class);
        loadedRows(cart);
        View first = row(cart, 0);
        assertEquals(R.drawable.btn_add_to_wishlist_n, drawableOf(first.findViewById(R.id.cart)));
        assertEquals("Added to your wishlist", toastAfterReset(() -> clickIn(first, R.id.cart)));
        // The new bookmark is appended after the existing 103 and 108.
        assertEquals(List.of("103", "108", "101"), bookmarks(DEMO));

        cart = reloaded(cart, Cartpage.class);
        loadedRows(cart);
        View bookmarked = row(cart, 0);
        // After the restart, the heart uses the highlighted drawable because 101 is now
        // bookmarked.
        assertEquals(R.drawable.btn_add_to_wishlist_h, drawableOf(bookmarked.findViewById(R.id.cart)));
        assertEquals("Removed from your wishlist", toastAfterReset(() -> clickIn(bookmarked, R.id.cart)));
        assertEquals(List.of("103", "108"), bookmarks(DEMO));
        // Taking the bookmark off also restarts the cart screen.
        assertEquals(Cartpage.class.getName(), next(cart).getComponent().getClassName());
    }

    @Test
    public void emptyCartShowsTheEmptyViewAndShopNowOpensSearch() {
        signIn(PENDING);
        // PENDING's cart is empty, so the screen shows its empty view instead of the list.
        Cartpage cart = start(Cartpage.class);
        View empty = cart.findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(cart).getVisibility());
        click(cart, R.id.shopnow);
        assertEquals(Searchpage.class.getName(), next(cart).getComponent().getClassName());
        // Shop now leaves the cart: it opens search and finishes this screen.
        assertTrue(cart.isFinishing());
    }
}
