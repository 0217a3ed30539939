/*
 * Follows the news tile from a logged-in main screen into WebViewActivity and through a history of
 * two pages. The shadow engine gets the list and an article pushed as history entries, the load
 * callbacks run, and the article address is rewritten with the login. The page body returned for
 * that address supplies the title handed to the chrome client. Two back presses then go back once
 * and close the screen.
 */
package com.zalderel.ctwl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.MainActivity;
import com.zalderel.ctwl.activity.WebViewActivity;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.webview.ext.BaseWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The news page in WebViewActivity: its address with the login, the page's title, back. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Before
    public void setUp() {
        Core.reset();
        Core.grantPermissions();
    }

    @Test
    public void newsPageShowsItsTitleAndGoesBack() throws Exception {
        MainActivity main = Core.mainScreen("10001", "123456");
        ((GridView) main.findViewById(R.id.gv_info)).performItemClick(null, 0, 0);
        WebViewActivity page = Core.open(WebViewActivity.class);
        TextView title = page.findViewById(R.id.tv_title);
        assertEquals("新闻资讯", title.getText().toString());
        BaseWebView web = page.findViewById(R.id.webView_common);
        ShadowWebView engine = shadowOf(web);
        // the engine shows the list, then the first article opened from it
        engine.pushEntryToHistory(web.getUrl());
        web.loadUrl("http://app.delivery.example:8006/Cserver/h5/cms/article/detail?categoryid=CATEGORY_02&id=0");
        engine.pushEntryToHistory(web.getUrl());
        engine.performSuccessfulPageLoadClientCallbacks();
        String url = web.rewriteUrl(web.getUrl()); // the address with the login the app adds
        assertTrue(url.endsWith("&employeeId=10001&Auth=" + PrefManager.getInstance(page).getAuth() + "&acType=A"));
        // If the body had no title tag, find() would return false and group(1) would throw,
        // failing the test on that line.
        Matcher m = Pattern.compile("<title>(.*)</title>").matcher(Core.post(url, ""));
        m.find();
        engine.getWebChromeClient().onReceivedTitle(web, m.group(1));
        assertEquals("示例物流新增闵行站", title.getText().toString());
        // With two history entries, the first back press is expected to go back inside the page
        // and the second to finish the activity.
        page.onBackPressed();
        assertEquals(1, engine.getGoBackInvocations());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
