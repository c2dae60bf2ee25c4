/*
 * Tests dbhelp against a freshly copied shipped database: the copy and its version value on first
 * open, the visit counters on nps and cat, inserts, image storage, and a reset followed by a dump
 * to external storage. Each test deletes the database files first, so none sees another's changes.
 */
package com.zalsalor.news.india.telugu.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DbhelpTest {
    Context ctx;
    dbhelp db;

    /** The database lies at an absolute path that outlives a test: each test starts without it. */
    public static void deleteDatabase() {
        // Every file in the app's database directory is deleted, not only the main database file.
        File[] files = new File("/data/data/com.zalsalor.news.india.telugu/databases/").listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    @Before
    public void open() throws Exception {
        deleteDatabase();
        ctx = RuntimeEnvironment.getApplication();
        db = new dbhelp(ctx);
    }

    /**
     * Reads the first column of the first row, so the query must return at least one row.
     */
    static long number(dbhelp db, String sql) {
        Cursor c = db.query_raw(sql);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    @Test
    public void firstOpenCopiesTheShippedDatabase() {
        // The first open records version 1 under DBVC in the CBX preferences.
        assertEquals(1, ctx.getSharedPreferences("CBX", 0).getInt("DBVC", 0));
        assertEquals(6, db.query("nps").getCount());
        Cursor c = db.query_raw("select name from nps where _id = 2");
        c.moveToFirst();
        assertEquals("Sakshi", c.getString(0));
        // A query on a table that does not exist returns null instead of throwing.
        assertNull(db.query("missing"));
    }

    @Test
    public void visitCountersAndInserts() {
        // A site visit raises vc from 0 to 1 and stores the given time, 1234, in t.
        db.setSiteVisit_Update(1, 1234L);
        assertEquals(1, number(db, "select vc from nps where _id = 1"));
        assertEquals(1234, number(db, "select t from nps where _id = 1"));
        db.setCatVisit_Update(1);
        db.setCatVisit_Update(1);
        // Two single steps take cat row 1 from 0 to 2; setCatVisit_UpdateX then leaves 10.
        assertEquals(2, number(db, "select vc from cat where _id = 1"));
        db.setCatVisit_UpdateX(1);
        assertEquals(10, number(db, "select vc from cat where _id = 1"));
        db.InsQuery("insert into cat (name, vc) values ('Sports', 0)");
        // The shipped cat table has two rows, so one insert makes 3.
        assertEquals(3, db.query("cat").getCount());
    }

    @Test
    public void storedImageComesBack() {
        // A 3 by 2 bitmap stored in cat row 1 comes back with the same size; row 99 does not exist
        // and gives null.
        db.update_image(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888), "cat", 1);
        Bitmap b = db.getImage("cat", 1);
        assertEquals(3, b.getWidth());
        assertEquals(2, b.getHeight());
        assertNull(db.getImage("cat", 99));
    }

    @Test
    public void resetRestoresTheShippedRowsAndCopyDumpsTheFile() throws Exception {
        db.InsQuery("delete from nps");
        // The database is closed before the reset and opened again after it, before any query.
        db.close();
        db.DBRESET(ctx);
        db.openDataBase();
        assertEquals(6, db.query("nps").getCount());
        assertTrue(db.DBCopy());
        // DBCopy writes the file under DB_NAME to external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), db.DB_NAME).exists());
    }
}
