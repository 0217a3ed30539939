/*
 * Callback that receives an integer network error code from the web view.
 */
package com.zalderel.ctwl.webview.callback;

/**
 * 网络错误接口
 */
public interface NetErrorListener {
    void netError(int code);
}
