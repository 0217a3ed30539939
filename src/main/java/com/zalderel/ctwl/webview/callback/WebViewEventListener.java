package com.zalderel.ctwl.webview.callback;

/**
 * webview事件监听接口
 */
public interface WebViewEventListener {
    /**
     * 更新进度条
     * @param progress
     */
    void updateProgress(int progress);

    /**
     * 隐藏进度条
     */
    void hideProgressBar();

    /**
     * 监听滚动事件
     * @param scrollX
     * @param scrollY

     */
    void onScrollChanged( int scrollX, int scrollY);
}
