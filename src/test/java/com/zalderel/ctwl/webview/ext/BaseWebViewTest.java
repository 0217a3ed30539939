/*
 * Drives BaseWebView with a ProgressWebViewClient by hand. Starting a page must show a
 * ProgressDialog, and finishing it must hide that same dialog. A second test over-scrolls with no
 * chrome client set and passes as long as nothing throws.
 */
package com.zalderel.ctwl.webview.ext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zalderel.ctwl.webview.loading.ProgressWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The web view as a page loads and scrolls. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {
    private static final String URL = "http://app.delivery.example:8006/Cserver/h5/cms/article/list";

    @Test
    public void aLoadingPageShowsTheLoadingDialogUntilItIsDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebView web = new BaseWebView(activity);
        web.setActivity(activity);
        ProgressWebViewClient client = new ProgressWebViewClient(activity);
        web.setViewClient(client);
        // The favicon argument is null because the page start is called directly, not by a real
        // load.
        client.onPageStarted(web, URL, null);
        // The test takes the latest dialog to be the one onPageStarted just showed, so it must be
        // a ProgressDialog or this cast fails.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onPageFinished(web, URL);
        assertFalse(loading.isShowing());
    }

    @Test
    public void overScrollingWithoutAChromeClient() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebView web = new BaseWebView(activity);
        web.setActivity(activity);
        web.onOverScrolled(0, 40, false, true); // no progress bar to move: the page just scrolls
    }
}
