package com.zalsalor.news.india.telugu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayInputStream;

/**
 * Runs a search for a newspaper, hooks the results, and returns the clicked result's title and
 * link through Data with RESULT_OK.
 */
public class wg1 extends AppCompatActivity implements MyWebChromeClient.ProgressListener
{
    WebView webView;
    ProgressBar progressBar;
    private String searchHost;
    /**
     * Volatile because it is written on the UI thread and read from the JavaScript bridge on
     * another thread.
     */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wg1);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        String url;

        setTitle("Search On Google");

        webView = (WebView) findViewById(R.id.web);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient(this));

        // Data.SearchText is URL encoded, so spaces, '&' and '#' stay in the query.
        url = "https://google.com/search?q=newspaper+" + Uri.encode(Data.SearchText);
        // The host of the start url decides which pages may report results.
        searchHost = Uri.parse(url).getHost();
        webView.loadUrl(url);
    }

    /**
     * Allows only https pages whose host equals searchHost or is a subdomain, ignoring case; a
     * null url or host returns false.
     */
    private boolean isSearchPage(String pageUrl) {
        if (pageUrl == null || searchHost == null) return false;
        Uri page = Uri.parse(pageUrl);
        String host = page.getHost();
        return "https".equals(page.getScheme()) && host != null
                && (host.equalsIgnoreCase(searchHost) || host.toLowerCase().endsWith("." + searchHost.toLowerCase()));
    }

    @Override
    public void onUpdateProgress(int progressValue) {
        progressBar.setProgress(progressValue);
        if(progressValue < 10 ) progressBar.setVisibility(View.VISIBLE);
        else if(progressValue > 90 ) progressBar.setVisibility(View.INVISIBLE);
    }

    void RunJS()
    {
        // hooks each search result so a click reports its title and link back to the app
        Log.i("XXX=>","Running Js");
        // Hooks only elements with class "rc"; if the results page uses other markup nothing is
        // hooked and no result is returned.
        webView.loadUrl("javascript:(function(){"+
                        "var result = document.getElementsByClassName(\"rc\");"+
                        "var i;"+
                        "for (i = 0; i < result.length; i++) {"+
                        "var div = result[i];"+
                        " div.onclick = function() {"+
                        " var a = this.getElementsByTagName('a')[0];" +
                        "Android.gotData(a.text,a.href); };}})()");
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


    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            return isInValidURL(url);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest wr) {
            WebResourceResponse wrr;
            final String url = wr.getUrl().toString();
            if(isInValidURL(url)) {
                wrr = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            else wrr = null;
            return wrr;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records which page is showing so the bridge can check who is calling.
            pageUrl = url;
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            progressBar.setVisibility(View.INVISIBLE);
            // Rerun on every finished load since each new page loses the click handlers.
            RunJS();
        }

        boolean isInValidURL(String url)
        {
            // market, intent, tel mailto
            return (!url.startsWith("http:") && !url.startsWith("https:")) || url.contains("market://");
        }

    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Receives the chosen result's title and link from the web page */
        @JavascriptInterface
        public void gotData(String title , String link) {
            // Ignores calls unless the current page is on the search host, so other loaded pages
            // cannot set results.
            if (!isSearchPage(pageUrl)) return;
            Toast.makeText(mContext, title, Toast.LENGTH_SHORT).show();
            // The result is handed back through shared static fields, with only RESULT_OK set on
            // the activity.
            Data.SearchText = title;
            Data.SearchLink = link;
            setResult(Activity.RESULT_OK);
            finish();

        }
    }




}
