package com.zalsalor.news.india.telugu;

import java.util.ArrayList;

/**
 * App-wide values shared between the activities and the grid adapter for one run.
 */
public class Data {
    /** Taps on newspaper tiles this run. */
    public static int TapCount = 0;
    /** Downstream bandwidth of the active network in Mbps, 0 with no network. */
    public static int NetSpeed = 0;
    public static int DC = 0;
    /** Ids of the newspapers opened this run. */
    public static ArrayList<Integer> OpenedIds = new ArrayList<Integer>();
    /** Milliseconds after a visit within which a newspaper opens without "nad". */
    public static long ADT = 3600000L;
    /** Request codes for wb3 and wg1. */
    public static final int REQc1 = 1;
    public static final int REQc2 = 2;
    /** Text zoom in percent; 100 is normal. */
    public static int FontZoom = 100;
    /**
     * When true, pages load without images; saved under "ImgRemove".
     */
    public static boolean ImgRemove = false;
    /**
     * Settings file for "fsz", "ImgRemove", "rated" and "ShowRateAfterTime".
     */
    public static String PrefName = "news_prefs";
    /** The search term, then the chosen result's title and link. */
    public static String SearchText = "";
    /**
     * wg1 sets both before returning RESULT_OK, and MainActivity inserts them as a new nps row.
     */
    public static String SearchLink = "";
}
