/*
 * Follows one notification end to end: the bell badge starts at the stored count, a push carrying
 * Noticount replaces it, tapping the bell sets the session count to 0 while keeping the other user
 * details, and opening a listed notification restarts the dashboard with flag 1, which shows the
 * linked tip in a dialog.
 */
package com.fenmenia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ru.nikartm.support.ImageBadgeView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppHarness {

    @Test
    public void badgeFollowsPushAndBellOpensNotificationsAndTheirTip() throws Exception {
        loginAs("9000000001", "premium1");
        DashboardActivity dashboard = dashboard();
        ImageBadgeView bell = dashboard.findViewById(R.id.notification);
        assertEquals(2, bell.getBadgeValue());

        Bundle data = new Bundle();
        data.putString("message", "New call");
        data.putString("Noticount", "7");
        // The message is handed straight to the messaging service, and the main looper is idled so
        // any work it queued there runs before the badge is read.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, bell.getBadgeValue());

        bell.performClick();
        assertEquals(0, bell.getBadgeValue());
        HashMap<String, String> user = new FenmeNia(app()).getUserDetails();
        assertEquals("priya@example.com", user.get(FenmeNia.KEY_EmailID));
        assertEquals("9000000001", user.get(FenmeNia.KEY_MobileNo));
        assertEquals("0", user.get(FenmeNia.KEY_Noticount));

        // The intent the bell started is replayed to build the notifications screen, whose list
        // loads in the background.
        NotificationActivity notifications = start(NotificationActivity.class, waitForStart(NotificationActivity.class));
        waitUntil(() -> listed(notifications, R.id.noti_recycler_view) == 2);
        assertEquals("New INTRADAY call", text(row(notifications, R.id.noti_recycler_view, 0), R.id.NotificationTitle));
        row(notifications, R.id.noti_recycler_view, 0).performClick();
        Intent tip = waitForStart(DashboardActivity.class);
        assertEquals("1", tip.getStringExtra("flag"));

        // Clearing the dialog record makes getLatestDialog below return the tip dialog this
        // dashboard opens.
        ShadowDialog.reset();
        start(DashboardActivity.class, tip);
        assertEquals("GOLD buy above 61000", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.TipHeading));
    }
}
