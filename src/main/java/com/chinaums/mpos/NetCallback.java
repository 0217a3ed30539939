package com.chinaums.mpos;

/**
 * 页面与服务使用的请求回调
 */
public interface NetCallback extends RequestCallback {
}
