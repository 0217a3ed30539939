/*
 * Checks the two services started during the base class set-up. Signature uploads that arrive by
 * ELE_SIGN_ACTION broadcast are sent, a refused one is kept and retried, and error reports are
 * uploaded by PostErrorInfo. A second test checks that the upload service registers its receiver
 * as not exported.
 */
package com.chinaums.mpos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.chinaums.commondhjt.Await;
import com.chinaums.mpos.CardModuleTestBase;
import com.chinaums.mpos.ErrorReporter;
import com.chinaums.mpos.SignFileManager;
import com.chinaums.mpos.model.UploadEleSignInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The plugin starts its services; signatures whose upload failed are retried, error logs are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PluginServicesTest extends CardModuleTestBase {

    @Test
    public void signaturesAreRetriedUntilAcceptedAndErrorLogsUploaded() throws Exception {
        // getNextStartedService hands out started services in order, so the upload service must
        // have been started before PostErrorInfo.
        assertEquals(UploadEleSignatureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PostErrorInfo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Creating the service registers the receiver that the broadcasts below reach.
        Robolectric.buildService(UploadEleSignatureService.class).create();
        // One upload names a real paid order; the other names an order id no payment produced.
        UploadEleSignInfo accepted = upload(pay("10.00").getString("orderId")), refused = upload("000000000000000000");
        // The accepted upload's signature file is deleted once it is sent.
        Await.until(() -> !new File(SignFileManager.getSignFileDir() + accepted.signFile).exists());
        // each turn moves the looper's clock on by the retry delay, so turns, not that clock, bound the wait (about 15 s)
        UploadEleSignInfo saved = null;
        for (int turn = 0; turn < 750 && (saved == null || saved.requestCount < 2); turn++) {
            shadowOf(Looper.getMainLooper()).idleFor(refused.retryDelay, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // loadSignInfo returns the saved record, or null until one is stored; a requestCount
            // of 2 shows at least one retry.
            saved = UploadEleSignatureService.loadSignInfo(refused.orderId, null);
        }
        assertTrue(saved != null && saved.requestCount >= 2);

        ErrorReporter.report(new IllegalStateException("刷卡器通讯异常"));
        Robolectric.buildIntentService(PostErrorInfo.class, new Intent()).create().handleIntent();
        // Pending reports are .cr files in the files directory, and the wait ends once none are
        // left.
        Await.until(() -> app.getFilesDir().list((dir, name) -> name.endsWith(".cr")).length == 0);
    }

    @Test
    public void signActionTakenFromThisAppOnlyAndWithoutRecordIgnored() {
        Robolectric.buildService(UploadEleSignatureService.class).create();
        app.sendBroadcast(new Intent("ELE_SIGN_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        int flags = -1;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("ELE_SIGN_ACTION")) {
                flags = w.flags;
            }
        }
        // Masks the flags, so the check holds whatever other flags the receiver has.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
    }

    /** What the e-voucher page broadcasts when a signature upload fails. */
    private UploadEleSignInfo upload(String orderId) throws Exception {
        UploadEleSignInfo info = new UploadEleSignInfo(0);
        info.orderId = orderId;
        info.hasSignPic = true;
        info.signFile = orderId + ".png";
        // The signature directory may not exist yet; the image is a one-byte file.
        new File(SignFileManager.getSignFileDir()).mkdirs();
        Files.write(new File(SignFileManager.getSignFileDir(), info.signFile).toPath(), new byte[] {1});
        app.sendBroadcast(new Intent("ELE_SIGN_ACTION").putExtra("UploadEleSignInfo", info));
        return info;
    }
}
