/*
 * Checks the server for a newer app build and offers to download it. checkVersion stores the mode
 * and starts the app-info query through ServerApi with the caller's handler. handleVersionResponse
 * expects that query's JSONObject in msg.obj and compares its acode with the installed version
 * code. A newer code opens a confirm dialog; confirming builds the APK path and downloads adUrl
 * there through RequestSender. checkMode is read in handleVersionResponse, so the same instance
 * should receive both calls.
 */
package com.zalderel.ctwl.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.base.ApiConstants;
import com.zalderel.ctwl.net.ApkDownloadCallback;
import com.zalderel.ctwl.net.RequestSender;
import com.zalderel.ctwl.net.ServerApi;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class VersionUpdater {
    private FileUtils storageHelper;
    private String apkPath;
    /**
     * Set from checkVersion's flag: 0 also reports "already latest", any other value stays silent
     * unless an update exists.
     */
    private int checkMode;

    /**
     * @param flag 为0时，已是最新版本也会提示
     */
    public void checkVersion(int flag, Context context, Handler handler) {
        this.checkMode = flag;
        new ServerApi().queryAppInfo(context, handler);
    }

    /**
     * 查询应用信息返回处理
     */
    public void handleVersionResponse(Context context, Message msg) {
        boolean isNeedUpdate = false;
        try {
            JSONObject result = (JSONObject) msg.obj;
            // A response without a data field counts as no update.
            if (result.has("data")) {
                JSONObject data = (JSONObject) result.get("data");
                if (null != data) {
                    DeviceUtil device = DeviceUtil.getInstance();
                    int code = data.getInt("acode");
                    // Updates only when the server code is strictly greater, e.g. acode 12 against
                    // installed 11; an equal code counts as current. A missing or non-numeric
                    // acode makes getInt throw, and the catch toasts the message.
                    isNeedUpdate = (code > device.getVersionCode(context));
                    if (isNeedUpdate) {
                        showUpdatePrompt(data, context);
                    } else if (checkMode == 0) {
                        DialogHelper dlg = new DialogHelper();
                        dlg.showCallbackDialog(context, R.string.version_is_new);
                    }
                }
            } else if (checkMode == 0) {
                DialogHelper dlg = new DialogHelper();
                dlg.showCallbackDialog(context, R.string.version_is_new);
            }
        } catch (JSONException e) {
            ToastUtils.showToastText(context, e.getMessage());
        }
    }

    /**
     * 版本更新确认框
     *
     * @throws JSONException
     */
    private void showUpdatePrompt(final JSONObject response, Context context) throws JSONException {
        // Kept in a field because onConfirm runs later and needs it to build apkPath.
        storageHelper = new FileUtils(context);
        DialogHelper dlg = new DialogHelper();
        dlg.setCallback(new ActionCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                //下载
                apkPath = storageHelper
                        .getSdcardPath()
                        + ApiConstants.APK_DIR
                        + File.separator
                        + context.getString(R.string.vesion_update_file);
                try {
                    String url = response.getString("adUrl");
                    // getString throws when adUrl is absent, which toasts the message; an empty
                    // url skips the download without notice.
                    if (!"".equals(url) && null != url)
                        downloadUpdate(url, context);
                } catch (JSONException e) {
                    ToastUtils.showToastText(context, e.getMessage());
                }
            }

        });
        // A missing averdesc throws JSONException up to handleVersionResponse, which toasts it
        // before any dialog is shown.
        dlg.showPayRetryDialog(context, R.string.version_update_now,
                R.string.version_update_deley).setTitle(R.string.version_update_title)
                .setMessage(response.getString("averdesc")).show();
    }

    /**
     * 下载更新包
     */
    private void downloadUpdate(String apkUrl, final Context context) {
        // apkPath must already be set by onConfirm; the same path is passed to recreateFile and
        // used as the save path, and ApkDownloadCallback receives the download's progress and
        // result.
        new FileUtils(context).recreateFile(apkPath);
        RequestParams requestParams = new RequestParams(apkUrl);
        requestParams.setSaveFilePath(apkPath);
        RequestSender sender = new RequestSender(null);
        sender.sendDownload(requestParams, new ApkDownloadCallback(context));
    }
}
