/*
 * A WebView subclass that acts as the callback target for its own clients. The view client sends
 * each page start through rewriteUrl, which records currentUrl, and sends errors to an optional
 * NetErrorListener. The chrome client gets this view as its progress callback, which drives a thin
 * progress bar kept in line with the scroll position. Page scripts reach it through the "nativejs"
 * bridge, whose back action pops history or finishes the activity. Call setActivity before
 * setChromeClient and setViewClient, because both hand the current activity on and the progress
 * bar is built from it.
 */
package com.zalderel.ctwl.webview.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.webview.js.NavigationJsInterface;
import com.zalderel.ctwl.webview.client.BaseWebChromeClient;
import com.zalderel.ctwl.webview.client.BaseWebViewClient;
import com.zalderel.ctwl.webview.callback.NetErrorListener;
import com.zalderel.ctwl.webview.callback.UrlRewriter;
import com.zalderel.ctwl.webview.callback.WebNavigator;
import com.zalderel.ctwl.webview.callback.WebPageCallback;
import com.zalderel.ctwl.webview.callback.WebViewConstants;
import com.zalderel.ctwl.webview.callback.WebViewEventListener;

/**
 * 扩展WebView控件
 */
public class BaseWebView extends WebView implements WebNavigator, WebViewEventListener, WebPageCallback, WebViewConstants{

    /**
     * Host activity, null until setActivity. It builds the progress bar, is passed to both
     * clients, and is finished by navigateBack when there is no page to return to.
     */
    private Activity activity;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 地址重定向
     */
    private UrlRewriter urlRewriter;

    /**
     * 网络错误监听器
     */

    private NetErrorListener netErrorListener;
    /**
     * 当前url
     */
    private String currentUrl;

    /**
     * None of the constructors configure anything; settings, clients and the progress bar appear
     * only after initSettings and the set*Client calls.
     */
    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a full-width horizontal bar 8 pixels high with the app's progress drawable and adds
     * it as a child view; it dereferences activity, so setActivity must already have run.
     */
    private void initProgressBar() {
        progressBar = new ProgressBar(activity,null,android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 8);
        progressBar.setLayoutParams(layoutParams);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.web_progress_bar);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
    }

    /**
     * 初始化js接入的类
     */
    protected void initJsInterface() {
        // Exposes a NavigationJsInterface to page scripts as nativejs, so a call to
        // nativejs.goBack() ends up in navigateBack on this view.
        addJsInterface(new NavigationJsInterface(this), "nativejs");
    }

    @Override
    public void onNetError(int resultCode) {
        // With no listener set, the error code is dropped.
        if(netErrorListener != null){
            netErrorListener.netError(resultCode);
        }
    }

    @Override
    public void onScrollChanged( int scrollX, int scrollY) {
        // There is no bar until setChromeClient has run, so scrolling before that does nothing.
        if (progressBar == null)
            return;
        // Moves the bar's origin to the scroll offset so it stays at the top-left of the visible
        // area instead of scrolling away with the content.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = scrollX;
        layoutParams.y = scrollY;
        progressBar.setLayoutParams(layoutParams);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setChromeClient(BaseWebChromeClient webChromeClient) {
        if(webChromeClient != null){
            // The client receives whatever activity is stored at this moment; a later setActivity
            // does not reach it.
            webChromeClient.setActivity(activity);
            webChromeClient.setProgressCallback(this);
            setWebChromeClient(webChromeClient);
            //初始化显示进度视图
            initProgressBar();
        }
    }

    public void setViewClient(BaseWebViewClient baseWebViewClient) {
        if(baseWebViewClient != null){
            // Registering this view as the WebPageCallback lets the client route URL rewriting and
            // network errors back here.
            baseWebViewClient.setCallback(this);
            baseWebViewClient.setActivity(activity);
            setWebViewClient(baseWebViewClient);
        }
    }

    /**
     * 设置url重定向类
     * @param urlRewriter
     */
    public void setUrlRewriter(UrlRewriter urlRewriter){
        this.urlRewriter = urlRewriter;
    }
    /**
     * 设置网络错误监听器
     * @param netErrorListener
     */
    public void setNetErrorListener(NetErrorListener netErrorListener){
        this.netErrorListener = netErrorListener;
    }
    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        addJavascriptInterface(object, name);
    }

    public void removeJsInterface(String name) {
        removeJavascriptInterface(name);
    }

    @Override
    public String rewriteUrl(String url) {
        // The result is kept in currentUrl, which canGoBackPage and navigateBack compare with
        // getUrl() to decide whether a parent page exists.
        if(urlRewriter != null){
            currentUrl =  urlRewriter.changeUrl(url);
        }else{
            currentUrl = url;
        }
        Log.i(TAG,"新的地址为="+ url);
        return currentUrl;
    }

    /**
     * 初始化基本设置
     */
    public void initSettings() {
        WebSettings webSettings = getSettings();
        // JavaScript must be on for the nativejs bridge added below to be callable.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        // With LOAD_NO_CACHE, every page is fetched from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        initJsInterface();
    }

    @Override
    public void updateProgress(int progress) {
        if(progressBar != null){
            // A value of 100 means loading is done and hides the bar; for example, 40 makes a
            // hidden bar visible again and sets it to 40.
            if(progress == 100){
                progressBar.setVisibility(GONE);
            }else{
                if(progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * 能否返回上级页面
     * @return
     */
    public boolean canGoBackPage() {
        // A file-scheme URL is treated as the local error page, from which going back is always
        // allowed.
        if(getUrl().startsWith("file")){
            Log.d(TAG,"当前是错误页面");
            return true;
        }else{
             if(canGoBack()) {
                 Log.d(TAG,"还有上级页面");
                 // History alone is not enough: if the shown URL equals the last recorded
                 // currentUrl, the method reports no parent page.
                 if(!getUrl().equals(currentUrl)){
                     Log.d(TAG,"有上级页面");
                     return true;
                 }
                 Log.d(TAG,"无上级页面1");
                 return false;
             }
            Log.d(TAG,"无上级页面2");
            return false;
        }
    }

    @Override
    public void navigateBack() {
        // Uses the same history-and-currentUrl test as canGoBackPage, without the file-scheme
        // case; otherwise it closes the host activity when one is set.
        if (canGoBack() && !getUrl().equals(currentUrl)) {
            goBack();
        } else {
            if (activity != null)
                activity.finish();
        }
    }

    @Override
    public void refreshPage() {
        Log.i(TAG, "刷新当前请求页面");
    }

    @Override
    public void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(GONE);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Passes the over-scroll position to the progress bar before the default handling.
        onScrollChanged(scrollX, scrollY);
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
