/*
 * Forwards each WebView load-progress value, from 0 to 100, to the one listener given at
 * construction, then lets the base class handle it as well.
 */
package com.zalsalor.news.india.telugu;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands each progress change of the page to its listener.
 */
public class MyWebChromeClient extends WebChromeClient
{
    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }

    private ProgressListener mListener;

    /**
     * The listener must not be null; onProgressChanged calls it without a check.
     */
    public MyWebChromeClient(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener sees the value before the base class does.
        mListener.onUpdateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
