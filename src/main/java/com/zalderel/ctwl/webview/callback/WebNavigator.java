package com.zalderel.ctwl.webview.callback;

/**
 * js交互接口定义
 */
public interface WebNavigator {
    /**
     * 提供给js调用的返回方法
     */
    void navigateBack();

    /**
     * 提供给js调用的刷新方法
     */
    void refreshPage();
}
