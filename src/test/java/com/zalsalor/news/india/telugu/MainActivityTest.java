/*
 * Launches MainActivity over a fresh copy of the shipped database and checks that startup loads
 * the six shipped newspapers, the saved text zoom and image setting and the network speed, and
 * shows the rating dialog. A second test follows a search through wg1 and back until the grid
 * gains a seventh tile.
 */
package com.zalsalor.news.india.telugu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import com.zalsalor.news.india.telugu.db.DbhelpTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the launcher on a fresh copy of the shipped database. */
    static MainActivity launch() {
        // Deleting the database files makes dbhelp copy the shipped database again, so every
        // launch starts from the same six rows.
        DbhelpTest.deleteDatabase();
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsWithTheShippedNewspapersAndTheSavedSettings() {
        // The values are committed before launch because onCreate reads them only once.
        RuntimeEnvironment.getApplication().getSharedPreferences(Data.PrefName, Context.MODE_PRIVATE).edit()
                .putInt("fsz", 120).putBoolean("ImgRemove", true).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        // 2500 Kbps becomes a NetSpeed of 2 through integer division in onCreate.
        shadowOf(nc).setLinkDownstreamBandwidthKbps(2500);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        MainActivity m = launch();
        assertEquals(6, m.gva.getCount());
        // Column 1 of an nps row is the name and column 2 the link, as the search test also shows.
        assertEquals("Eenadu", ((Cursor) m.gva.getItem(0)).getString(1));
        assertEquals(120, Data.FontZoom);
        assertTrue(Data.ImgRemove);
        assertEquals(2, Data.NetSpeed);
        // Fresh preferences have no "rated" flag and a ShowRateAfterTime of 0, so the dialog is
        // shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialogue);
    }

    @Test
    public void searchResultAddsATile() {
        MainActivity m = launch();
        ((EditText) m.findViewById(R.id.search)).setText("sakshi");
        m.findViewById(R.id.go).performClick();
        assertEquals("sakshi", Data.SearchText);
        Intent search = shadowOf(m).getNextStartedActivity();
        assertEquals(wg1.class.getName(), search.getComponent().getClassName());

        // Sets the two Data fields that wg1 fills when a result is chosen, then delivers RESULT_OK
        // for the started intent, which Robolectric matches to its request code REQc2.
        Data.SearchText = "Suryaa";
        Data.SearchLink = "https://www.suryaa.com/";
        shadowOf(m).receiveResult(search, Activity.RESULT_OK, null);
        // The six shipped rows plus the inserted one make 7, with the new row at position 6.
        assertEquals(7, m.gva.getCount());
        Cursor row = (Cursor) m.gva.getItem(6);
        assertEquals("Suryaa", row.getString(1));
        assertEquals("https://www.suryaa.com/", row.getString(2));
    }
}
