/*
 * A WebViewClient that shows a cancelable loading dialog from each page start until the page
 * finishes or an error arrives. Events go through the WebPageCallback inherited from
 * BaseWebViewClient: each started URL passes through rewriteUrl, and request or HTTP errors are
 * reported through onNetError with code 1. The dialog is built in the constructor, so the activity
 * must be supplied there.
 */
package com.zalderel.ctwl.webview.loading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.webview.callback.WebViewConstants;
import com.zalderel.ctwl.webview.client.BaseWebViewClient;

/**
 * 带加载对话框的WebViewClient
 */
public class ProgressWebViewClient extends BaseWebViewClient {
	private ProgressDialog loadingDialog;
    /**
     * Stores the activity in the inherited field first, because initLoadingDialog builds the
     * dialog from it.
     */
    public ProgressWebViewClient(Activity activity) {
        this.activity = activity;
        initLoadingDialog();
    }

    /**
     * 初始化loadingdialog
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setTitle(R.string.global_dialog_title);
        loadingDialog.setMessage("页面加载中，请稍等...");
        // The user can dismiss the dialog by back or by an outside tap; that only hides it, and
        // nothing here stops the page load.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
    }

    protected void dismissLoading() {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    protected void dismissLoadingOnError() {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        dismissLoading();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The rewritten value is only logged and passed to super here, but calling rewriteUrl also
        // makes BaseWebView record it as currentUrl.
        if(callback != null){
            url = callback.rewriteUrl(url);
        }
        Log.d(WebViewConstants.TAG,"请求的页面为="+url);
        super.onPageStarted(view, url, favicon);
        loadingDialog.show();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if(callback != null){
            callback.onNetError(1);
        }
        dismissLoadingOnError();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // A failed favicon request is not reported as a network error, but the dialog is still
        // dismissed.
        if(!request.getUrl().toString().endsWith("/favicon.ico") && callback != null){
            callback.onNetError(1);
        }
        dismissLoadingOnError();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Logs the headers of every request and returns the default result, so no request is
        // intercepted.
        Log.i(WebViewConstants.TAG,request.getRequestHeaders().toString());
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view,request);
    }

}
