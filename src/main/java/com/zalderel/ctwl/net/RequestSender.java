/*
 * Posts form requests through xUtils and turns each outcome into a Message on the caller's
 * Handler. The what field holds the outcome: 1001 loading, 1003 server code "200" with the
 * JSONObject, 1002 another code with the server's msg, 1005 unparseable JSON, 1000 network error
 * or empty body, 1006 cancelled. arg1 holds the caller's request code, so one handler can tell
 * requests apart. Without a handler the request is fire-and-forget.
 */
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
        return new Callback.CommonCallback<String>() {
            // The only reply that leaves arg1 at 0, so a cancellation does not carry the request
            // code.
            public void onCancelled(Callback.CancelledException cex) {
                Message message = new Message();
                message.what = 1006;
                handler.sendMessage(message);
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = new Message();
                message.what = 1000;// 失败状态码为1000
                message.obj = ex.toString();// 异常信息
                message.arg1 = requestCode;
                handler.sendMessage(message);
            }

            public void onFinished() {
            }

            public void onSuccess(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // getString throws JSONException when "code" is missing, which sends the
                        // 1005 message.
                        String code = json.getString("code");
                        // An empty code string sends no message at all.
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
                                // The msg value is passed as fetched; InfoFragment casts it to
                                // String.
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
    }

    private void sendLoadingMessage(int requestCode) {
        Message msg = new Message();
        msg.what = 1001;
        msg.arg1 = requestCode;
        handler.sendMessage(msg);
    }

    public void send(RequestParams params, int requestCode) {
        // 45-second connect timeout, with no cookies and no response cache, for every request sent
        // here.
        params.setConnectTimeout(45 * 1000);
        params.setUseCookie(false);
        params.setCacheSize(0);
        if (handler == null) {
            x.http().post(params, null);
        } else {
            // post returns without waiting for the reply, so the loading message below is queued
            // right after the request starts.
            x.http().post(params, createCallback(requestCode));
            // the loading message needs a handler to receive it
            sendLoadingMessage(requestCode);
        }
    }

    /**
     * Relies on the callback's own progress handling; none of the defaults from send are applied
     * here.
     */
    public void sendDownload(RequestParams params, ApkDownloadCallback downloadCallback) {
        x.http().post(params, downloadCallback);
    }
}
