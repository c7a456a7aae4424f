/*
 * Exercises the orders, order-detail and gift-zone screens end to end against the BackendServer
 * store. It signs in as DEMO, or as PENDING for the case with no orders, and navigates from
 * Accountpage. Helpers chain the navigation: openOrders reaches Orderpage, openDetails switches
 * tab, waits for the expected first order and opens it, and openClaimForm registers a gallery
 * before showing the claim layout so that the photo picker is offered. Lists load asynchronously,
 * so every read of rows is guarded by waitFor, and the selected tab is recognised by its label
 * turning RED. Claims are checked both on screen and in the store's claims table.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import in.jbl.store.giftzone.Giftpage;
import in.jbl.store.orderdetail.Orderdetaillist;
import in.jbl.store.orders.Orderpage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersGiftsTest extends AppTestBase {
    /**
     * Text colour that marks the selected tab's label, as an ARGB int with full alpha.
     */
    private static final int RED = 0xFFFF0000;

    /** Waits until the list shows a first row whose view id holds the text. */
    private static void waitForFirstRow(ListView list, int id, String expected) {
        // Checking the first row's text, not only the row count, keeps the wait from passing on
        // the previous tab's rows while the new tab is still loading.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && text(row(list, 0), id).equals(expected));
    }

    private static Orderpage openOrders() {
        signIn(DEMO);
        Accountpage account = start(Accountpage.class);
        click(account, R.id.orders);
        Intent intent = next(account);
        assertEquals(Orderpage.class.getName(), intent.getComponent().getClassName());
        return start(Orderpage.class, intent);
    }

    private static Orderdetaillist openDetails(Orderpage orders, int tab, String orderId) {
        // tab is a view id (purchased, shipped or delivered) clicked on Orderpage. After the
        // click, the first row must show orderId in textView32 before it is opened.
        click(orders, tab);
        waitForFirstRow(list(orders), R.id.textView32, orderId);
        row(list(orders), 0).findViewById(R.id.item).performClick();
        Intent intent = next(orders);
        assertEquals(Orderdetaillist.class.getName(), intent.getComponent().getClassName());
        Orderdetaillist details = start(Orderdetaillist.class, intent);
        // One footer view means the detail list has finished loading; a failed load adds none, as
        // customerWithoutOrdersGetsTheServersMessage shows.
        waitFor(() -> list(details).getFooterViewsCount() == 1);
        return details;
    }

    @Test
    public void ordersRowShowsEachTabsOrders() {
        Orderpage orders = openOrders();
        ListView list = list(orders);
        // The page opens on the purchased tab, whose single order is ORD-1003.
        waitForFirstRow(list, R.id.textView32, "ORD-1003");
        View purchased = row(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Accepted", text(purchased, R.id.textView40));
        assertEquals("2", text(purchased, R.id.textView36));
        assertEquals("1598", text(purchased, R.id.textView38));
        // R.id.textView30 to textView32 are the tab labels on the activity. textView32 also names
        // the order id inside a row, but the row lookup and the activity lookup find different
        // views.
        assertEquals(RED, ((TextView) orders.findViewById(R.id.textView30)).getCurrentTextColor());

        click(orders, R.id.shipped);
        waitForFirstRow(list, R.id.textView32, "ORD-1002");
        assertEquals("Shipped", text(row(list, 0), R.id.textView40));
        assertEquals(RED, ((TextView) orders.findViewById(R.id.textView31)).getCurrentTextColor());

        click(orders, R.id.delivered);
        waitForFirstRow(list, R.id.textView32, "ORD-1001");
        assertEquals("Delivered", text(row(list, 0), R.id.textView40));
        assertEquals(RED, ((TextView) orders.findViewById(R.id.textView32)).getCurrentTextColor());
    }

    @Test
    public void shippedOrderShowsDetailsTracksShipmentAndOpensItsItem() {
        Orderdetaillist details = openDetails(openOrders(), R.id.shipped, "ORD-1002");
        ListView list = list(details);
        // The header and footer are part of the adapter, so the count is one more than the number
        // of rows around the single item.
        assertEquals(3, list.getAdapter().getCount()); // header, one item, footer
        View header = row(list, 0), item = row(list, 1), footer = row(list, 2);
        assertEquals("ORD-1002", text(header, R.id.textView32));
        assertEquals("Shipped", text(header, R.id.textView36));
        assertEquals("7034", text(header, R.id.textView38));
        assertEquals(View.GONE, header.findViewById(R.id.reasonlayout).getVisibility());
        assertEquals("Powerline 2-channel Amplifier PL-500D", text(item, R.id.product));
        assertEquals("Rs. 7649", text(item, R.id.price));
        assertEquals("Qty :1", text(item, R.id.textView52));
        // The footer figures add up: 7649 + 150 - 765 = 7034, the same total as the header. 765
        // equals 10% of 7649, rounded.
        assertEquals("7649", text(footer, R.id.textView41));
        assertEquals("150", text(footer, R.id.textView42));
        assertEquals("765", text(footer, R.id.textView43));
        assertEquals("7034", text(footer, R.id.textView44));
        assertEquals("Demo User\n12 MG Road, Flat 4B\nNear City Mall\nPune,Maharashtra-411001\nPhone :9876543210",
                text(footer, R.id.textView53));
        assertEquals("Swift Couriers", text(footer, R.id.textView52));
        assertEquals("SC7781239981", text(footer, R.id.textView57));
        assertEquals(View.VISIBLE, footer.findViewById(R.id.track).getVisibility());

        // Tapping the track link opens a dialog. Its positive button both copies the tracking
        // number to the clipboard and starts a browser view intent for the tracking page.
        footer.findViewById(R.id.textView55).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent browser = next(details);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://couriers.example/track/SC7781239981"), browser.getData());
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SC7781239981", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The item row opens its product page with the product's id as the extra.
        item.findViewById(R.id.item).performClick();
        Intent product = next(details);
        assertEquals(DetailPage.class.getName(), product.getComponent().getClassName());
        assertEquals("111", product.getStringExtra("product_id"));
    }

    @Test
    public void trackingRowsFollowTheOrdersProgress() {
        Orderpage orders = openOrders();
        View placed = row(list(openDetails(orders, R.id.purchased, "ORD-1003")), 3); // header, two items, footer
        assertEquals(View.GONE, placed.findViewById(R.id.track).getVisibility());
        assertEquals(View.GONE, placed.findViewById(R.id.deliveredon).getVisibility());
        assertEquals(View.VISIBLE, placed.findViewById(R.id.expecteddelivery).getVisibility());

        // The delivered order hides the tracking and expected-delivery lines and shows its
        // delivered-on date instead, while the placed order above shows only the expected-delivery
        // line.
        View delivered = row(list(openDetails(orders, R.id.delivered, "ORD-1001")), 3);
        assertEquals(View.GONE, delivered.findViewById(R.id.track).getVisibility());
        assertEquals(View.GONE, delivered.findViewById(R.id.expecteddelivery).getVisibility());
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.deliveredon).getVisibility());
        assertEquals("2024-02-09", text(delivered, R.id.textView63));
    }

    @Test
    public void customerWithoutOrdersGetsTheServersMessage() {
        // PENDING has no orders, so Orderpage shows the server's message as a toast and never sets
        // an adapter.
        signIn(PENDING);
        Orderpage orders = start(Orderpage.class);
        assertEquals("No orders to show", toast());
        assertNull(list(orders).getAdapter());

        // Resets the toasts so that the next toast() reads the detail page's toast, not the one
        // already shown.
        ShadowToast.reset();
        Intent intent = new Intent(context(), Orderdetaillist.class).putExtra("cat_id", "1001");
        Orderdetaillist details = start(Orderdetaillist.class, intent); // the demo customer's order
        // Asking for another customer's order fails like a missing one: the generic server toast
        // appears and no footer is added.
        assertEquals("Server Not Responding", toast());
        assertEquals(0, list(details).getFooterViewsCount());
    }

    private static Giftpage openGiftZone() {
        signIn(DEMO);
        Accountpage account = start(Accountpage.class);
        click(account, R.id.giftzone);
        Intent intent = next(account);
        assertEquals(Giftpage.class.getName(), intent.getComponent().getClassName());
        return start(Giftpage.class, intent);
    }

    @Test
    public void giftZoneListsAllEligibleAndConfirmedGifts() {
        Giftpage gifts = openGiftZone();
        ListView list = list(gifts);
        // The default tab lists every gift, two rows here, and the wait also confirms that the
        // first gift's name has loaded.
        waitForFirstRow(list, R.id.product, "Insulated Travel Mug");
        assertEquals(2, list.getAdapter().getCount());
        // Labels and values share one text view with the labels' padding, so the spacing inside
        // the expected strings matters.
        assertEquals("Gift Type     :Free gift", text(row(list, 0), R.id.textView42));
        assertEquals("Description: A pocket-size speaker with 8 hours of play time.",
                text(row(list, 1), R.id.textView45));

        // The delivered tab narrows the list to one gift and the shipped tab shows two. The
        // selected tab's label turns RED, as on Orderpage.
        click(gifts, R.id.delivered);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Portable Bluetooth Speaker", text(row(list, 0), R.id.product));
        assertEquals(RED, ((TextView) gifts.findViewById(R.id.textView32)).getCurrentTextColor());

        click(gifts, R.id.shipped);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(RED, ((TextView) gifts.findViewById(R.id.textView31)).getCurrentTextColor());
    }

    /**
     * Fills the five claim fields in order, editText4 to editText8; claimNeedsAPhotoAndEveryField
     * checks its error messages in this same order.
     */
    private static void fill(Activity activity, String invoice, String dealer, String product, String price, String date) {
        ((EditText) activity.findViewById(R.id.editText4)).setText(invoice);
        ((EditText) activity.findViewById(R.id.editText5)).setText(dealer);
        ((EditText) activity.findViewById(R.id.editText6)).setText(product);
        ((EditText) activity.findViewById(R.id.editText7)).setText(price);
        ((EditText) activity.findViewById(R.id.editText8)).setText(date);
    }

    /** Installs a gallery, so the claim form offers its photo picker. */
    private static void installGallery() throws Exception {
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addDataType("image/*");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    /** Taps the photo, and answers the chooser it starts with a small JPEG file. */
    private static void pickPhoto(Giftpage gifts) throws Exception {
        click(gifts, R.id.imageView21);
        // The tap starts a chooser for a result; the request is captured so that the same intent
        // can be answered below.
        ShadowActivity.IntentForResult chooser = shadowOf(gifts).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Writes a real, decodable 8x8 JPEG, so whatever the activity does with the returned URI
        // has genuine image data. deleteOnExit removes the file when the JVM exits.
        File photo = File.createTempFile("invoice", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with the file's URI, as if the user had picked it in the chooser.
        shadowOf(gifts).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static Giftpage openClaimForm() throws Exception {
        installGallery();
        Giftpage gifts = openGiftZone();
        // Waiting for the adapter ensures the gift list has loaded before the claim tab,
        // textView33, is tapped.
        waitFor(() -> list(gifts).getAdapter() != null);
        click(gifts, R.id.textView33);
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.claimlayout).getVisibility());
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.imageView21).getVisibility());
        return gifts;
    }

    @Test
    public void claimWithInvoicePhotoIsSubmitted() throws Exception {
        Giftpage gifts = openClaimForm();
        pickPhoto(gifts);
        // textView46 shows the picked file's name, which ends in .jpg because of createTempFile's
        // suffix.
        assertTrue(text(gifts, R.id.textView46).endsWith(".jpg"));
        fill(gifts, "INV-2024-77", "Pune Car Audio", "Roadline 6x9in Three-way", "5999", "2024-05-01");
        click(gifts, R.id.verify);
        assertEquals("Your claim has been submitted", toast());
        List<JSONObject> claims = BackendServer.store().all("claims");
        // The last entry is this submission. claim_id "2" follows the single claim the store holds
        // beforehand, the count the other claim test still sees after its rejected submits.
        JSONObject claim = claims.get(claims.size() - 1);
        assertEquals("2", claim.getString("claim_id"));
        assertEquals("INV-2024-77", claim.getString("invoice_number"));
        assertEquals("Pending", claim.getString("status"));
    }

    @Test
    public void claimNeedsAPhotoAndEveryField() throws Exception {
        Giftpage gifts = openClaimForm();
        // Every field is filled but no photo is picked, so the photo check is what rejects this
        // submit.
        fill(gifts, "INV-1", "Dealer", "Product", "100", "2024-05-01");
        click(gifts, R.id.verify);
        assertEquals("Image required", toast());

        // With a photo picked, each empty field in turn gets its error.
        pickPhoto(gifts);
        int[] fields = {R.id.editText4, R.id.editText5, R.id.editText6, R.id.editText7, R.id.editText8};
        String[] errors = {"Invoice number required!", "Dealer details required!", "Product details required!",
                "Price required!", "Purchase details required!"};
        // Each field in turn is emptied, submitted and then refilled with "x". Exactly one field
        // is empty per submit, so the error belongs to it; errors[i] must stay aligned with
        // fields[i].
        for (int i = 0; i < fields.length; i++) {
            EditText field = gifts.findViewById(fields[i]);
            field.setText("");
            click(gifts, R.id.verify);
            assertEquals(errors[i], field.getError().toString());
            field.setText("x");
        }
        // None of the rejected submissions reached the store: the claims count is still the one it
        // started with.
        assertEquals(1, BackendServer.store().all("claims").size());
    }
}
