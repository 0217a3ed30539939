/*
 * Sends a request with a timeout class, the expected response class and a flag for showing a
 * dialog, reporting through RequestCallback.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 页面向服务器发请求的入口
 */
public interface RequestDispatcher {

    void requestServer(BaseRequest request, NetManager.TIMEOUT timeout, Class<? extends BaseResponse> responseType,
                       boolean showDialog, RequestCallback callback);
}
