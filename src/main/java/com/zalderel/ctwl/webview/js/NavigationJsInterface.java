/*
 * Bridge object registered with a WebView so page scripts can call goBack and reload, each
 * forwarded to the WebNavigator given at construction; only the @JavascriptInterface methods are
 * visible to scripts.
 */
package com.zalderel.ctwl.webview.js;

import android.webkit.JavascriptInterface;

import com.zalderel.ctwl.webview.callback.WebNavigator;

/**
 * js互操作接口
 */
public class NavigationJsInterface {
    private WebNavigator navigator;

    public NavigationJsInterface(WebNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * 提供给js调用的返回方法
     */
    @JavascriptInterface
    public void goBack() {
        if (navigator != null) {
            navigator.navigateBack();
        }
    }

    /**
     * 提供给js调用的刷新方法
     */
    @JavascriptInterface
    public void reload() {
        if (navigator != null) {
            navigator.refreshPage();
        }
    }

}
