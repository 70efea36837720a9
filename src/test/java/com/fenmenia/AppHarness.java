/*
 * Base class for Robolectric tests that drive the app's screens against a local FenmeNiaServer
 * started at FenmeNia.api. Before each test it starts that server if none is running yet, resets
 * its data and clears the CustomVolleyRequest singleton, so no queue carries over from an earlier
 * test. The static helpers log a user in through the real Login endpoint and start activities.
 * They poll the main looper until network callbacks arrive, then read back started intents,
 * snackbars, list rows, popup views and menu items.
 */
package com.fenmenia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmenia.model.CustomVolleyRequest;
import com.fenmenia.server.FenmeNiaServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in: one server for the run, its data
 * fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Static, so a single server lasts across tests and test classes in the same JVM.
     */
    static FenmeNiaServer server;

    @Before
    public void freshServer() {
        if (server == null) {
            server = FenmeNiaServer.start(FenmeNia.api);
        }
        server.reset();
        // Clears the cached instance by reflection; the next getInstance builds a new one with a
        // fresh queue.
        ReflectionHelpers.setStaticField(CustomVolleyRequest.class, "customVolleyRequest", null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs a seed user in as LoginActivity does, with the demo notice already seen. */
    static FenmeNia loginAs(String mobile, String password) throws Exception {
        // Uses the blocking HttpHandler on the test thread, so the session exists before any
        // activity starts; the password is sent as given, without encoding.
        JSONObject data = new JSONObject(new HttpHandler().makeServiceCall(FenmeNia.api + "Login?MobileNo=" + mobile
                + "&Password=" + password)).getJSONArray("Data").getJSONObject(0);
        FenmeNia session = new FenmeNia(app());
        session.createLoginSession(data.getString("LID"), data.getString("Name"), data.getString("EmailID"),
                data.getString("MobileNo"), data.getString("RTS"), data.getString("Noticount"), data.getString("Count"));
        // With the key present, LoginActivity's absent-key check leaves it alone; mode 0 is
        // MODE_PRIVATE.
        app().getSharedPreferences("user_details", 0).edit().putString("username", "1").commit();
        return session;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so requests made in onCreate
        // have already been sent when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static DashboardActivity dashboard() {
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        // Returns only once dash_progressBar is GONE.
        waitUntil(() -> dashboard.dash_progressBar.getVisibility() == View.GONE);
        return dashboard;
    }

    static void waitUntil(BooleanSupplier done) {
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds in all,
        // which gives Volley's background threads time to post responses that the next idle then
        // runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so the last round's result still counts.
        assertTrue("timed out", done.getAsBoolean());
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static Intent waitForStart(Class<? extends Activity> type) {
        // peek leaves the intent queued; nextStarted then consumes it.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = nextStarted();
        // The actual class name serves as the failure message.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(type.getName()));
        return next;
    }

    static String waitForSnackbar(Activity activity) {
        // Waits until a snackbar's text view appears in the activity's hierarchy, then reads its
        // text.
        waitUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        return text(activity.getWindow().getDecorView(), R.id.snackbar_text);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int listed(Activity activity, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        // A missing adapter counts as zero rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static View row(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        // Forces a 1000 by 5000 layout so the RecyclerView creates holders; without it
        // findViewHolderForAdapterPosition returns null, and it still does for rows beyond that
        // height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A view of a popup window that the activity opened, after a layout pass of that window. */
    static View inPopup(Activity activity, int id) {
        // Searches every window the activity's window manager holds, such as dialogs and popups,
        // not only the activity's own.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (root.findViewById(id) != null) {
                // AT_MOST lets the popup size itself within 1000 by 1000 before its views are
                // read.
                root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                shadowOf(Looper.getMainLooper()).idle();
                return root.findViewById(id);
            }
        }
        throw new AssertionError("no popup holds " + id);
    }

    /** Opens the dashboard's menu and taps the item with this title. */
    static void clickMenu(DashboardActivity dashboard, String title) {
        // Clicks the view with id manu, then searches the windows that click opened for a ListView
        // whose items are MenuItems.
        dashboard.findViewById(R.id.manu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(dashboard.getWindowManager())).getViews()) {
            ListView list = findList(root);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                    // A null view with position and id both set to i is enough to fire the list's
                    // item click listener.
                    list.performItemClick(null, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Searches depth-first, so the first ListView found in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
