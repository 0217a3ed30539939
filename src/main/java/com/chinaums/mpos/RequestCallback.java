/*
 * Receives a server request's outcome through separate success, timeout and error methods, each
 * given the calling Context.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 服务器请求的结果回调
 */
public interface RequestCallback {

    void onSuccess(Context context, BaseResponse response);

    void onTimeout(Context context);

    /** errorCode为空表示本地或网络错误，非空为服务器返回的业务错误 */
    void onError(Context context, String errorCode, String errorMsg, BaseResponse response);
}
