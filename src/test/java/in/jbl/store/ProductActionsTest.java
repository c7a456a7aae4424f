/*
 * Tests the actions offered on DetailPage: the wishlist toggle, rate-and-review through
 * RatingPage, sharing a rendered image, chat, and the free-gift link. Each test opens a product
 * with productPage, which waits for the server's product name before any interaction. Results are
 * read back from the UI (drawables, toasts and started intents) and from the BackendServer store.
 * The guest, not-bought and failed-load cases check that taps are redirected or refused rather
 * than starting the usual screens.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bookmark, rate and review, share and chat, free gift, all from the product page. */
@RunWith(RobolectricTestRunner.class)
public class ProductActionsTest extends AppTestBase {

    /** Opens a product page and waits until the server's details are shown. */
    private static DetailPage productPage(String productId) {
        // Only the id is sent, so everything shown comes from the server load, which is why the
        // test waits for the name field.
        Intent intent = new Intent(context(), DetailPage.class).putExtra("product_id", productId);
        DetailPage page = start(DetailPage.class, intent);
        TextView name = page.findViewById(R.id.textView10);
        waitFor(() -> name.getText().length() > 0);
        return page;
    }

    @Test
    public void bookmarkIconFollowsTheServersWishlist() {
        signIn(DEMO);
        DetailPage page = productPage("103");
        // btn_fav_h marks a bookmarked product; DEMO's wishlist already holds 103, so the page
        // opens in that state.
        assertEquals(R.drawable.btn_fav_h, drawableOf(page.findViewById(R.id.imageView9)));

        // Each tap flips the server wishlist and the icon together, and toastAfterReset reads only
        // the toast caused by that tap.
        assertEquals("Removed from your wishlist", toastAfterReset(() -> click(page, R.id.imageView9)));
        assertEquals(R.drawable.btn_fav_n, drawableOf(page.findViewById(R.id.imageView9)));
        assertFalse(bookmarks(DEMO).contains("103"));

        assertEquals("Added to your wishlist", toastAfterReset(() -> click(page, R.id.imageView9)));
        assertEquals(R.drawable.btn_fav_h, drawableOf(page.findViewById(R.id.imageView9)));
        assertTrue(bookmarks(DEMO).contains("103"));
    }

    @Test
    public void guestIsSentToLoginpageToBookmarkOrRate() {
        DetailPage page = productPage("114");
        click(page, R.id.imageView9);
        Intent login = next(page);
        assertEquals(Loginpage.class.getName(), login.getComponent().getClassName());
        // The bookmark redirect carries val=1 to Loginpage; the rate redirect is checked only for
        // its target.
        assertEquals("1", login.getStringExtra("val"));

        click(page, R.id.rate);
        assertEquals(Loginpage.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void boughtProductIsRatedOnceAndItsReviewShows() {
        signIn(DEMO);
        DetailPage page = productPage("114");
        click(page, R.id.rate);
        Intent rate = next(page);
        assertEquals(RatingPage.class.getName(), rate.getComponent().getClassName());
        // RatingPage receives the id under the key productid, not product_id.
        assertEquals("114", rate.getStringExtra("productid"));

        RatingPage form = start(RatingPage.class, rate);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) form.findViewById(R.id.editText2)).setText("Solid kit");
        ((EditText) form.findViewById(R.id.editText3)).setText("Thick cables, easy to fit.");
        click(form, R.id.submit);
        // Submitting finishes the form. Waiting on isFinishing keeps the store read below from
        // racing the request.
        waitFor(form::isFinishing);
        assertEquals("Solid kit", BackendServer.store().product("114").optJSONArray("reviews").optJSONObject(0).optString("title"));

        // A fresh page shows the saved review. A second rate tap is refused with alreadyreview and
        // does not start RatingPage, so each product is rated once.
        DetailPage again = productPage("114");
        assertEquals("Solid kit", text(again, R.id.titleval));
        assertEquals("Thick cables, easy to fit.", text(again, R.id.description));
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.ratingbar)).getRating(), 0.01);
        click(again, R.id.rate);
        assertEquals(context().getString(R.string.alreadyreview), toast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void bookmarkAndRateTapsAfterAFailedLoadDoNotCrash() {
        signIn(DEMO);
        // Product 999 is not in the store, so the load fails, and the taps that follow must cope
        // with no product data.
        DetailPage page = start(DetailPage.class, new Intent(context(), DetailPage.class).putExtra("product_id", "999"));
        assertEquals("Server Not Responding", toast());
        assertEquals("Product not found", toastAfterReset(() -> click(page, R.id.imageView9)));
        click(page, R.id.rate);
        // With nothing loaded, rating is refused as not purchased, the same message a product the
        // customer never bought gets.
        assertEquals(context().getString(R.string.notpurchased), toast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void rateIsRefusedForProductsNotBought() {
        signIn(DEMO);
        // DEMO has not bought 101, unlike 114 in the test above.
        DetailPage notBought = productPage("101");
        click(notBought, R.id.rate);
        assertEquals(context().getString(R.string.notpurchased), toast());
        assertNull(shadowOf(notBought).getNextStartedActivity());
    }

    @Test
    public void reviewFormNeedsTitleAndDescription() {
        signIn(DEMO);
        RatingPage form = start(RatingPage.class, new Intent(context(), RatingPage.class).putExtra("productid", "114"));
        EditText title = form.findViewById(R.id.editText2);
        EditText description = form.findViewById(R.id.editText3);
        // An empty title is rejected first; the description gets its error only once a title is
        // set.
        click(form, R.id.submit);
        assertEquals("title required", String.valueOf(title.getError()));

        title.setText("Solid kit");
        click(form, R.id.submit);
        assertEquals("description required", String.valueOf(description.getError()));
    }

    @Test
    public void shareSendsTheDrawnPageThroughTheFileProvider() {
        DetailPage page = productPage("101");
        click(page, R.id.share);
        Intent chooser = next(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("in.jbl.store.provider", stream.getAuthority());
        // The page is drawn into external storage as the product name plus ".jpg" and shared as a
        // content URI under the app's FileProvider authority, whose path ends in that name.
        String name = ((TextView) page.findViewById(R.id.textView10)).getText() + ".jpg";
        File image = new File(Environment.getExternalStorageDirectory(), name);
        assertTrue(image.length() > 0);
        assertTrue(stream.getPath().endsWith(name));
    }

    @Test
    public void chatOpensTheStoreWithoutWhatsAppAndWhatsAppWithIt() {
        DetailPage page = productPage("101");
        click(page, R.id.chat);
        // With no com.whatsapp package installed, the tap shows a toast and opens the market
        // listing for it.
        assertEquals("WhatsApp not Installed", toast());
        Intent store = next(page);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.whatsapp", store.getDataString());

        // Registering a bare PackageInfo is enough for the shadow package manager to report the
        // package as installed, so the next tap opens a chat link instead.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context().getPackageManager()).installPackage(whatsApp);
        click(page, R.id.chat);
        Intent chat = next(page);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone=+910000000000&text="));
    }

    @Test
    public void giftIconShowsTheProductsFreeGift() {
        DetailPage withoutGift = productPage("101");
        // Product 101 has no free gift, so imageView11 stays hidden; 106 has one, and tapping it
        // opens Giftactivity with the id.
        assertEquals(View.GONE, withoutGift.findViewById(R.id.imageView11).getVisibility());

        DetailPage page = productPage("106");
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView11).getVisibility());
        click(page, R.id.imageView11);
        Intent intent = next(page);
        assertEquals(Giftactivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("106", intent.getStringExtra("product_id"));

        Giftactivity gift = start(Giftactivity.class, intent);
        TextView text = gift.findViewById(R.id.gifttext);
        // Giftactivity loads the gift text asynchronously, so the test waits until it is
        // non-empty.
        waitFor(() -> text.getText().length() > 0);
        assertEquals("A pocket-size speaker with 8 hours of play time.", text.getText().toString());
    }
}
