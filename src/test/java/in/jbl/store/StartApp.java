/*
 * Boots the app the way a user reaches it: starts the backend server, asks the package manager for
 * the launcher intent the manifest declares, builds that activity through Robolectric's full
 * lifecycle with setup(), and prints its visible view tree to standard output. Nothing is
 * asserted, so it serves to look at the first screen.
 */
package in.jbl.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: the stand-in server, then the manifest's launcher activity under Robolectric,
 * and prints what its screen shows. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Screen of " + type.getName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Returning before the recursion skips a hidden or gone view together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = "";
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            // Text views print their text in quotes, but an empty EditText prints its hint in
            // brackets instead, so an empty input still shows what it asks for.
            text = field.getText().length() > 0 || !(view instanceof EditText) ? " \"" + field.getText() + "\""
                    : " [" + field.getHint() + "]";
        }
        // Containers with no id and no text are not printed, yet their children still are, one
        // indent deeper.
        if (view.getId() != View.NO_ID || text.length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
