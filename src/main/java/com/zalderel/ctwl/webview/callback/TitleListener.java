/*
 * Callback for receiving a web page title as a string.
 */
package com.zalderel.ctwl.webview.callback;

/**
 * WebView标题接口
 */

public interface TitleListener {
     void saveTitle(String title);
}
