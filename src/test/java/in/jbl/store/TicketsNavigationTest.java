/*
 * Covers support tickets and the bottom navigation bar: the ticket list reached from the account
 * screen, creating a ticket, the chat view of a ticket with its replies, and which bar tabs open
 * screens. Screens are started one by one from the intents the previous screen fired. Lists may
 * fill after a screen starts, so each check first waits until a ListView's adapter reports the
 * expected row count. Changes are checked both on screen and in the backend store, starting from
 * the demo customer's two tickets.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.BackendServer;

import in.jbl.store.cart.Cartpage;
import in.jbl.store.chat.Chatpage;
import in.jbl.store.orderdetail.Orderdetaillist;
import in.jbl.store.ticket.Ticketnew;
import in.jbl.store.wishlist.Wishlist;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TicketsNavigationTest extends AppTestBase {
    private static void waitForRows(ListView list, int count) {
        // Waiting for an exact count rather than a minimum also catches duplicate rows; the null
        // check covers the time before the screen sets an adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    private static Ticketnew openTickets() {
        // The ticket list belongs to the signed-in customer, so signing in comes first.
        signIn(DEMO);
        Accountpage account = start(Accountpage.class);
        click(account, R.id.support);
        Intent intent = next(account);
        assertEquals(Ticketnew.class.getName(), intent.getComponent().getClassName());
        Ticketnew tickets = start(Ticketnew.class, intent);
        waitForRows(list(tickets), 2);
        return tickets;
    }

    private static Chatpage openChat(Ticketnew tickets, int position) {
        // The click goes to the item view inside the row, not to the ListView, so the row's own
        // listener opens the chat.
        row(list(tickets), position).findViewById(R.id.item).performClick();
        Intent intent = next(tickets);
        assertEquals(Chatpage.class.getName(), intent.getComponent().getClassName());
        Chatpage chat = start(Chatpage.class, intent);
        // Each chat opened here starts with two messages.
        waitForRows(list(chat), 2);
        return chat;
    }

    private static boolean ownRow(View row) {
        // Masking keeps only the horizontal gravity bits, so a row with RIGHT plus CENTER_VERTICAL
        // still counts as the customer's own.
        return (((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
    }

    @Test
    public void supportRowListsTicketsAndANewTicketJoinsThem() {
        Ticketnew tickets = openTickets();
        assertEquals("Subwoofer rattles at high volume", text(row(list(tickets), 0), R.id.title));
        assertEquals("2024-02-15 10:30", text(row(list(tickets), 0), R.id.date));
        assertEquals("Invoice copy needed", text(row(list(tickets), 1), R.id.title));

        click(tickets, R.id.submit);
        Intent intent = next(tickets);
        assertEquals(Createnewticket.class.getName(), intent.getComponent().getClassName());
        Createnewticket create = start(Createnewticket.class, intent);
        ((EditText) create.findViewById(R.id.titleval)).setText("Remote knob not working");
        ((EditText) create.findViewById(R.id.description)).setText("The bass knob does nothing.");
        click(create, R.id.submit);
        Intent back = next(create);
        assertEquals(Ticketnew.class.getName(), back.getComponent().getClassName());
        assertTrue(create.isFinishing());

        // The list is started again from the intent the create screen fired, and the new ticket is
        // expected first among three rows.
        Ticketnew again = start(Ticketnew.class, back);
        waitForRows(list(again), 3);
        assertEquals("Remote knob not working", text(row(list(again), 0), R.id.title));
        // In the store the new ticket is the third entry, index 2, while the screen lists it
        // first; status "0" marks it open, and the description becomes its first reply.
        JSONObject stored = BackendServer.store().tickets(DEMO).get(2);
        assertEquals("0", stored.optString("status"));
        assertEquals("The bass knob does nothing.", stored.optJSONArray("replies").optJSONObject(0).optString("qnanswr"));
    }

    @Test
    public void newTicketNeedsTitleAndDescription() {
        signIn(DEMO);
        Createnewticket create = start(Createnewticket.class);
        EditText title = create.findViewById(R.id.titleval);
        EditText description = create.findViewById(R.id.description);
        description.setText("Some words");
        click(create, R.id.submit);
        assertEquals("title required", title.getError().toString());

        title.setText("A title");
        description.setText("");
        click(create, R.id.submit);
        assertEquals("description required", description.getError().toString());
        assertNull(shadowOf(create).getNextStartedActivity());
        // Neither failed submit reached the server, so the store still holds the original two
        // tickets.
        assertEquals(2, BackendServer.store().tickets(DEMO).size());
    }

    @Test
    public void ticketChatShowsTheConversationAndSendsAReply() {
        Chatpage chat = openChat(openTickets(), 0); // ticket 2, open
        ListView list = list(chat);
        assertEquals("My new subwoofer rattles above half volume. Is this normal?", text(row(list, 0), R.id.textView51));
        assertTrue(ownRow(row(list, 0)));
        assertFalse(ownRow(row(list, 1)));

        EditText message = chat.findViewById(R.id.editText11);
        assertTrue(message.isEnabled());
        message.setText("The screws are tight, it still rattles.");
        // After sending, the reply appears as the customer's own last row, and the field is
        // cleared and disabled.
        click(chat, R.id.proceedd);
        assertEquals("Reply sent", toast());
        waitForRows(list, 3);
        assertEquals("The screws are tight, it still rattles.", text(row(list, 2), R.id.textView51));
        assertTrue(ownRow(row(list, 2)));
        assertEquals("", message.getText().toString());
        assertFalse(message.isEnabled());
        // The ticket is found by its token, and the new third reply is stored under the demo
        // customer's id.
        JSONArray replies = BackendServer.store().ticketByToken("tk8f3a21c7").optJSONArray("replies");
        assertEquals(3, replies.length());
        assertEquals(DEMO, replies.optJSONObject(2).optString("customer_id"));
    }

    @Test
    public void closedTicketShowsItsConversationButTakesNoReply() {
        Chatpage chat = openChat(openTickets(), 1); // ticket 1, status "1"
        assertEquals("We have e-mailed the invoice to you. Closing this ticket.",
                text(row(list(chat), 1), R.id.textView51));
        // A closed ticket keeps its conversation readable but disables both the input and the send
        // button.
        assertFalse(chat.findViewById(R.id.editText11).isEnabled());
        assertFalse(chat.findViewById(R.id.proceedd).isEnabled());
    }

    /**
     * Takes a tab id instead of an intent: the click must start the expected screen and finish the
     * current one, so tabs replace the screen rather than stack on it.
     */
    private static void assertOpens(Activity screen, int tab, Class<?> expected) {
        click(screen, tab);
        assertEquals(expected.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bottomBarTabsOpenTheirScreensOrSayComingSoon() {
        // Accountpage (like Searchpage, Productlist, DetailPage, Notificationpage): wishlist and cart are not ready.
        Accountpage account = start(Accountpage.class);
        click(account, R.id.wishlist);
        assertEquals("This feature is coming soon...", toast());
        // Resetting between the clicks keeps the second check from passing on the toast left by
        // the wishlist click.
        ShadowToast.reset();
        click(account, R.id.cart);
        assertEquals("This feature is coming soon...", toast());
        assertNull(shadowOf(account).getNextStartedActivity());
        assertOpens(account, R.id.home, Searchpage.class);

        // Orderdetaillist (like Search, Orderpage, Giftpage, Ticketnew, Dealslist): every tab opens its screen.
        signIn(DEMO);
        // Orderdetaillist gets a cat_id extra and a signed-in customer; each tab uses a fresh
        // instance because assertOpens leaves the screen finishing.
        Intent order = new Intent(context(), Orderdetaillist.class).putExtra("cat_id", "1003");
        assertOpens(start(Orderdetaillist.class, order), R.id.wishlist, Wishlist.class);
        assertOpens(start(Orderdetaillist.class, order), R.id.cart, Cartpage.class);
        assertOpens(start(Orderdetaillist.class, order), R.id.account, Accountpage.class);
    }
}
