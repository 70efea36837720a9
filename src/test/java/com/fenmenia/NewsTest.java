/*
 * Covers the News screen and NewsAdapter.parseDate: two news rows with only the first offering a
 * file, a download that writes that file under external storage and reports its path in a toast,
 * and the age labels produced for timestamps from minutes to more than a year old.
 */
package com.fenmenia;

import android.os.Environment;
import android.view.View;

import com.fenmenia.adapter.NewsAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewsTest extends AppHarness {

    @Test
    public void newsAreListedAndTheFileDownloads() {
        News news = start(News.class, null);
        waitUntil(() -> listed(news, R.id.news_recycler_view) == 2);
        View withFile = row(news, R.id.news_recycler_view, 0);
        assertEquals("Weekly bullion outlook", text(withFile, R.id.email));
        // The second row has no file, so its download link is hidden.
        assertEquals(View.GONE, row(news, R.id.news_recycler_view, 1).findViewById(R.id.name1).getVisibility());

        withFile.findViewById(R.id.name1).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Downloaded at: "));
        // The toast only reports a path; the file's size on disk proves bytes were written.
        File file = new File(Environment.getExternalStorageDirectory(), "androidfinplus/weekly-outlook.pdf");
        assertTrue(file.length() > 0);
    }

    /** The time this long ago. */
    private static String ago(long millis) {
        // The pattern matches the layout parseDate reads.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void parseDateLabelsTheAge() {
        long minute = 60000L;
        long day = 24 * 60 * minute;
        // An empty string gives an empty label rather than an error.
        assertEquals("", NewsAdapter.parseDate(""));
        // Each offset adds half a unit, so floor rounding is shown: 5 min 30 s gives 5mins, 3 h 30
        // min gives 3hr, 40 days gives 1Mth and 400 days gives 1 year.
        assertEquals("5mins ago", NewsAdapter.parseDate(ago(5 * minute + 30000)));
        assertEquals("3hr ago", NewsAdapter.parseDate(ago(3 * 60 * minute + 30 * minute)));
        // more than half a day: 24-hour times, not folded into 12-hour ones
        assertEquals("12hr ago", NewsAdapter.parseDate(ago(12 * 60 * minute + 30 * minute)));
        assertEquals("5d ago", NewsAdapter.parseDate(ago(5 * day + 30000)));
        assertEquals("1Mth ago", NewsAdapter.parseDate(ago(40 * day + 30000)));
        assertEquals("1 year ago", NewsAdapter.parseDate(ago(400 * day + 30000)));
    }
}
