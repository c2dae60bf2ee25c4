/*
 * Starts wb3 with the extras a tile sends and checks the URL it loads and its title, the progress
 * bar, blocking of listed ad hosts only when "nad" is true, cancelling of non-web links, and the
 * bottom-sheet actions for text zoom, images, back, home, close and share. The sheet helper opens
 * the sheet with the button, finds its menu grid in the dialog's views and clicks one item. A
 * further test checks that the page history survives recreation.
 */
package com.zalsalor.news.india.telugu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Wb3Test {
    wb3 a;

    @Before
    public void open() {
        // The static Data fields carry over from other tests, so zoom starts at 100 and images at
        // shown.
        Data.FontZoom = 100;
        Data.ImgRemove = false;
        a = start(true).get();
    }

    static ActivityController<wb3> start(boolean nad) {
        // These are the extras GVATest sees a tile start wb3 with.
        Intent i = new Intent().putExtra("url", "https://www.eenadu.net/").putExtra("sid", 1)
                .putExtra("name", "Eenadu").putExtra("nad", nad);
        return Robolectric.buildActivity(wb3.class, i).setup();
    }

    /** Opens the sheet with the button and taps the item with the given id. */
    void sheet(int id) {
        a.findViewById(R.id.fab).performClick();
        // bottomSheet is a dialog, so its grid is looked for in the dialog window's own views, not
        // the activity's.
        GridView g = grid(a.bottomSheet.getWindow().getDecorView());
        for (int p = 0; p < g.getAdapter().getCount(); p++)
            if (((MenuItem) g.getAdapter().getItem(p)).getItemId() == id) g.performItemClick(null, p, p);
        // Idling the main looper runs the work the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first GridView found, or null when there is none.
     */
    static GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
            GridView g = grid(((ViewGroup) v).getChildAt(k));
            if (g != null) return g;
        }
        return null;
    }

    static WebResourceRequest request(final String url) {
        // A subframe GET with no headers; only the URL differs from call to call.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void opensTheUrlWithItsNameAndShowsProgress() {
        assertEquals("https://www.eenadu.net/", shadowOf(a.webView).getLastLoadedUrl());
        assertEquals("Eenadu", a.getTitle());
        shadowOf(a.webView).getWebChromeClient().onProgressChanged(a.webView, 5);
        // At 5 the bar shows that value; at 95 the next assertion expects it hidden.
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(5, a.progressBar.getProgress());
        shadowOf(a.webView).getWebChromeClient().onProgressChanged(a.webView, 95);
        assertEquals(View.INVISIBLE, a.progressBar.getVisibility());
    }

    @Test
    public void blocksAdHostsOnlyWithNadAndCancelsNonWebLinks() throws Exception {
        WebViewClient client = shadowOf(a.webView).getWebViewClient();
        // A blocked request gets an empty response whose stream ends at the first read, giving -1;
        // this host is matched as a subdomain of a listed host.
        assertEquals(-1, client.shouldInterceptRequest(a.webView, request("https://ads.g.doubleclick.net/x.js")).getData().read());
        assertNull(client.shouldInterceptRequest(a.webView, request("https://www.eenadu.net/app.js")));
        // This host only ends with the same letters as a listed host; AdHosts.isAdUrl strips whole
        // labels at the dots, so it loads normally.
        assertNull(client.shouldInterceptRequest(a.webView, request("https://notdoubleclick.net/x.js")));
        assertTrue(client.shouldOverrideUrlLoading(a.webView, "https://doubleclick.net/"));
        assertTrue(client.shouldOverrideUrlLoading(a.webView, "tel:123"));
        assertTrue(client.shouldOverrideUrlLoading(a.webView, "https://x.in/?r=market://details"));
        // A plain web link to another site returns false and loads in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(a.webView, "https://www.sakshi.com/"));

        wb3 plain = start(false).get();
        WebViewClient open = shadowOf(plain.webView).getWebViewClient();
        // Without "nad" nothing is blocked, but a mailto: link is still cancelled.
        assertNull(open.shouldInterceptRequest(plain.webView, request("https://ads.g.doubleclick.net/x.js")));
        assertTrue(open.shouldOverrideUrlLoading(plain.webView, "mailto:a@b.in"));
    }

    @Test
    public void fontZoomStepsByTenAndIsSaved() {
        // Each step changes the zoom by 10 and saves it under fsz: 100 becomes 110, and two steps
        // out take it to 90.
        sheet(R.id.fontzoomin);
        assertEquals(110, Data.FontZoom);
        assertEquals(110, a.webView.getSettings().getTextZoom());
        assertEquals(110, a.getSharedPreferences(Data.PrefName, Context.MODE_PRIVATE).getInt("fsz", 0));
        sheet(R.id.fontzoomout);
        sheet(R.id.fontzoomout);
        assertEquals(90, a.webView.getSettings().getTextZoom());
        assertEquals(90, a.getSharedPreferences(Data.PrefName, Context.MODE_PRIVATE).getInt("fsz", 0));
    }

    @Test
    public void photoTurnsImageLoadingOverAndSavesIt() {
        // Turning images off also loads a script URL that removes the images already on the page;
        // a second tap turns loading back on and saves false.
        sheet(R.id.photo);
        assertFalse(a.webView.getSettings().getLoadsImagesAutomatically());
        assertTrue(Data.ImgRemove);
        assertTrue(shadowOf(a.webView).getLastLoadedUrl().contains("removeChild"));
        assertTrue(a.getSharedPreferences(Data.PrefName, Context.MODE_PRIVATE).getBoolean("ImgRemove", false));
        sheet(R.id.photo);
        assertTrue(a.webView.getSettings().getLoadsImagesAutomatically());
        assertFalse(a.getSharedPreferences(Data.PrefName, Context.MODE_PRIVATE).getBoolean("ImgRemove", true));
    }

    @Test
    public void backHomeAndClose() {
        // With three entries pushed, back moves to the second; home then leaves nothing to go back
        // to without finishing, and a back with no history finishes the activity.
        shadowOf(a.webView).pushEntryToHistory("https://www.eenadu.net/a");
        shadowOf(a.webView).pushEntryToHistory("https://www.eenadu.net/b");
        shadowOf(a.webView).pushEntryToHistory("https://www.eenadu.net/c");
        sheet(R.id.back);
        assertEquals("https://www.eenadu.net/b", a.webView.getUrl());
        sheet(R.id.home);
        assertFalse(a.webView.canGoBack());
        assertFalse(a.isFinishing());
        sheet(R.id.back);
        assertTrue(a.isFinishing());
        // A new activity is needed because the last one is finishing.
        a = start(true).get();
        sheet(R.id.close);
        assertTrue(a.isFinishing());
    }

    @Test
    public void keepsItsHistoryWhenRecreated() {
        ActivityController<wb3> c = start(true);
        shadowOf(c.get().webView).pushEntryToHistory("https://www.eenadu.net/a");
        shadowOf(c.get().webView).pushEntryToHistory("https://www.eenadu.net/b");
        // After recreation the new activity's WebView still has entries to go back to.
        c.recreate();
        assertTrue(c.get().webView.canGoBack());
    }

    @Test
    public void shareSendsTheCurrentPage() {
        a.webView.loadUrl("https://www.eenadu.net/story");
        sheet(R.id.share);
        // Share starts a chooser; the ACTION_SEND intent inside it carries the current page's URL
        // as its text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.eenadu.net/story", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
