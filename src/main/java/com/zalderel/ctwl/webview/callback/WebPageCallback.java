package com.zalderel.ctwl.webview.callback;

/**
 *  网页回调接口
 */
public interface WebPageCallback {
    /**
     * 重定向URL
     */
    String rewriteUrl(String url);

    /**
     * 网络错误时的回调
     *
     */
    void onNetError(int resultCode);
}
