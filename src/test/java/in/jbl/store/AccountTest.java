/*
 * Drives the account screen through Robolectric, checking what a signed-in customer and a guest
 * each see and that each row starts the expected activity. Each test signs in by writing the
 * customer id into the "login" preferences, starts the activity, then polls the main looper until
 * the server's reply reaches the views. Follow-on screens are started by hand from the intent the
 * previous screen fired, so a chain such as profile, phone and OTP is walked one step at a time.
 * Effects are checked both on screen and in the server's stored customer record.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import backend.BackendServer;

import in.jbl.store.privacy.Privacypolicy;
import in.jbl.store.terms.TermsandCondition;
import in.jbl.store.ticket.Ticketnew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The account screen, profile, sign-out, support, contact, privacy and terms. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {
    /** The demo customer's account screen, once its details have arrived. */
    private static Accountpage signedInAccount() {
        // The login record is written before the screen starts, so it is already present when the
        // screen first loads.
        signIn(DEMO);
        Accountpage page = start(Accountpage.class);
        // The greeting appears only once the customer fetch completes, so waiting on it keeps
        // later assertions from seeing the guest defaults.
        waitFor(() -> text(page, R.id.textView26).equals("Hi Demo User,"));
        return page;
    }

    @Test
    public void accountGreetsSignedInCustomer() {
        Accountpage page = signedInAccount();
        assertEquals("demo@store.example", text(page, R.id.email));
        assertEquals(View.VISIBLE, page.findViewById(R.id.signout).getVisibility());
    }

    @Test
    public void guestAccountOffersSignIn() {
        Accountpage page = start(Accountpage.class);
        assertEquals("Sign in", text(page, R.id.textView26));
        assertEquals(View.GONE, page.findViewById(R.id.signout).getVisibility());
        click(page, R.id.profile);
        Intent intent = next(page);
        assertOpens(Loginpage.class, intent);
        // The login screen receives a "val" extra from this entry point, and the test pins its
        // value to "1".
        assertEquals("1", intent.getStringExtra("val"));
    }

    @Test
    public void profileNameUpdateShowsOnAccountResume() {
        signIn(DEMO);
        // The controller is kept, not just the activity, so the test can later pause and resume
        // this same instance.
        ActivityController<Accountpage> account = Robolectric.buildActivity(Accountpage.class).setup();
        Accountpage page = account.get();
        waitFor(() -> text(page, R.id.textView26).equals("Hi Demo User,"));
        click(page, R.id.profile);
        Profilepage profile = start(Profilepage.class, next(page));
        assertEquals("Demo User", text(profile, R.id.name));
        assertEquals("demo@store.example", text(profile, R.id.email));
        assertEquals(View.GONE, profile.findViewById(R.id.edit1).getVisibility()); // e-mail sign-up: no e-mail edit

        // The name field becomes enabled only after the edit tap, and the assertion checks that
        // change before typing.
        click(profile, R.id.edit);
        assertTrue(profile.findViewById(R.id.name).isEnabled());
        ((EditText) profile.findViewById(R.id.name)).setText("Dee Moore");
        click(profile, R.id.update);
        assertEquals("Profile updated", toast());
        // The new name is read back from the server's record, which shows the update request
        // reached the server and did not just raise a toast.
        assertEquals("Dee Moore", BackendServer.store().customer(DEMO).optString("name"));

        // Pausing and then resuming the same instance makes the account screen load again, and the
        // greeting changes only after that reload.
        account.pause().resume();
        waitFor(() -> text(page, R.id.textView26).equals("Hi Dee Moore,"));
    }

    @Test
    public void profilePhoneEditGoesThroughOtpBackToAccount() {
        Accountpage page = signedInAccount();
        login().edit().putString("cust", DEMO).commit(); // an e-mail login stores "cust" as well as "cust_id"
        click(page, R.id.profile);
        Profilepage profile = start(Profilepage.class, next(page));
        click(profile, R.id.edit3);
        Phonenumberpage phone = start(Phonenumberpage.class, next(profile));
        // The phone screen opens prefilled with the customer's current number.
        assertEquals("9876543210", text(phone, R.id.otp));
        ((EditText) phone.findViewById(R.id.otp)).setText("9000000005");
        click(phone, R.id.verify);
        Otppage otp = start(Otppage.class, next(phone));
        // The OTP field arrives prefilled with the code the server stored for this customer, so
        // verify can be pressed without typing.
        assertEquals(BackendServer.store().customer(DEMO).optString("otp"), text(otp, R.id.otp));
        click(otp, R.id.verify);
        waitFor(otp::isFinishing);
        assertNull(shadowOf(otp).getNextStartedActivity()); // finishing returns to the account screen
        assertEquals("9000000005", BackendServer.store().customer(DEMO).optString("mobile_no"));
        // The new number is saved and marked verified only once the OTP step completes.
        assertEquals("1", BackendServer.store().customer(DEMO).optString("mobile_verified"));
    }

    @Test
    public void signOutClearsLoginAndShowsGuest() {
        Accountpage page = signedInAccount();
        click(page, R.id.signout);
        // Sign-out empties the whole "login" preference file, not only the "cust_id" key.
        assertTrue(login().getAll().isEmpty());
        assertEquals("Sign in", text(page, R.id.textView26));
        assertEquals(View.GONE, page.findViewById(R.id.signout).getVisibility());
    }

    @Test
    public void supportRowGivesGuestTheMailChooserAndSignedInUserTheTickets() {
        // The support row branches on sign-in state: a guest gets a chooser for a mail intent, and
        // a customer gets the new-ticket screen.
        Accountpage page = start(Accountpage.class);
        click(page, R.id.support);
        Intent chooser = next(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real mail intent is the one wrapped inside the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@store.example", mail.getData().getSchemeSpecificPart());

        // The ticket list itself is covered by TicketsNavigationTest.
        Accountpage signedIn = signedInAccount();
        // This is a second, signed-in activity; the guest page above plays no further part.
        click(signedIn, R.id.support);
        assertOpens(Ticketnew.class, next(signedIn));
    }

    @Test
    public void contactUsRowShowsContactText() {
        Accountpage page = start(Accountpage.class);
        click(page, R.id.contactus);
        Contactuspage contact = start(Contactuspage.class, next(page));
        assertEquals("Write to us at info@store.example", text(contact, R.id.contacttext));
        // imageView4 is the back image, and its tap calls finish().
        click(contact, R.id.imageView4);
        assertTrue(contact.isFinishing());
    }

    @Test
    public void privacyAndTermsRowsLoadTheirPages() {
        Accountpage page = start(Accountpage.class);
        click(page, R.id.privacy);
        Privacypolicy privacy = start(Privacypolicy.class, next(page));
        // The WebView shadow records the last URL passed to it, so the test checks which page each
        // screen requested without any network access.
        assertEquals("http://shop.example/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        // Both rows are tapped on the same account page; next() takes started intents one at a
        // time, so each check sees its own intent.
        click(page, R.id.termsandconditions);
        TermsandCondition terms = start(TermsandCondition.class, next(page));
        assertEquals("http://shop.example/terms.html",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        // Neither row finishes the account screen, so it stays open underneath.
        assertFalse(page.isFinishing());
    }
}
