package com.zalderel.ctwl.webview.callback;

/**
 * URL重定向接口
 */
public interface UrlRewriter {
    /**
     * 重定向URL
     * @return
     */
    String changeUrl(String url);
}
