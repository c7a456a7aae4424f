/*
 * Drives every way into an account through the real activities under Robolectric, and checks both
 * the screen opened next and what ends up in the login preferences and the backend store. Two
 * preference keys mark progress: "cust" holds a customer who still has to pass the OTP or mobile
 * step, and "cust_id" is written only when sign-in is complete, so most tests assert one or the
 * other. Helpers type into fields, read field errors and answer the Google and Facebook screens
 * with a result intent. Validation failures must show an error without opening the request dialog.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** E-mail login, sign-up, OTP, mobile number, forgotten password, Google and Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {
    /**
     * Sets the text directly, so no key events or focus changes are involved.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into "null", so comparing it with an expected
        // message fails the assertion instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }

    /** The customer a pending sign-in left in the preferences, as login and sign-up store it. */
    private static void awaitingOtp(String customerId, String phone) {
        // commit() writes synchronously, so the OTP and phone screens started right after this can
        // already read both values.
        login().edit().putString("cust", customerId).putString("phone", phone).commit();
    }

    private static Loginpage loginWith(String email, String password) {
        // The page is returned after the sign-in click, and callers read next(page), the toast or
        // the preferences to see how the request ended.
        Loginpage page = start(Loginpage.class);
        type(page, R.id.email, email);
        type(page, R.id.pass, password);
        click(page, R.id.signin);
        return page;
    }

    @Test
    public void emailLoginWithRightPasswordOpensSearchpage() {
        Loginpage page = loginWith("demo@store.example", "demo123");
        assertOpens(Searchpage.class, next(page));
        // This account goes straight to the search page, so cust_id is written at once and the
        // login page finishes.
        assertEquals(DEMO, login().getString("cust_id", null));
        assertTrue(page.isFinishing());
    }

    @Test
    public void emailLoginOfUnverifiedMobileGoesThroughOtpToSearchpage() {
        Loginpage page = loginWith("pending@store.example", "pending123");
        // An unverified mobile stops at the OTP screen, and cust_id stays unset until the code is
        // accepted.
        Intent otp = next(page);
        assertOpens(Otppage.class, otp);
        assertNull(login().getString("cust_id", null));

        // The OTP page is started with the very intent the login fired, so whatever extras it
        // carries reach the screen.
        Otppage otpPage = start(Otppage.class, otp);
        assertEquals("+91 9123456780", text(otpPage, R.id.phone));
        // The code must be one the backend accepts for this customer; success writes cust_id and
        // sets mobile_verified to "1" on the stored customer.
        type(otpPage, R.id.otp, "4321");
        click(otpPage, R.id.verify);
        assertOpens(Searchpage.class, next(otpPage));
        assertEquals(PENDING, login().getString("cust_id", null));
        assertEquals("1", customer(PENDING).optString("mobile_verified"));
    }

    @Test
    public void emailLoginWithWrongPasswordToastsServerMessage() {
        Loginpage page = loginWith("demo@store.example", "wrong");
        // A rejected password shows the server's own message as a toast, opens no screen and
        // leaves cust_id unset.
        assertEquals("Invalid e-mail or password", toast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(login().getString("cust_id", null));
    }

    @Test
    public void emailLoginWithEmptyFieldShowsItsErrorWithoutCall() {
        Loginpage page = loginWith("", "demo123");
        // The empty e-mail is reported first; only after it is filled does the password check run
        // on the next click.
        assertEquals("email required!", error(page, R.id.email));
        type(page, R.id.email, "demo@store.example");
        type(page, R.id.pass, "");
        click(page, R.id.signin);
        assertEquals("password required!", error(page, R.id.pass));
        assertNull(ShadowDialog.getLatestDialog()); // no "Verifying Credentials..." call was started
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Fills the five text fields but neither touches the state and city spinners nor submits, so
     * callers can pick spinner entries first.
     */
    private static Signuppage signUpForm(String name, String email, String mobile, String password, String confirm) {
        Signuppage page = start(Signuppage.class);
        type(page, R.id.name, name);
        type(page, R.id.email, email);
        type(page, R.id.mobile, mobile);
        type(page, R.id.password, password);
        type(page, R.id.confmpass, confirm);
        return page;
    }

    @Test
    public void signUpOpensOtppageWithTheOtpFilledIn() {
        Signuppage page = signUpForm("New Buyer", "new@store.example", "9000000001", "secret1", "secret1");
        // Spinner positions count the "Select State" entry as 0, so index 2 is the second real
        // state; picking a state refills the city spinner before the city index is chosen.
        choose(page, R.id.spinner3, 2); // Karnataka
        choose(page, R.id.spinner4, 1); // Mysuru
        click(page, R.id.signup);
        Intent otp = next(page);
        assertOpens(Otppage.class, otp);

        // The record is looked up by e-mail because the server assigns its customer_id; that id
        // must be the one saved under "cust".
        JSONObject created = BackendServer.store().customerByEmail("new@store.example");
        assertEquals("Mysuru", created.optString("city"));
        assertEquals("Karnataka", created.optString("state"));
        assertEquals(created.optString("customer_id"), login().getString("cust", null));
        Otppage otpPage = start(Otppage.class, otp);
        // The OTP screen shows the generated code already filled in, together with the number
        // prefixed by +91.
        assertEquals(created.optString("otp"), text(otpPage, R.id.otp));
        assertEquals("+91 9000000001", text(otpPage, R.id.phone));
    }

    @Test
    public void signUpWithTakenEmailToastsServerMessage() {
        // The address passes the form check and is refused by the server, so the toast carries the
        // server's message.
        Signuppage page = submitted("Demo Again", "demo@store.example", "9000000001", "secret1", "secret1");
        assertEquals("This e-mail is already registered", toast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void signUpShowsEachFieldsError() {
        // Each call builds a fresh form that differs from a valid one in a single field, so only
        // that field gets an error.
        assertEquals("name is required!", error(submitted("", "a@b.example", "9000000001", "p", "p"), R.id.name));
        assertEquals("email is required!", error(submitted("N", "", "9000000001", "p", "p"), R.id.email));
        assertEquals("email is not valid!", error(submitted("N", "a@", "9000000001", "p", "p"), R.id.email));
        assertEquals("mobile number is required!", error(submitted("N", "a@b.example", "", "p", "p"), R.id.mobile));
        assertEquals("mobile number is not valid!", error(submitted("N", "a@b.example", "12", "p", "p"), R.id.mobile));
        assertEquals("password is required!", error(submitted("N", "a@b.example", "9000000001", "", ""), R.id.password));
        assertEquals("password and confirm password not matching",
                error(submitted("N", "a@b.example", "9000000001", "p", "q"), R.id.confmpass));
        // None of the invalid forms started the request dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Left on "Select State", or set back to it after a state (and its city) was picked.
        Signuppage page = signUpForm("N", "a@b.example", "9000000001", "p", "p");
        // With the state spinner still on position 0, the error is put on the sign-up button
        // itself.
        click(page, R.id.signup);
        assertEquals("Please select any state!", error(page, R.id.signup));
        choose(page, R.id.spinner3, 1);
        choose(page, R.id.spinner3, 0);
        ((TextView) page.findViewById(R.id.signup)).setError(null);
        // The button's error is cleared first, so the message read next proves the state check ran
        // again after returning to position 0.
        click(page, R.id.signup);
        assertEquals("Please select any state!", error(page, R.id.signup));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Fills the form, picks Maharashtra (its first city, Pune, is then selected) and submits. */
    private static Signuppage submitted(String name, String email, String mobile, String password, String confirm) {
        Signuppage page = signUpForm(name, email, mobile, password, confirm);
        // Position 1 is the first real state; choosing it also selects a city, so the state check
        // passes and only the text fields are tested.
        choose(page, R.id.spinner3, 1);
        click(page, R.id.signup);
        return page;
    }

    @Test
    public void otpScreenRefusesWrongCodeResendsAndChangesNumber() {
        // The OTP screen is started without extras, so it reads the pending customer and phone
        // from the preferences written here.
        awaitingOtp(PENDING, "9123456780");
        Otppage page = start(Otppage.class);
        click(page, R.id.verify);
        // An empty code fails locally, with the error on the code field.
        assertEquals("OTP Required", error(page, R.id.otp));

        type(page, R.id.otp, "0000");
        click(page, R.id.verify);
        // A wrong code is refused by the server and leaves cust_id unset.
        assertEquals("Invalid OTP", toast());
        assertNull(login().getString("cust_id", null));

        String shown = toastAfterReset(() -> click(page, R.id.resend)); // before the OTP is read: the server sets it when it answers
        // The resend toast quotes the code, which must equal the otp now stored on the customer.
        assertEquals("Your OTP is " + customer(PENDING).optString("otp"), shown);

        click(page, R.id.change);
        // The change button leads to the phone-number screen.
        assertOpens(Phonenumberpage.class, next(page));
    }

    @Test
    public void newMobileNumberOpensOtppageWithItsOtp() {
        awaitingOtp(PENDING, "9123456780");
        Phonenumberpage page = start(Phonenumberpage.class);
        // The phone screen reuses the otp field id for the number and fills it in from the stored
        // phone.
        assertEquals("9123456780", text(page, R.id.otp));
        type(page, R.id.otp, "9000000002");
        click(page, R.id.verify);
        Intent otp = next(page);
        assertOpens(Otppage.class, otp);
        // The new number is saved on the customer, a fresh code travels as the "otp" extra, and
        // the stored phone is updated so later screens show it.
        assertEquals("9000000002", customer(PENDING).optString("mobile_no"));
        assertEquals(customer(PENDING).optString("otp"), otp.getStringExtra("otp"));
        assertEquals("9000000002", login().getString("phone", null));
    }

    @Test
    public void invalidOrTakenMobileNumberIsRefused() {
        awaitingOtp(PENDING, "9123456780");
        Phonenumberpage page = start(Phonenumberpage.class);
        type(page, R.id.otp, "12");
        click(page, R.id.verify);
        // A two-digit number fails local validation before any request.
        assertEquals("mobile number is not valid!", error(page, R.id.otp));

        type(page, R.id.otp, "9876543210"); // the demo customer's number
        click(page, R.id.verify);
        // A number that belongs to another customer is refused by the server, and no screen opens.
        assertEquals("This mobile number belongs to another account", toast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordOfKnownEmailReturnsToLoginpage() {
        Loginpage login = start(Loginpage.class);
        click(login, R.id.forget);
        // The reset screen is started from the intent the forget link fired, so the test follows
        // the app's own navigation.
        ForgetPassword page = start(ForgetPassword.class, next(login));
        type(page, R.id.emailid, "demo@store.example");
        click(page, R.id.getpass);
        // Success returns to the login page and confirms with a toast that names the address.
        assertOpens(Loginpage.class, next(page));
        assertEquals("Password reset instructions have been sent to demo@store.example", toast());
    }

    @Test
    public void forgotPasswordRefusesUnknownEmptyOrInvalidEmail() {
        ForgetPassword page = start(ForgetPassword.class);
        // Empty and malformed input fail locally; only a well-formed but unknown address reaches
        // the server.
        click(page, R.id.getpass);
        assertEquals("Email required!", error(page, R.id.emailid));
        type(page, R.id.emailid, "not-an-email");
        click(page, R.id.getpass);
        assertEquals("Invalid email!", error(page, R.id.emailid));
        assertNull(ShadowDialog.getLatestDialog());

        type(page, R.id.emailid, "nobody@store.example");
        click(page, R.id.getpass);
        assertEquals("This e-mail is not registered", toast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** A finger's tap on the middle of the view, given to the window as the screen gives it. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner, and half the size is added to aim at the
        // centre: a view at (40, 300) sized 100 by 60 is tapped at (90, 330).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The events go to the decor view, so normal dispatch picks the child under the point as a
        // real touch would; the UP follows the DOWN 50 ms later.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the click that the touch handling posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the Google icon, through the word on it, and answers the sign-in screen with an account (null = failed). */
    private static Loginpage googleSignIn(Intent account) {
        Loginpage page = start(Loginpage.class);
        // The Google icon is reached by a real touch on loginbutton, not by performClick.
        tap(page, R.id.loginbutton);
        // The sign-in screen was started for a result; its intent is kept so the answer goes back
        // to that same request.
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).getNextStartedActivity(); // the sign-in screen itself
        assertEquals("standin.google.SIGN_IN", started.getAction());
        // RESULT_OK is sent even when account is null, so a failure is told apart only by the
        // missing data.
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, account);
        // Handling the result may post work to the main looper; idling runs it before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void googleSignInOfNewAccountAsksForMobile() {
        // A new Google account gets a customer record carrying its id and name, but no cust_id,
        // and the user is first asked for a mobile number.
        Loginpage page = googleSignIn(new Intent().putExtra("id", "g-77").putExtra("email", "gina@mail.example")
                .putExtra("displayName", "Gina").putExtra("idToken", "tok"));
        assertOpens(Phonenumberpage.class, next(page));
        JSONObject created = BackendServer.store().customerByEmail("gina@mail.example");
        assertEquals("g-77", created.optString("social_id"));
        assertEquals("Gina", created.optString("name"));
        assertEquals(created.optString("customer_id"), login().getString("cust", null));
        assertNull(login().getString("cust_id", null));
    }

    @Test
    public void googleSignInOfKnownVerifiedAccountOpensSearchpage() {
        // The e-mail matches an existing customer who signs straight in, and the Google id is
        // saved on that customer.
        Loginpage page = googleSignIn(new Intent().putExtra("id", "g-1").putExtra("email", "demo@store.example")
                .putExtra("displayName", "Demo User"));
        assertOpens(Searchpage.class, next(page));
        assertEquals(DEMO, login().getString("cust_id", null));
        assertEquals("g-1", customer(DEMO).optString("social_id"));
    }

    @Test
    public void failedGoogleSignInToastsLoginFailed() {
        // Null data is answered with a "Login Failed" toast and no next screen.
        Loginpage page = googleSignIn(null);
        assertEquals("Login Failed", toast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Clicks the Facebook icon and answers the login screen. */
    private static Loginpage facebookSignIn(Intent profile) {
        Loginpage page = start(Loginpage.class);
        // Unlike the Google icon, the Facebook one is clicked directly.
        click(page, R.id.signinbutton);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).getNextStartedActivity(); // the login screen itself
        assertEquals("com.facebook.LOGIN", started.getAction());
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, profile);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void facebookSignInOfKnownVerifiedAccountOpensSearchpage() {
        Loginpage page = facebookSignIn(
                new Intent().putExtra("id", "fb-1").putExtra("name", "Demo User").putExtra("email", "demo@store.example"));
        assertOpens(Searchpage.class, next(page));
        assertEquals(DEMO, login().getString("cust_id", null));
        assertEquals("fb-1", customer(DEMO).optString("social_id"));
    }

    @Test
    public void facebookSignInOfNewAccountAsksForMobile() {
        // The profile has no e-mail, so the record is fetched through the id saved under "cust";
        // this path stores sign_up_type "1".
        Loginpage page = facebookSignIn(new Intent().putExtra("id", "fb-9").putExtra("name", "Fay"));
        assertOpens(Phonenumberpage.class, next(page));
        JSONObject created = BackendServer.store().customer(login().getString("cust", null));
        assertEquals("fb-9", created.optString("social_id"));
        assertEquals("1", created.optString("sign_up_type"));
    }

    @Test
    public void facebookSignInOfUnverifiedMobilePrefillsIt() {
        Loginpage page = facebookSignIn(
                new Intent().putExtra("id", "fb-2").putExtra("name", "Pending User").putExtra("email", "pending@store.example"));
        // The profile's e-mail matches the pending customer, so the phone screen prefills that
        // customer's number and "cust" points at them.
        Phonenumberpage phone = start(Phonenumberpage.class, next(page));
        assertEquals("9123456780", text(phone, R.id.otp));
        assertEquals(PENDING, login().getString("cust", null));
    }
}
