/*
 * Extends the progress-reporting chrome client so that, after the base handling runs, each page
 * title received is also passed to the TitleListener set through setTitleCallback.
 */
package com.zalderel.ctwl.webview.chrome;

import android.webkit.WebView;

import com.zalderel.ctwl.webview.callback.TitleListener;
import com.zalderel.ctwl.webview.client.BaseWebChromeClient;

/**
 * Hands each page's title to the TitleListener.
 */
public class TitleWebChromeClient extends BaseWebChromeClient {
    private TitleListener titleCallback;

    public void setTitleCallback(TitleListener titleCallback) {
        this.titleCallback = titleCallback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        titleCallback.saveTitle(title);
    }
}
