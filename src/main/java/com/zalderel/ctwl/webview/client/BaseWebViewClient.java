package com.zalderel.ctwl.webview.client;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.zalderel.ctwl.webview.callback.WebPageCallback;

/**
 * WebViewClient with the host activity and the view's WebPageCallback (URL rewriting, network errors).
 */
public class BaseWebViewClient extends WebViewClient {
    protected Activity activity;
    protected WebPageCallback callback;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(WebPageCallback callback) {
        this.callback = callback;
    }
}
