/*
 * Hosts a BaseWebView that loads the URL given under ApiConstants.WEBVIEW_URL, with this activity
 * acting as its URL rewriter, network-error listener and title listener. The rewriter adds
 * employeeId, Auth and acType=A from PrefManager to non-blank URLs. A network error swaps the page
 * for an error layout, and the reload button swaps it back after checking connectivity. The back
 * key and toolbar home both go to the web view's navigateBack, and onDestroy clears and destroys
 * the view.
 */
package com.zalderel.ctwl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.base.ApiConstants;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.util.ToastUtils;
import com.zalderel.ctwl.webview.callback.NetErrorListener;
import com.zalderel.ctwl.webview.callback.TitleListener;
import com.zalderel.ctwl.webview.callback.UrlRewriter;
import com.zalderel.ctwl.webview.chrome.TitleWebChromeClient;
import com.zalderel.ctwl.webview.ext.BaseWebView;
import com.zalderel.ctwl.webview.loading.ProgressWebViewClient;

import org.apache.commons.lang3.StringUtils;

/**
 * webview加载页面
 */

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener, UrlRewriter, NetErrorListener, TitleListener {


    private Toolbar toolbar;
    private TextView tv_title;
    private BaseWebView webView;
    private String mUrl;
    private RelativeLayout errorLayout;
    private ImageButton reloadButton;
    private ProgressDialog mDialog;

    private TextView tv_msg;

    /**
     * Only a "title" extra sets the text here; saveTitle writes later page titles into the same
     * view.
     */
    private void initTitle(Bundle extras){
        tv_title = (TextView) findViewById(R.id.tv_title);
        if(extras!=null&&extras.containsKey("title")){
            tv_title.setText(extras.getString("title"));
        }
    }

    private void initToolbar(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        // The toolbar's own title is blanked, and tv_title shows the title instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Makes the navigation icon arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (BaseWebView)findViewById(R.id.webView_common);
        webView.initSettings();
        webView.setNetErrorListener(this);
        webView.setActivity(this);
        webView.setViewClient(new ProgressWebViewClient(this));
        TitleWebChromeClient webChromeClient = new TitleWebChromeClient();
        webChromeClient.setTitleCallback(this);
        webView.setChromeClient(webChromeClient);
        webView.setUrlRewriter(this);
        // Listeners and the rewriter are attached before loading, and mUrl must already be set by
        // onCreate.
        webView.loadUrl(mUrl);
    }

    public static void launch(Bundle args, Activity act){
        Intent intent = new Intent(act, WebViewActivity.class);
        intent.putExtras(args);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        mUrl = getIntent().getExtras().getString(ApiConstants.WEBVIEW_URL);
        errorLayout = (RelativeLayout)findViewById(R.id.rl);
        reloadButton = (ImageButton) findViewById(R.id.ib_reload);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        // The reload button is the only view this click listener handles.
        reloadButton.setOnClickListener(this);
        initToolbar();
        initWebView();
        initTitle(getIntent().getExtras());
    }

	@Override
	public void onClick(final View view) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.d("webview", "重新发起地址请求");
				DeviceUtil deviceUtil = DeviceUtil.getInstance();
				// With no connection the error layout stays in place and only a toast is shown.
				if(deviceUtil.isNetworkAvailable(getApplicationContext())){
					errorLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					webView.reload();
				}else{
					ToastUtils.showToastText(getApplicationContext(), "网络连接无效请重试!");
				}
			}
		});

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown after super.onDestroy: child views removed, cache including disk files cleared,
        // history cleared, then the view destroyed.
        webView.removeAllViews();
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        System.gc();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Execution goes on to the super call after navigating back.
                webView.navigateBack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


	@Override
	public String changeUrl(String url) {
		if (StringUtils.isNotBlank(url)) {
			PrefManager prefs = PrefManager.getInstance(this);
			if(url.indexOf("?") > 0) {
				url = url + "&employeeId=" + prefs.getEmployeeId() + "&Auth=" + prefs.getAuth() + "&acType=A";
			} else {
				url = url + "?employeeId=" + prefs.getEmployeeId() + "&Auth=" + prefs.getAuth() + "&acType=A";
			}
		}
		// Null or blank URLs come back unchanged.
		return url;
	}


	@Override
	public void onBackPressed() {
		// The default back handling is never called, so leaving the activity depends on what
		// navigateBack does.
		webView.navigateBack();
	}

	@Override
	public void saveTitle(String title) {
		// A page title of "error" is ignored, so the previous title stays.
		if(!title.equals("error")){
			tv_title.setText(title);
		}
	}

	@Override
	public void netError(int statusCode) {
		Log.d("webview","触发网络异常");
		// Shows the same fixed message whatever the status code, then hides the web view behind
		// the error layout.
		tv_msg.setText("因网络异常无法访问，请重试！");
		webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		Log.d("webview", "显示内容");
		
	}





}
