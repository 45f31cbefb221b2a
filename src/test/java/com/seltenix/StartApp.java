/*
 * Runs the app's real launch path under Robolectric by hand rather than checking anything: the
 * launcher activity is looked up through the package manager for the app's own package, built and
 * set up, and the latest dialog is confirmed if one is showing. It then follows each started
 * intent, building every next screen and tapping its start view when present, until a screen
 * starts nothing. The last screen's visible text tree is printed.
 */
package com.seltenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.seltenix.TestBackend.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in, launches the manifest's launcher
 * activity in Robolectric, accepts the privacy dialog, follows the guide and prints what the main
 * screen shows. Not one of the tests (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called before any activity is built so the backend exists first; the next line reports
        // the CommonURL system property.
        TestBackend.get();
        System.out.println("backend stand-in: " + System.getProperty("CommonURL"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching launcher activity is used, so get(0) throws if the manifest declares
        // none for this package.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        System.out.println("launching " + cls.getSimpleName());
        Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
        // Null when no dialog was created, for example when consent was already stored, which the
        // check below allows for.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            System.out.println("privacy dialog shown; confirming");
            privacy.findViewById(R.id.tv_confirm).performClick();
        }
        // Advances two seconds of main-looper time so delayed posts, such as a splash screen's
        // timed start, run before intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Each pass consumes one started intent and builds its screen, so the loop ends on the
        // first screen that starts nothing and screen then holds it.
        while (next != null) {
            System.out.println("-> " + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            View start = screen.findViewById(R.id.tv_start);
            if (start != null) {
                start.performClick();
            }
            next = shadowOf(screen).getNextStartedActivity();
        }
        final Activity main = screen;
        // A real-time pause lets work off the main thread finish before the view tree is read.
        Thread.sleep(1500);
        await(() -> true);
        System.out.println("== " + main.getClass().getSimpleName() + " shows ==");
        print(main.getWindow().getDecorView(), 0);
    }

    /**
     * Hidden views are skipped with their whole subtree, and indentation is one space per level:
     * depth 3 builds three '\0' chars, each then replaced by a space.
     */
    private static void print(View v, int depth) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(new String(new char[depth]).replace('\0', ' ') + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), depth + 1);
            }
        }
    }
}
