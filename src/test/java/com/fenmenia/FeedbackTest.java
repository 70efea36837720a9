/*
 * Covers feedback submission and the error paths shared with the password-change screen: an empty
 * comment gets a toast, a valid one is posted and returns to the dashboard, an unknown user gets
 * the server's refusal, a stopped server gives a generic toast, and no network gives a snackbar
 * before any request.
 */
package com.fenmenia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppHarness {

    @Test
    public void feedbackIsWarnedSentOrRefused() throws Exception {
        loginAs("9000000001", "premium1");
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        feedback.findViewById(R.id.submit_form).performClick();
        assertEquals("Please write the comments", ShadowToast.getTextOfLatestToast());
        // Ampersand, hash and plus are included so the recorded feedback shows they reach the
        // server unchanged.
        type(feedback, R.id.comments, "Great tips & #1 + more");
        feedback.findViewById(R.id.submit_form).performClick();
        waitForStart(DashboardActivity.class);
        assertTrue(feedback.isFinishing());
        assertEquals("[1: Great tips & #1 + more]", server.feedback().toString());

        // A session for LID 99, which the server does not recognise, is stored to provoke the
        // Unknown user reply.
        new FenmeNia(app()).createLoginSession("99", "Nobody", "", "", "", "0", "0");
        FeedbackActivity refused = start(FeedbackActivity.class, null);
        type(refused, R.id.comments, "Great tips");
        refused.findViewById(R.id.submit_form).performClick();
        assertEquals("Unknown user.", waitForSnackbar(refused));
    }

    @Test
    public void failedRequestsAreReported() throws Exception {
        loginAs("9000000001", "premium1");
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        ChangepassActivity changepass = start(ChangepassActivity.class, new Intent().putExtra("LID", "1"));
        // Both screens are started while the server is up, then it is stopped so both submissions
        // fail on the request itself.
        server.stop();
        server = null;
        type(feedback, R.id.comments, "Great tips");
        feedback.findViewById(R.id.submit_form).performClick();
        waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        // The toast record is cleared so the second wait can only be satisfied by the password
        // screen's own toast.
        ShadowToast.reset();
        type(changepass, R.id.et_ch_newpassword, "newpass1");
        type(changepass, R.id.et_ch_conpassword, "newpass1");
        changepass.findViewById(R.id.ch_submit).performClick();
        waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineScreensSayNoInternet() throws Exception {
        loginAs("9000000001", "premium1");
        // A null active network makes each screen treat the device as offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("No internet connection!", waitForSnackbar(start(DashboardActivity.class, null)));

        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        type(feedback, R.id.comments, "Great tips");
        feedback.findViewById(R.id.submit_form).performClick();
        assertEquals("No internet connection!", waitForSnackbar(feedback));

        ChangepassActivity changepass = start(ChangepassActivity.class, null);
        type(changepass, R.id.et_ch_newpassword, "newpass1");
        type(changepass, R.id.et_ch_conpassword, "newpass1");
        changepass.findViewById(R.id.ch_submit).performClick();
        assertEquals("No internet connection!", waitForSnackbar(changepass));
    }
}
