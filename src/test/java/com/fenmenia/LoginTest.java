/*
 * Drives LoginActivity and the password-reset chain: launcher resolution and the jump to the
 * dashboard for a stored session, the order of field validation, rejected and accepted logins with
 * the session values they store, and the path from OTP through the new password to a fresh login.
 */
package com.fenmenia;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import java.util.HashMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppHarness {

    private static CharSequence error(LoginActivity login, int id) {
        return ((TextInputLayout) login.findViewById(id)).getError();
    }

    @Test
    public void launcherShowsLoginFormOrGoesStraightToDashboard() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // The launcher intent must resolve to LoginActivity in the manifest.
        assertEquals(LoginActivity.class.getName(), app().getPackageManager().resolveActivity(main, 0).activityInfo.name);
        LoginActivity login = start(LoginActivity.class, main);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_submit).getVisibility());
        assertFalse(login.isFinishing());

        // With a stored session the same launcher intent makes LoginActivity start the dashboard
        // and finish.
        loginAs("9000000001", "premium1");
        LoginActivity again = start(LoginActivity.class, main);
        waitForStart(DashboardActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginStoresSessionOrSaysWhyNot() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // The mobile number is checked first; the password error shows only once the mobile is
        // filled.
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(login.getString(R.string.err_msg_mobile), error(login, R.id.ti_login_mobile));
        type(login, R.id.et_login_mobile, "9000000001");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(login.getString(R.string.err_msg_password), error(login, R.id.ti_login_password));

        type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.login_submit).performClick();
        // A wrong password gives a snackbar and stores no session.
        assertEquals("Invalid mobile number or password", waitForSnackbar(login));
        assertFalse(new FenmeNia(app()).isLoggedIn());

        type(login, R.id.et_login_password, "premium1");
        login.findViewById(R.id.login_submit).performClick();
        waitForStart(DashboardActivity.class);
        HashMap<String, String> user = new FenmeNia(app()).getUserDetails();
        assertEquals("1", user.get(FenmeNia.KEY_LID));
        assertEquals("priya@example.com", user.get(FenmeNia.KEY_EmailID));
        assertEquals("9000000001", user.get(FenmeNia.KEY_MobileNo));
        assertEquals("2", user.get(FenmeNia.KEY_Noticount));
        // A fresh login stores 0 for username, the value DashboardTest sets before expecting the
        // demo notice.
        assertEquals("0", app().getSharedPreferences("user_details", 0).getString("username", null));
    }

    @Test
    public void passwordResetRunsFromOtpToNewLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.forgot_password).performClick();
        assertEquals(login.getString(R.string.err_msg_mobile), error(login, R.id.ti_login_mobile));
        type(login, R.id.et_login_mobile, "9000000002");
        login.findViewById(R.id.forgot_password).performClick();
        Intent sent = waitForStart(ForgotOtpActivity.class);
        // The OTP travels to ForgotOtpActivity as an intent extra, so the test reads the real code
        // from there.
        String otp = sent.getStringExtra("OTP");

        ForgotOtpActivity check = start(ForgotOtpActivity.class, sent);
        // Whichever of 1111 and 2222 differs from the real code is typed, so the invalid-OTP error
        // shows whatever code was sent.
        type(check, R.id.et_fgo_otp, otp.equals("1111") ? "2222" : "1111");
        check.findViewById(R.id.ti_fgo_next).performClick();
        assertEquals("Please enter valid OTP", ((TextInputLayout) check.findViewById(R.id.ti_fgo_otp)).getError());
        type(check, R.id.et_fgo_otp, otp);
        check.findViewById(R.id.ti_fgo_next).performClick();
        Intent change = waitForStart(ChangepassActivity.class);
        // Mobile 9000000002 maps to LID 2, which the change-password screen receives.
        assertEquals("2", change.getStringExtra("LID"));

        ChangepassActivity changepass = start(ChangepassActivity.class, change);
        type(changepass, R.id.et_ch_newpassword, "newpass1");
        type(changepass, R.id.et_ch_conpassword, "newpass2");
        changepass.findViewById(R.id.ch_submit).performClick();
        assertEquals(changepass.getString(R.string.err_msg_match),
                ((TextInputLayout) changepass.findViewById(R.id.ti_ch_conpassword)).getError());
        // Spaces, ampersand, hash and plus test that the new password survives encoding; the later
        // login with it proves the server stored it exactly.
        type(changepass, R.id.et_ch_newpassword, "new pass&1#+");
        type(changepass, R.id.et_ch_conpassword, "new pass&1#+");
        changepass.findViewById(R.id.ch_submit).performClick();
        // Success opens a dialog whose OK button leads back to LoginActivity.
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        waitForStart(LoginActivity.class);
        // the new password travels in the request body, not in the URL
        assertTrue(server.requests.toString(), server.requests.contains("POST ForgotPassword_ChangePassword"));

        LoginActivity again = start(LoginActivity.class, null);
        type(again, R.id.et_login_mobile, "9000000002");
        type(again, R.id.et_login_password, "new pass&1#+");
        again.findViewById(R.id.login_submit).performClick();
        waitForStart(DashboardActivity.class);
    }
}
