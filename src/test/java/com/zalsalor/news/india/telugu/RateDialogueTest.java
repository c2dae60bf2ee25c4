/*
 * Each test launches MainActivity afresh, which always shows the rating dialog, and takes it from
 * ShadowDialog. The tests check that "yes" saves "rated", opens the store page and closes the
 * dialog, that this still holds when no app can open the store link, and that "no" moves
 * ShowRateAfterTime two days ahead. Both answers are checked to keep a relaunch from showing the
 * dialog again.
 */
package com.zalsalor.news.india.telugu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogueTest {
    MainActivity m;
    RateDialogue d;
    SharedPreferences prefs;

    @Before
    public void launch() {
        m = MainActivityTest.launch();
        d = (RateDialogue) ShadowDialog.getLatestDialog();
        prefs = m.getSharedPreferences(Data.PrefName, Context.MODE_PRIVATE);
    }

    @Test
    public void yesSavesRatedAndOpensTheStore() {
        d.yes.performClick();
        assertTrue(prefs.getBoolean("rated", false));
        Intent store = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zalsalor.news.india.telugu", store.getDataString());
        assertFalse(d.isShowing());
        // Counting the dialogs shown before and after a relaunch proves the relaunch showed none;
        // preferences are kept although the database is reset.
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivityTest.launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void yesWithNoStoreAppDoesNotCrash() {
        // With checkActivities on, Robolectric makes startActivity throw when no activity resolves
        // the intent, as with no store app installed.
        shadowOf(m.getApplication()).checkActivities(true);
        d.yes.performClick();
        assertTrue(prefs.getBoolean("rated", false));
        assertNull(shadowOf(m).getNextStartedActivity());
        assertFalse(d.isShowing());
    }

    @Test
    public void noAsksAgainInTwoDays() {
        long now = System.currentTimeMillis();
        d.no.performClick();
        // Subtracting 172800000 ms, which is 48 × 3600 × 1000, recovers the click time, which must
        // lie between the time taken before the click and now.
        long later = prefs.getLong("ShowRateAfterTime", 0) - 172800000L;
        assertTrue(later >= now && later <= System.currentTimeMillis());
        assertFalse(d.isShowing());
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivityTest.launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
