/*
 * Walks the checkout flow from a loaded cart: the checkout summary and primary address, coupon
 * entry, order placement, and the address screens that pick, delete or add the primary shipping
 * address. Each on-screen check is matched against the server's customer record, read through the
 * base-class helpers, so a pass shows the app both displayed and sent the right data. Screens are
 * chained with follow, which asserts the target class of the intent the previous screen fired and
 * then starts it.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import in.jbl.store.address.Selectaddress;
import in.jbl.store.cart.Cartpage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckoutAddressTest extends AppTestBase {
    /**
     * The expected address block is name, street, landmark, "city,state-pincode", then "Phone :"
     * and the number, each separated by a blank line; the two constants match the demo customer's
     * two seeded addresses.
     */
    private static final String PUNE = "Demo User\n\n12 MG Road, Flat 4B\n\nNear City Mall\n\nPune,Maharashtra-411001\n\nPhone :9876543210";
    private static final String BENGALURU = "Demo User\n\n8 Brigade Road\n\nOpposite the metro station\n\nBengaluru,Karnataka-560001\n\nPhone :9876543210";

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // next() waits, so follow also handles screens that start the next one only after a server
        // reply.
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Signs in the demo customer, loads the cart and presses its "proceed", as the user reaches checkout. */
    private static Checkoutpage checkoutFromCart() {
        signIn(DEMO);
        Cartpage cart = start(Cartpage.class);
        ListView list = cart.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The proceed button sits in the list's last row, a footer built by the adapter, so that
        // row is built fresh with row() and clicked directly.
        View footer = row(list, list.getAdapter().getCount() - 1);
        footer.findViewById(R.id.proceed).performClick();
        return follow(cart, Checkoutpage.class);
    }

    private static void applyCoupon(Checkoutpage checkout, String code) {
        EditText coupon = checkout.findViewById(R.id.editText9);
        coupon.setText(code);
        // A coupon is applied through the keyboard's "done" action, not a button; onEditorAction
        // routes it to the field's editor-action listener.
        coupon.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The address list of Selectaddress once loaded: position 0 is the primary-address header. */
    private static ListView addressList(Selectaddress select) {
        ListView list = select.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static Selectaddress selectAddressFromCheckout() {
        Checkoutpage checkout = checkoutFromCart();
        click(checkout, R.id.imageView22);
        return follow(checkout, Selectaddress.class);
    }

    private static String primaryId() {
        for (JSONObject address : addresses(DEMO)) {
            // The primary flag is stored as the string "1".
            if (address.optString("primary").equals("1")) return address.optString("shipping_address_id");
        }
        // Returns null when no address is primary, for example after the addresses were cleared.
        return null;
    }

    @Test
    public void checkoutShowsCartAndAddressAppliesCouponAndPlacesTheOrder() {
        Checkoutpage checkout = checkoutFromCart();
        assertEquals(PUNE, text(checkout.getWindow().getDecorView(), R.id.primary));
        assertEquals("2", text(checkout.getWindow().getDecorView(), R.id.itemno));
        // The item count 2 and the price 7997 come from the seeded cart.
        assertEquals("7997", text(checkout.getWindow().getDecorView(), R.id.price));
        TextView total = checkout.findViewById(R.id.total);
        assertEquals("7997", total.getText().toString());

        applyCoupon(checkout, "SAVE10");
        // 7997 - 7197 = 800, the coupon amount the order later records; the wait is needed because
        // the total changes only after the server replies.
        waitFor(() -> total.getText().toString().equals("7197"));

        click(checkout, R.id.proceed);
        // Placing the order returns to the cart screen, which shows its empty view once it has
        // reloaded.
        Cartpage cart = follow(checkout, Cartpage.class);
        List<JSONObject> orders = BackendServer.store().orders(DEMO);
        // The last order is the new one; the seed holds three earlier orders, as the refused-order
        // test counts.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("1004", order.optString("order_un_id"));
        assertEquals(2, order.optJSONArray("items").length());
        assertEquals("800", order.optString("coupon"));
        assertEquals("Pune", order.optJSONObject("address").optString("city"));
        // Placing the order also clears the server-side cart.
        assertTrue(cart(DEMO).isEmpty());
        View empty = cart.findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void unknownCouponToastsTheServerMessageAndKeepsTheTotal() {
        Checkoutpage checkout = checkoutFromCart();
        applyCoupon(checkout, "BOGUS");
        assertEquals("Invalid coupon code", toast());
        assertEquals("7997", text(checkout.getWindow().getDecorView(), R.id.total));
        // A rejected code leaves the customer's coupon field empty.
        assertEquals("", customer(DEMO).optString("coupon"));
    }

    @Test
    public void withoutAnAddressCheckoutSaysSoAndTheOrderIsRefused() throws Exception {
        // The addresses array is cleared in the server store before checkout loads, so checkout
        // sees no address.
        BackendServer.store().customer(DEMO).put("addresses", new JSONArray());
        Checkoutpage checkout = checkoutFromCart();
        assertEquals("No address added yet", text(checkout.getWindow().getDecorView(), R.id.primary));
        click(checkout, R.id.proceed);
        assertEquals("Please add a delivery address", toast());
        // Still three orders and two cart lines, so the refused order left the server's state
        // unchanged.
        assertEquals(3, BackendServer.store().orders(DEMO).size());
        assertEquals(2, cart(DEMO).size());
    }

    @Test
    public void selectAddressListsOthersAndSetPrimaryChangesCheckout() {
        Selectaddress select = selectAddressFromCheckout();
        ListView list = addressList(select);
        assertEquals(PUNE, text(row(list, 0), R.id.primary));
        // The count is 2: position 0 is the primary header and row 1 the other address, so the
        // primary is not listed twice.
        assertEquals(2, list.getAdapter().getCount());
        View other = row(list, 1);
        assertEquals(BENGALURU, text(other, R.id.primary));

        other.findViewById(R.id.item).performClick();
        // Tapping an address asks for confirmation, and the latest dialog is the one just shown.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Checkoutpage checkout = follow(select, Checkoutpage.class);
        // "2" is the shipping_address_id of the other seeded address, which is now primary.
        assertEquals("2", primaryId());
        assertEquals(BENGALURU, text(checkout.getWindow().getDecorView(), R.id.primary));
    }

    @Test
    public void answeringNoClosesSelectaddressAndKeepsThePrimary() {
        Selectaddress select = selectAddressFromCheckout();
        row(addressList(select), 1).findViewById(R.id.item).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the negative button's work run before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(select.isFinishing());
        assertEquals("1", primaryId());
    }

    @Test
    public void deleteRemovesTheOtherAddressAndReloads() {
        Selectaddress select = selectAddressFromCheckout();
        row(addressList(select), 1).findViewById(R.id.delete).performClick();
        // Delete reloads by starting a new Selectaddress and finishing the old one.
        Selectaddress reloaded = follow(select, Selectaddress.class);
        assertTrue(select.isFinishing());
        assertEquals(1, addresses(DEMO).size());
        assertEquals(1, addressList(reloaded).getAdapter().getCount());
    }

    @Test
    public void addedAddressBecomesPrimaryAndCheckoutShowsIt() {
        Selectaddress select = selectAddressFromCheckout();
        // The add button is imageView22 inside header row 0, the same id checkout uses for its
        // address button.
        row(addressList(select), 0).findViewById(R.id.imageView22).performClick();
        Addaddress add = follow(select, Addaddress.class);
        fill(add, "Asha Rao", "5 Lake View", "Near the palace", "570001", "9000000001");
        choose(add, R.id.spinner3, 2); // Karnataka
        choose(add, R.id.spinner4, 1); // Mysuru
        click(add, R.id.save);
        Checkoutpage checkout = follow(add, Checkoutpage.class);

        List<JSONObject> addresses = addresses(DEMO);
        // The last address in the server's list is the one just added.
        JSONObject added = addresses.get(addresses.size() - 1);
        assertEquals("Mysuru", added.optString("city"));
        assertEquals("Karnataka", added.optString("state"));
        // A newly added address becomes the primary one.
        assertEquals(added.optString("shipping_address_id"), primaryId());
        assertEquals("Asha Rao\n\n5 Lake View\n\nNear the palace\n\nMysuru,Karnataka-570001\n\nPhone :9000000001",
                text(checkout.getWindow().getDecorView(), R.id.primary));
    }

    /**
     * The layout's ids do not match their content: email holds the address, mobile the landmark,
     * password the pincode and confmpass the phone.
     */
    private static void fill(Addaddress add, String name, String address, String landmark, String pincode, String phone) {
        ((EditText) add.findViewById(R.id.name)).setText(name);
        ((EditText) add.findViewById(R.id.email)).setText(address);
        ((EditText) add.findViewById(R.id.mobile)).setText(landmark);
        ((EditText) add.findViewById(R.id.password)).setText(pincode);
        ((EditText) add.findViewById(R.id.confmpass)).setText(phone);
    }

    @Test
    public void addAddressMarksEachEmptyFieldInTurn() {
        signIn(DEMO);
        Addaddress add = start(Addaddress.class);
        // Fields are listed in the order the form validates them; each save marks only the first
        // empty field, so one field is filled per round.
        int[] fields = {R.id.name, R.id.email, R.id.mobile, R.id.password};
        String[] errors = {"name is required!", "address is required!", "landmark is required!", "pincode is required!"};
        for (int i = 0; i < fields.length; i++) {
            click(add, R.id.save);
            EditText field = add.findViewById(fields[i]);
            assertEquals(errors[i], String.valueOf(field.getError()));
            // Filling the field with "x" lets the next save get past it to the following check.
            field.setText("x");
        }
        // The state spinner starts on "Select State".
        click(add, R.id.save);
        // The state error is set on the save button itself, not on the spinner.
        assertEquals("Please select any state!", String.valueOf(((TextView) add.findViewById(R.id.save)).getError()));
        choose(add, R.id.spinner3, 1); // Maharashtra
        // The city spinner appears only once a state has been chosen.
        assertEquals(View.VISIBLE, add.findViewById(R.id.spinner4).getVisibility());
        choose(add, R.id.spinner4, 1); // Mumbai
        click(add, R.id.save);
        // The phone number is checked last, after state and city.
        assertEquals("phone number is required!", String.valueOf(((EditText) add.findViewById(R.id.confmpass)).getError()));
        // None of the failed saves stored anything, so the two seeded addresses remain.
        assertEquals(2, addresses(DEMO).size());
    }
}
