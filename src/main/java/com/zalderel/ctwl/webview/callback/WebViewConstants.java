/*
 * Shared web view constants: an enabled flag and the log tag.
 */
package com.zalderel.ctwl.webview.callback;

/**
 * WebView常量
 */
public interface WebViewConstants {

    boolean ENABLED = true;

    /**
     * 类TAG
     */
    String TAG = "webview";

}
