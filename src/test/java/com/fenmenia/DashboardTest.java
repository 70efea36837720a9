/*
 * Exercises the dashboard under Robolectric: the tip list and its search, the script and report
 * filter popups, saving and deleting tips, the two-minute refresh, teardown, the membership header
 * and demo notice, the version check, the slider, share and logout. Each test starts with the
 * premium session stored by premiumMember, and some log in as another user before building a fresh
 * dashboard. Results of background loads are awaited with waitUntil on list sizes, toasts or the
 * progress bar going GONE, since the assertions would otherwise read the screen before the data
 * arrives.
 */
package com.fenmenia;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppHarness {

    /**
     * Runs before each test, so every dashboard built in this class sees the premium session
     * unless the test calls loginAs again.
     */
    @Before
    public void premiumMember() throws Exception {
        loginAs("9000000001", "premium1");
    }

    @Test
    public void tipsAreListedAndSearchListsEachMatchOnce() {
        DashboardActivity dashboard = dashboard();
        assertEquals(6, listed(dashboard, R.id.tips_recycler_view));
        View first = row(dashboard, R.id.tips_recycler_view, 0);
        assertEquals("GOLD buy above 61000", text(first, R.id.TipHeading));
        assertEquals("INTRADAY", text(first, R.id.CallTypeValue));

        // "gold" is in tip 1's heading and company, and in tip 4's company only.
        ((SearchView) dashboard.findViewById(R.id.mSearch)).setQuery("gold", false);
        // The filter is applied asynchronously, so the test first waits for the count to leave 6
        // and only then checks the exact result; asserting right after setQuery could read the
        // unfiltered list.
        waitUntil(() -> listed(dashboard, R.id.tips_recycler_view) != 6);
        assertEquals(2, listed(dashboard, R.id.tips_recycler_view));
    }

    @Test
    public void scriptAndReportFiltersReloadTheList() {
        DashboardActivity dashboard = dashboard();
        // The popups' spinners are filled from CallTypelist and Companylist, so selecting index 2
        // before both hold three entries could pick an item that is not there yet.
        waitUntil(() -> dashboard.CallTypelist.size() == 3 && dashboard.Companylist.size() == 3);

        clickMenu(dashboard, "Script");
        ((Spinner) inPopup(dashboard, R.id.spinner_search)).setSelection(2);
        inPopup(dashboard, R.id.call_filter_data).performClick();
        // The progress bar going GONE marks the end of the reload started by the popup's button.
        waitUntil(() -> dashboard.dash_progressBar.getVisibility() == View.GONE);
        assertEquals(2, listed(dashboard, R.id.tips_recycler_view));
        assertEquals("DELIVERY", text(row(dashboard, R.id.tips_recycler_view, 1), R.id.CallTypeValue));

        // The report filter is applied to the same dashboard after the script filter and narrows
        // the list to the single CRUDE OIL row.
        clickMenu(dashboard, "Report");
        ((Spinner) inPopup(dashboard, R.id.popupspinner)).setSelection(0);
        ((Spinner) inPopup(dashboard, R.id.popupspinner_company)).setSelection(2);
        inPopup(dashboard, R.id.filter_data).performClick();
        waitUntil(() -> dashboard.dash_progressBar.getVisibility() == View.GONE);
        assertEquals(1, listed(dashboard, R.id.tips_recycler_view));
        assertEquals("CRUDE OIL", text(row(dashboard, R.id.tips_recycler_view, 0), R.id.company_name));
    }

    @Test
    public void starSavesTipThatSavedTipsListsAndDeleteRemoves() throws Exception {
        DashboardActivity dashboard = dashboard();
        // Starring row 2 leaves two saved tips, so this member already had one saved before the
        // click; the new one is row 1 of the saved list.
        row(dashboard, R.id.tips_recycler_view, 2).findViewById(R.id.star).performClick();
        waitUntil(() -> "Tip saved.".equals(ShadowToast.getTextOfLatestToast()));

        dashboard.findViewById(R.id.savedtips).performClick();
        waitUntil(() -> dashboard.dash_progressBar.getVisibility() == View.GONE);
        assertEquals(2, listed(dashboard, R.id.saved_tips_recycler_view));
        View saved = row(dashboard, R.id.saved_tips_recycler_view, 1);
        assertEquals("Energy long term accumulate", text(saved, R.id.TipHeading1));
        assertEquals(Color.MAGENTA, ((TextView) saved.findViewById(R.id.TipHeading1)).getCurrentTextColor());

        saved.findViewById(R.id.delete).performClick();
        waitUntil(() -> "Tip removed.".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting restarts the dashboard, and the favourites for LID 1 are then fetched directly
        // over HTTP to confirm only one is left.
        waitForStart(DashboardActivity.class);
        assertEquals(1, new JSONObject(new HttpHandler().makeServiceCall(FenmeNia.api + "LoadFavouriteTips?LID=1"))
                .getJSONArray("Data").length());
    }

    @Test
    public void twoMinuteRefreshReloadsTipsAndShownSavedTipsOnTheMainThread() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.savedtips).performClick();
        waitUntil(() -> listed(dashboard, R.id.saved_tips_recycler_view) == 1);
        // Moving the main looper's clock forward two minutes fires the periodic refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Thread.sleep(1000); // the reload is done in the background, but the main thread has not run
        // Zero rows here shows the reloaded tips are not put into the list from the background
        // thread; they appear only once waitUntil lets the main looper run.
        assertEquals(0, listed(dashboard, R.id.tips_recycler_view));
        waitUntil(() -> listed(dashboard, R.id.tips_recycler_view) == 6);
        // The saved-tips list that was open is refreshed as well and keeps its one entry.
        waitUntil(() -> listed(dashboard, R.id.saved_tips_recycler_view) == 1);
    }

    @Test
    public void destroyedDashboardStopsSliderTimerAndRefresh() {
        // The controller is kept so the test can drive pause, stop and destroy on the same
        // activity.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        waitUntil(() -> dashboard.dash_progressBar.getVisibility() == View.GONE);
        // The private timer is read by reflection before destroy so it can be checked afterwards.
        Timer timer = ReflectionHelpers.getField(dashboard, "timer");
        controller.pause().stop().destroy();
        // Two minutes of looper time would trigger a refresh if one were still scheduled; the
        // progress bar staying GONE shows none started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.GONE, dashboard.dash_progressBar.getVisibility());
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, so this
        // proves destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1));
    }

    @Test
    public void noSavedTipsSaysNoDataFound() throws Exception {
        // The demo account has no saved tips, so opening the saved list gives a snackbar instead
        // of rows.
        loginAs("9000000002", "demo1");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.savedtips).performClick();
        assertEquals("No Data Found", waitForSnackbar(dashboard));
    }

    @Test
    public void headerShowsMembershipAndDemoNoticeShowsOnce() throws Exception {
        DashboardActivity premium = dashboard();
        waitUntil(() -> premium.exp_date.getText().length() > 0);
        assertEquals("Preminum User", premium.exp_date.getText().toString());
        assertEquals("Remaing Days: 200", premium.remaingdays.getText().toString());

        loginAs("9000000002", "demo1");
        // A username preference of 0 makes the demo notice appear; pressing OK stores 1, and the
        // third dashboard, seeing 1, opens no dialog.
        app().getSharedPreferences("user_details", 0).edit().putString("username", "0").commit();
        DashboardActivity demo = dashboard();
        waitUntil(() -> demo.exp_date.getText().length() > 0);
        assertEquals("Demo User", demo.exp_date.getText().toString());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(text(notice.getWindow().getDecorView(), R.id.txt_message).contains("After 5 days"));
        notice.findViewById(R.id.buttonOk).performClick();
        assertEquals("1", app().getSharedPreferences("user_details", 0).getString("username", null));

        // Clearing Robolectric's dialog record makes the assertNull below see only dialogs opened
        // by the third dashboard.
        ShadowDialog.reset();
        DashboardActivity again = dashboard();
        waitUntil(() -> again.exp_date.getText().length() > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void usedUpMembershipEndsOnMainActivity() throws Exception {
        loginAs("9000000003", "expired1");
        // The expired account's dashboard finishes itself and starts MainActivity; that intent is
        // replayed to build MainActivity.
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        Intent ended = waitForStart(MainActivity.class);
        assertTrue(dashboard.isFinishing());
        MainActivity main = start(MainActivity.class, ended);
        // The message names a contact number, and OK finishes MainActivity without starting any
        // further activity.
        assertTrue(text(main.getWindow().getDecorView(), R.id.txt_message).contains("55501-23456"));
        main.findViewById(R.id.buttonOk).performClick();
        assertTrue(main.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void versionBelowLowestAcceptedShowsUpdateDialog() {
        // Lowering the installed versionName below the lowest accepted version makes the dashboard
        // open the update dialog.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
        dashboard();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Please Update the New Version", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.showdis));
    }

    @Test
    public void sliderGetsTheImagesWithOneActiveDot() {
        DashboardActivity dashboard = dashboard();
        LinearLayout dots = dashboard.findViewById(R.id.SliderDots);
        // One dot is added per slider image, so waiting for three dots also waits for the pager's
        // adapter to be filled.
        waitUntil(() -> dots.getChildCount() == 3);
        assertEquals(3, dashboard.viewPager.getAdapter().getCount());
        int active = 0;
        for (int i = 0; i < 3; i++) {
            // getCreatedFromResId tells which drawable each dot was built from; exactly one of the
            // three must be the active one.
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.active) {
                active++;
            }
        }
        assertEquals(1, active);
    }

    @Test
    public void shareNamesTheAppAndMenuOpensPrivacyPolicy() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.share).performClick();
        // The share text is wrapped in a chooser intent, so the actual share intent is read from
        // EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("FenmeNia"));

        clickMenu(dashboard, "Privacy Policy");
        // The started intent is replayed into a real Privacy_policy_Activity so its text can be
        // compared with the string resource.
        Privacy_policy_Activity policy = start(Privacy_policy_Activity.class, waitForStart(Privacy_policy_Activity.class));
        assertEquals(policy.getString(R.string.privacy_policy), text(policy.getWindow().getDecorView(), R.id.privacy_policy_text));
    }

    @Test
    public void logoutClearsSessionUnlessServerRefuses() {
        DashboardActivity dashboard = dashboard();
        // With LID 99 the server refuses the logout and the session survives; with LID 1 logout
        // succeeds, opens LoginActivity and clears the session.
        dashboard.LID = "99";
        clickMenu(dashboard, "Logout");
        assertEquals("Unknown user.", waitForSnackbar(dashboard));
        assertTrue(new FenmeNia(app()).isLoggedIn());

        dashboard.LID = "1";
        clickMenu(dashboard, "Logout");
        waitForStart(LoginActivity.class);
        assertFalse(new FenmeNia(app()).isLoggedIn());
    }
}
