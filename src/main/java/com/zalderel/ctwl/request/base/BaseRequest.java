/*
 * Base for network requests. send shows progress and starts a POST through ResponseCallback with
 * this object as listener, and getParams, onError, onCancelled and onFinished implement that
 * listener. Subclasses supply the progress display and pass results to the handler with
 * sendMessage.
 */
package com.zalderel.ctwl.request.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalderel.ctwl.net.ResponseCallback;
import com.zalderel.ctwl.util.PrefManager;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public abstract class BaseRequest implements ResponseCallback.ResponseListener {
    protected Handler handler;
    protected Context context;
    private ResponseCallback sender;//网络请求对象
    private RequestParams params;//请求参数对象
    private Callback.Cancelable task;//任务

    public BaseRequest(Context context, Handler handler) {
        this.sender = new ResponseCallback();
        // getTag runs here in the constructor, before subclass fields are initialised, so a
        // subclass's getTag must not depend on its own fields.
        this.params = new RequestParams(getTag());
        this.context = context;
        this.handler = handler;
    }

    public abstract void showProgress();

    public abstract void hideProgress();

    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        // With a null handler the message is dropped and no error is raised.
        if (null != handler)
            handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
    }

    protected void sendMessage(int what, Object obj) {
        sendMessage(what, 0, 0, obj);
    }

    public void send() {
        showProgress();
        task = sender.sendPost(this);
    }

    public void cancelRequest() {
        // task is set only by send, so calling this or isCancelled before send throws
        // NullPointerException.
        task.cancel();
    }

    public boolean isCancelled() {
        return task.isCancelled();
    }

    @Override
    public RequestParams getParams() {
        // Clearing first means repeated calls never duplicate the four common fields.
        params.clearParams();
        params.addBodyParameter("Employee_ID", PrefManager.getInstance(context).getEmployeeId());
        params.addBodyParameter("Auth", PrefManager.getInstance(context).getAuth());
        params.addBodyParameter("acType", "A");
        params.addBodyParameter("ac_type", "A");
        return params;
    }

    @Override
    public void onError(int errorCode, String message) {
        hideProgress();
    }

    @Override
    public void onCancelled() {
        hideProgress();
    }

    @Override
    public void onFinished() {

    }
}
