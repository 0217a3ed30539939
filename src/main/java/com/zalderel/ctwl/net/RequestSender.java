package com.zalderel.ctwl.net;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestSender {

    private Handler handler;

    public RequestSender(Handler handler) {
        this.handler = handler;
    }

    private Callback.CommonCallback<String> createCallback(final int requestCode) {
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            public void onCancelled(Callback.CancelledException arg0) {
                Message message = new Message();
                message.what = 1006;
                handler.sendMessage(message);
            }

            public void onError(Throwable arg0, boolean arg1) {
                Message message = new Message();
                message.what = 1000;// 失败状态码为1000
                message.obj = arg0.toString();// 异常信息
                message.arg1 = requestCode;
                handler.sendMessage(message);
            }

            public void onFinished() {
            }

            public void onSuccess(String arg0) {
                if (arg0 != null && !arg0.equals("")) {
                    try {
                        JSONObject json = new JSONObject(arg0);
                        String code = json.getString("code");
                        if (code != null && !code.equals("")) {
                            if (code.equals("200")) {
                                Message message = new Message();
                                message.what = 1003;
                                message.obj = json;
                                message.arg1 = requestCode;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 1002;
                                message.obj = json.get("msg");
                                message.arg1 = requestCode;
                                handler.sendMessage(message);
                            }
                        }

                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 1005;
                        message.arg1 = requestCode;
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.what = 1000;
                    message.arg1 = requestCode;
                    handler.sendMessage(message);
                }
            }
        };
        return callback;

    }

    private void sendLoadingMessage(int requestCode) {
        Message msg = new Message();
        msg.what = 1001;
        msg.arg1 = requestCode;
        handler.sendMessage(msg);
    }

    public void send(RequestParams params, int requestCode) {
        params.setConnectTimeout(45 * 1000);
        params.setUseCookie(false);
        params.setCacheSize(0);
        if (handler == null) {
            org.xutils.x.http().post(params, null);
        } else {
            x.http().post(params, createCallback(requestCode));
            // the loading message needs a handler to receive it
            sendLoadingMessage(requestCode);
        }
    }

    public void sendDownload(RequestParams params, ApkDownloadCallback downloadCallback) {
        x.http().post(params, downloadCallback);
    }
}
