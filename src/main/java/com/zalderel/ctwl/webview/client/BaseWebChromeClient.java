/*
 * Forwards each progress update from the WebView to the WebViewEventListener set through
 * setProgressCallback; the activity field is only stored here, for subclasses.
 */
package com.zalderel.ctwl.webview.client;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalderel.ctwl.webview.callback.WebViewEventListener;

/**
 * WebChromeClient that hands the loading progress to the view's progress bar.
 */
public class BaseWebChromeClient extends WebChromeClient {
    protected Activity activity;
    /**
     * Must be set before a page starts loading, because onProgressChanged calls it without
     * checking for null.
     */
    protected WebViewEventListener progressCallback;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setProgressCallback(WebViewEventListener progressCallback) {
        this.progressCallback = progressCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        progressCallback.updateProgress(newProgress);
    }
}
