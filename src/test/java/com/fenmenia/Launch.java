/*
 * Boots the app from its MAIN/LAUNCHER entry and dumps each screen as text. The launcher activity
 * is found through the package manager rather than named, so a change in the manifest changes what
 * is shown. Both waitForStart and the dashboard step poll the main looper with short sleeps so
 * background work can post its results; print then walks the view tree depth-first and writes the
 * text or hint of each visible view.
 */
package com.fenmenia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmenia.server.FenmeNiaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: the server stand-in, then the MAIN/LAUNCHER activity,
 * and prints what its screen shows. With -Dmobile=... -Dpassword=... it also logs in and prints
 * the dashboard. Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        FenmeNiaServer server = FenmeNiaServer.start(FenmeNia.api);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, and the run ends with an exception if no activity declares
        // MAIN/LAUNCHER.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        print(activity);
        String mobile = System.getProperty("mobile");
        if (mobile != null) {
            ((EditText) activity.findViewById(R.id.et_login_mobile)).setText(mobile);
            ((EditText) activity.findViewById(R.id.et_login_password)).setText(System.getProperty("password"));
            activity.findViewById(R.id.login_submit).performClick();
            // A null result means nothing was started within about five seconds, so the same
            // screen is printed again to show what it says.
            Intent next = waitForStart(activity);
            if (next == null) {
                print(activity);
            } else {
                Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
                // Forty rounds of idling and 100 ms sleeps give the dashboard's background loads
                // about four seconds to post their results before printing.
                for (int i = 0; i < 40; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(100);
                }
                print(dashboard);
            }
        }
        server.stop();
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // Up to 50 polls 100 ms apart, about five seconds; the looper is idled first so pending
        // clicks and posts run before the started-intent queue is checked.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void print(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextInputLayout is also a ViewGroup, so after its hint is printed its child EditText is
        // visited too.
        if (view instanceof TextInputLayout) {
            System.out.println("[" + ((TextInputLayout) view).getHint() + "]");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets; a view with neither yields "[null]",
            // which is filtered out.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.equals("[null]")) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
