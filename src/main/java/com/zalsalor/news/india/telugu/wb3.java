/*
 * Displays one page, named by the launching intent's "url" extra, in a WebView titled by its
 * "name" extra, and lets the user steer it from a floating button's bottom sheet or from the
 * action bar. Text zoom and the image toggle live in static Data fields and are also saved to the
 * Data.PrefName preferences, so later pages start from them. MyWebViewClient cancels non-web links
 * and, when ad blocking is on, ad hosts, and it answers blocked resource requests with an empty
 * body. While images are off, RemoveImg runs after every finished load.
 */
package com.zalsalor.news.india.telugu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;

import java.io.ByteArrayInputStream;

/**
 * Shows one article page in a WebView; when "nad" is set, requests to the hosts that AdHosts lists
 * are blocked, and a bottom sheet offers navigation, font size, sharing and an image toggle.
 */
public class wb3 extends  AppCompatActivity  implements MyWebChromeClient.ProgressListener
{
    WebView webView;
    Context cxt;
    String tag;
    ProgressBar progressBar;
    BottomSheet bottomSheet;
    /**
     * This default is replaced in onCreate by the "nad" extra before any request is checked.
     */
    private boolean blockAds = true;
    /**
     * Stays null unless blockAds was true in onCreate.
     */
    AdHosts adHosts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb3);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        tag = this.getLocalClassName();
        cxt=this;
        Bundle bundle = this.getIntent().getExtras();
        // The intent must carry extras, because url and name are read from them here.
        String url = bundle.getString("url");
        bundle.getInt("sid");
        String name = bundle.getString("name");
        // A missing "nad" extra reads as false, leaving adHosts null; every later use is guarded by
        // blockAds first.
        blockAds = bundle.getBoolean("nad");
        if(blockAds) adHosts = new AdHosts(this);

        setTitle(name);

        webView = (WebView) findViewById(R.id.web);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(false);
        ws.setSaveFormData(true);
        // Starts from the shared Data.FontZoom, so a zoom chosen on an earlier page is reused.
        ws.setTextZoom(Data.FontZoom);

        // Images load unless the user turned them off, and this is set before the first load.
        webView.getSettings().setLoadsImagesAutomatically(!Data.ImgRemove);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient(this));

        CookieManager.getInstance().setAcceptCookie(true);

        // After a recreation the saved history is restored first, and the url from the intent is
        // still loaded afterward.
        if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);

        webView.setKeepScreenOn(true);
        webView.loadUrl(url);

        // Each item id from menu_sheet maps to one action, and an id not listed does nothing.
        bottomSheet = new BottomSheet.Builder(this,R.style.BottomSheet_StyleDialog).grid().sheet(R.menu.menu_sheet).listener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which == R.id.close) {
                    finish();
                }else if(which == R.id.refresh) {
                    // Reloads through page script, so the current image and zoom settings apply to
                    // the new load.
                    webView.loadUrl("javascript:window.location.reload(true)");
                }
                else if(which == R.id.home) {
                    while(webView.canGoBack()) webView.goBack();
                }
                else if(which == R.id.back) {
                    // With no history the activity finishes, just as the Back key does.
                    if(webView.canGoBack()) webView.goBack();
                    else finish();
                }
                else if(which == R.id.fontzoomin) {
                    // There is no upper limit; each tap adds 10 points, so 100 becomes 110.
                    Data.FontZoom+=10;
                    SetFontZoom();
                }
                else if(which == R.id.fontzoomout) {
                    // Subtracts only while the value is above 10, so 20 goes to 10 and 10 stays at
                    // 10.
                    if(Data.FontZoom > 10) Data.FontZoom-=10;
                    SetFontZoom();
                }
                else if (which == R.id.share)
                {
                        share();
                }
                else if(which == R.id.photo)
                {
                        photoLoad();
                }
            }
        }).build();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.show();
            }
        });
    }

    void share(){

        // getUrl gives the page shown now, which may differ from the url in the intent after the
        // user has navigated.
        String url = webView.getUrl();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,url );
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Please Share this app."));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's back/forward list so that onCreate can restore it.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onUpdateProgress(int progressValue) {
        // Shows the bar near the start of a load (below 10) and hides it near the end (above 90);
        // values from 10 to 90 only move the bar.
        progressBar.setProgress(progressValue);
        if(progressValue < 10 ) progressBar.setVisibility(View.VISIBLE);
        else if(progressValue > 90 ) progressBar.setVisibility(View.INVISIBLE);
    }

    void SetFontZoom()
    {
            // Applies the value to the live view, shows it as a percentage such as "110%", and
            // stores it under "fsz".
            webView.getSettings().setTextZoom(Data.FontZoom);
            Toast.makeText(this,Data.FontZoom + "%",Toast.LENGTH_LONG).show();
            SharedPreferences prefs =  getSharedPreferences(Data.PrefName,MODE_PRIVATE);
            prefs.edit().putInt("fsz",Data.FontZoom).commit();
    }

    void photoLoad()
    {
            // Data.ImgRemove still holds the old state here and is flipped only at the end, so
            // passing it directly sets the new state: if images were shown (false), loading is
            // turned off.
            webView.getSettings().setLoadsImagesAutomatically(Data.ImgRemove);
            webView.loadUrl("javascript:window.location.reload(true)");
            // When switching off, images are also stripped from the current document, and
            // onPageFinished repeats this after the reload because ImgRemove is true by then.
            if(!Data.ImgRemove) RemoveImg();

           if(!Data.ImgRemove) {
               Toast.makeText(cxt,"Do Not Load Photo.",Toast.LENGTH_LONG).show();
            }else
            {
                Toast.makeText(cxt,"Load Photo.",Toast.LENGTH_LONG).show();
            }
            Data.ImgRemove = !Data.ImgRemove;
            SharedPreferences prefs =  getSharedPreferences(Data.PrefName,MODE_PRIVATE);
            prefs.edit().putBoolean("ImgRemove",Data.ImgRemove).commit();
            // Uses a separate commit, and setByUser is written true on every toggle.
            prefs.edit().putBoolean("setByUser",true).commit();

    }

    /**
     * The script walks the DOM from the html element and counts child indexes down, so removing a
     * node does not shift those still to visit; elements with a CSS url background get background
     * none before their children are scanned.
     */
    void RemoveImg()
    {
        // strips images, embeds and background images from the loaded page
        webView.loadUrl("javascript:(function(){var scan = function(par){var n=par.childNodes,i=n?n.length:0,e,s;"+
                "while(--i>=0){if((s=(e=n[i]).tagName)&&((s=s.toLowerCase())=='img'||s=='object'||s=='iframe'||s=='embed'))par.removeChild(e);"+
                "else{if(s&&((typeof(getComputedStyle)!='undefined'?getComputedStyle(e,''):e.currentStyle||{})"+
                ".backgroundImage||'').indexOf('url') > -1)e.style.background='none';scan(e);}}};scan(document.body.parentNode);})()");

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        webView.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if(id == R.id.close) {
            finish();
        }else if(id == R.id.refresh) {
            webView.loadUrl("javascript:window.location.reload(true)");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (webView.canGoBack()) webView.goBack();
            else return super.onKeyDown(keyCode, event);
            return true;
        } // If it wasn't the Back key or there's no web page history, bubble up to the default system behavior
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Loads an empty page and frees the WebView before the activity goes away.
        webView.loadData("","text/html","utf-8");
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Top-level navigations and every resource request are filtered by the same test.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Returning true cancels navigation to non-web links and, when blockAds is set, to ad
            // hosts.
            return isInValidURL(url) || (blockAds && adHosts.isAdUrl(url));
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest wr) {
            WebResourceResponse wrr;
            final String url = wr.getUrl().toString();
            if(isInValidURL(url) || ((blockAds && adHosts.isAdUrl(url)))) {
                // An empty text/plain response gives the page nothing for the blocked resource;
                // returning null lets the WebView fetch it normally.
                wrr = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            else wrr = null;
            return wrr;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at page start; onUpdateProgress can hide it again once progress passes 90.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            progressBar.setVisibility(View.INVISIBLE);
            // Runs after every finished load while images are off, stripping any image the page
            // still contains.
            if(Data.ImgRemove) RemoveImg();

        }

        boolean isInValidURL(String url)
        {
            // market, intent, tel mailto
            return (!url.startsWith("http:") && !url.startsWith("https:")) || url.contains("market://");
        }

    }






}
