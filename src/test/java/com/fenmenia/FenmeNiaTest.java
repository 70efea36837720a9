/*
 * Checks the static helpers: turning the server's /Date(millis)/ strings into several display
 * formats, downloading all tips, redirecting only logged-out users to login, and reporting the SD
 * card only when mounted.
 */
package com.fenmenia;

import android.os.Environment;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FenmeNiaTest extends AppHarness {

    @Test
    public void dateHelpersReadBothSpellingsAndKeepWhatTheyCannotRead() {
        TimeZone zone = TimeZone.getDefault();
        // UTC is forced so the expected strings do not depend on the machine's zone, and the old
        // default is restored in finally so later tests keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 14 June 2024, 14:30 UTC
            assertEquals("14-Jun-2024", FenmeNia.getDateFromAPIDate("/Date(1718375400000)/"));
            // The lower-case spelling must parse the same as the upper-case one.
            assertEquals("14-Jun-2024", FenmeNia.getDateFromAPIDate("/date(1718375400000)/"));
            assertEquals("Fri, Jun 14", FenmeNia.getOnlyDateFromAPIDate("/date(1718375400000)/"));
            assertEquals("2:30 PM", FenmeNia.gettime("/Date(1718375400000)/"));
            assertEquals("14-Jun-2024 14:30:00", FenmeNia.getDateFromAPIDateTime("/date(1718375400000)/"));
            // Text that holds no date is returned unchanged.
            assertEquals("soon", FenmeNia.getDateFromAPIDate("soon"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void getDataFromWebLoadsAllTips() throws Exception {
        assertEquals(6, FenmeNia.getDataFromWeb().getJSONArray("NewTips").length());
    }

    @Test
    public void checkLoginSendsOnlyLoggedOutUsersToLogin() throws Exception {
        // With no stored session checkLogin starts LoginActivity; after loginAs it starts nothing.
        new FenmeNia(app()).checkLogin();
        waitForStart(LoginActivity.class);
        loginAs("9000000001", "premium1").checkLogin();
        assertNull(nextStarted());
    }

    @Test
    public void sdCardIsPresentOnlyWhenMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(CheckForSDCard.isSDCardPresent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(CheckForSDCard.isSDCardPresent());
    }
}
