/*
 * Opens wg1 with a search term and checks the search it loads, the script it adds once a results
 * page finishes, and the "Android" JavaScript bridge. A result passed to the bridge is accepted
 * only while the page last started is on the search site's own https host; it is then written to
 * Data.SearchText and Data.SearchLink and wg1 finishes with RESULT_OK.
 */
package com.zalsalor.news.india.telugu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Wg1Test {
    wg1 a;
    WebViewClient client;
    wg1.WebAppInterface bridge;

    @Before
    public void open() {
        Data.SearchText = "eenadu";
        Data.SearchLink = "";
        a = Robolectric.buildActivity(wg1.class).setup().get();
        client = shadowOf(a.webView).getWebViewClient();
        bridge = (wg1.WebAppInterface) shadowOf(a.webView).getJavascriptInterface("Android");
    }

    @Test
    public void searchesAndHooksTheResults() {
        // The query is "newspaper" followed by the term, with the space encoded as +.
        assertEquals("https://google.com/search?q=newspaper+eenadu", shadowOf(a.webView).getLastLoadedUrl());
        client.onPageFinished(a.webView, "https://www.google.com/search?q=newspaper+eenadu");
        // After the page finishes, a script is loaded that calls Android.gotData.
        assertTrue(shadowOf(a.webView).getLastLoadedUrl().contains("Android.gotData"));
    }

    @Test
    public void resultFromTheSearchHostIsReturned() {
        // The bridge checks its call against the page recorded here.
        client.onPageStarted(a.webView, "https://www.google.com/search?q=newspaper+eenadu", null);
        bridge.gotData("Eenadu", "https://www.eenadu.net/");
        assertEquals("Eenadu", Data.SearchText);
        assertEquals("https://www.eenadu.net/", Data.SearchLink);
        // These are the values MainActivity inserts as a new nps row when it gets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void resultFromAnotherPageIsIgnored() {
        // The pages are another host with the same ending, the right host over plain http, and the
        // right name as a prefix under another domain.
        String[] pages = {"https://evilgoogle.com/", "http://www.google.com/search", "https://google.com.evil.in/"};
        for (String page : pages) {
            client.onPageStarted(a.webView, page, null);
            bridge.gotData("Ad", "https://ad.in/");
            // The term set in @Before stays, so the rejected call changed nothing.
            assertEquals("eenadu", Data.SearchText);
            assertFalse(a.isFinishing());
        }
    }
}
