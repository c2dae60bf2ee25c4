/*
 * Robolectric tests of the grid adapter on a freshly launched MainActivity: the text a tile shows,
 * that a tap records the visit in nps and starts wb3 for a result with the newspaper's extras, and
 * how the "nad" extra follows Data.TapCount, Data.DC, Data.OpenedIds, the last visit time and
 * Data.NetSpeed. The static Data fields keep their values from test to test, so @Before sets each
 * one the rules read.
 */
package com.zalsalor.news.india.telugu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GVATest {
    MainActivity m;

    @Before
    public void launch() {
        m = MainActivityTest.launch();
        Data.OpenedIds.clear();
        Data.TapCount = 0;
        Data.DC = 0;
        // A speed of 5 keeps the slow-network case out of the way until the last assertion lowers
        // it to 1.
        Data.NetSpeed = 5;
    }

    View tile(int position) {
        // A null convertView makes the adapter build a fresh tile each time.
        return m.gva.getView(position, null, (GridView) m.findViewById(R.id.grid));
    }

    /** Taps a tile and gives the "nad" extra that wb3 was started with. */
    boolean tap(int position) {
        tile(position).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap reads the intent it
        // started itself.
        return shadowOf(m).getNextStartedActivity().getBooleanExtra("nad", false);
    }

    @Test
    public void showsTheNameOverADefaultTile() {
        View row = tile(1);
        TextView up = (TextView) row.findViewById(R.id.text_up);
        assertEquals("Sakshi", up.getText().toString());
        assertEquals(View.VISIBLE, up.getVisibility());
        assertEquals("Sakshi", ((TextView) row.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void tapCountsTheVisitAndOpensTheNewspaper() {
        tile(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Data.REQc1, started.requestCode);
        assertEquals(wb3.class.getName(), started.intent.getComponent().getClassName());
        // Position 1 is the row with _id 2, passed on as "sid".
        assertEquals(2, started.intent.getIntExtra("sid", 0));
        assertEquals("https://www.sakshi.com/", started.intent.getStringExtra("url"));
        assertEquals("Sakshi", started.intent.getStringExtra("name"));
        assertTrue(started.intent.getBooleanExtra("nad", false));
        Cursor c = m.db.query_raw("select vc, t from nps where _id = 2");
        c.moveToFirst();
        // vc goes from the shipped 0 to 1, and t is set to the tap time, checked to within a
        // minute.
        assertEquals(1, c.getInt(0));
        assertTrue(System.currentTimeMillis() - c.getLong(1) < 60000);
    }

    @Test
    public void nadRules() {
        // The first tap of the run, on a newspaper not yet opened or recently visited, gets true.
        assertTrue(tap(0));
        // Each tap raises TapCount by one, so setting it to 3 makes the next tap the fourth: with
        // DC 0 the fourth is false, with DC 1 the fourth is true and the fifth false, with DC 2
        // the seventh is true and the eighth false.
        Data.TapCount = 3;
        assertFalse("fourth tap with DC 0", tap(1));
        Data.DC = 1;
        Data.TapCount = 3;
        assertTrue("fourth tap with DC 1", tap(2));
        assertFalse("fifth tap with DC 1", tap(3));
        Data.DC = 2;
        Data.TapCount = 6;
        assertTrue("seventh tap with DC 2", tap(4));
        assertFalse("eighth tap with DC 2", tap(5));

        Data.TapCount = 0;
        // Tile 0 was opened by the first tap, so its id is already in OpenedIds.
        assertFalse("already opened this run", tap(0));
        Data.OpenedIds.clear();
        // A canceled wb3 result still requeries the cursor, bringing in the visit time the first
        // tap wrote.
        shadowOf(m).receiveResult(new Intent(m, wb3.class), Activity.RESULT_CANCELED, null);
        // That visit lies within Data.ADT, so nad stays false even with OpenedIds cleared.
        assertFalse("visited within ADT", tap(0));
        Data.NetSpeed = 1;
        // A speed of 1 gives true although the same visit is still within ADT.
        assertTrue("slow network", tap(0));
    }
}
