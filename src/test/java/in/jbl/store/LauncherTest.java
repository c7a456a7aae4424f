/*
 * Checks where the app's launcher entry leads. It resolves the package's launch intent, asserts
 * that it targets Loginpage and builds that activity through its lifecycle. A signed-out user
 * stays on the login form, a signed-in user is forwarded to Searchpage while Loginpage finishes,
 * and the later button continues to Searchpage as a guest.
 */
package in.jbl.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestBase {
    private Loginpage launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(Loginpage.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so any redirect made in those callbacks is
        // already recorded when a test inspects the activity.
        return Robolectric.buildActivity(Loginpage.class, intent).setup().get();
    }

    @Test
    public void newUserSeesTheLoginForm() {
        Loginpage page = launch();
        assertNotNull(page.findViewById(R.id.email));
        assertNotNull(page.findViewById(R.id.pass));
        assertNull(shadowOf(page).getNextStartedActivity());
        // No next activity and no finishing together show that the login form stays on screen for
        // a signed-out user.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void signedInUserGoesOnToSearchpage() {
        signIn(DEMO);
        Loginpage page = launch();
        assertEquals(Searchpage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void laterGoesOnAsGuest() {
        Loginpage page = launch();
        click(page, R.id.later);
        assertEquals(Searchpage.class.getName(), next(page).getComponent().getClassName());
    }
}
