package com.zalsalor.news.india.telugu.db;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the database shipped in the assets under the name DB_NAME at DB_PATH + DB_NAME.
 */
public class DBhelper
{
    Context cxt;
    String DB_PATH;
    String DB_NAME;

    public DBhelper(Context context, String path, String name)
    {
        cxt = context;
        DB_PATH = path;
        DB_NAME = name;
    }

    /** Copies the shipped database when no file is there yet. */
    public void createDataBase() throws IOException
    {
        // Only existence is checked; a file already there is kept as it is.
        if (!new File(DB_PATH + DB_NAME).exists()) copyDataBase();
    }

    /** Overwrites the database file with the shipped copy. */
    public void copyDataBase() throws IOException
    {
        // The folder is made first, since FileOutputStream fails in a missing folder.
        new File(DB_PATH).mkdirs();
        // Any file already at the path is truncated and replaced.
        copy(cxt.getAssets().open(DB_NAME), new FileOutputStream(DB_PATH + DB_NAME));
    }

    /** Writes a copy of the file at path to external storage; true when it was written. */
    public static boolean DbDump(String path)
    {
        try
        {
            File src = new File(path);
            // The dump keeps the source's file name and replaces a file of that name in the
            // external storage root.
            copy(new FileInputStream(src), new FileOutputStream(new File(Environment.getExternalStorageDirectory(), src.getName())));
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both streams are closed, even when a read or write throws. Reading stops at end of stream.
     */
    static void copy(InputStream in, OutputStream out) throws IOException
    {
        try
        {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
        finally
        {
            in.close();
            out.close();
        }
    }
}
