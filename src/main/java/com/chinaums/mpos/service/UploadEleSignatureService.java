/*
 * Queues receipt-signature and IC-remark uploads, keeps each pending item as a JSON file under
 * cacheDir/signDataList, and sends items only while the network is available. A background thread
 * runs looperRunnable, which waits on that runnable's monitor until the network flag is set and
 * the queue is non-empty. It then removes the head, deletes its file, and posts it to a
 * main-looper Handler that dispatches by type. The upload methods bump requestCount and save the
 * item back before sending. Success deletes the record; retryable failures re-enqueue it after
 * retryDelay. Items arrive through the ELE_SIGN_ACTION broadcast, and connectivity broadcasts
 * update the flag and wake the thread.
 */
package com.chinaums.mpos.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.chinaums.mpos.R;
import com.chinaums.mpos.Base64Util;
import com.chinaums.mpos.BundleFormatter;
import com.chinaums.mpos.SignFileManager;
import com.chinaums.commondhjt.utils.MD5Tool;
import com.chinaums.mpos.AppLog;
import com.chinaums.commondhjt.utils.CommonUtils;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.FieldValidator;
import com.chinaums.mpos.EmailCharFilter;
import com.chinaums.mpos.NonBlankRule;
import com.chinaums.mpos.PhoneNumberValidator;
import com.chinaums.mpos.model.UploadEleSignInfo;
import com.chinaums.mpos.net.action.ReceiptSignStateUpdateAction;
import com.chinaums.mpos.net.action.SendReceiptSignAction;
import com.chinaums.mpos.net.action.UploadICRemarksAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.util.MySlf4jLog;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadEleSignatureService extends Service {
    
    /**
     * 当前类的日志对象
     */
    protected final static Logger logger = LoggerFactory.getLogger(UploadEleSignatureService.class);
    
    /**
     * FIFO queue of items waiting to be sent. The worker loop, enqueueInfo and loadPendingFromDisk
     * all touch it while holding looperRunnable's monitor.
     */
    private ArrayList<UploadEleSignInfo> pendingInfos = new ArrayList<UploadEleSignInfo>();
    
    /**
     * Cleared in onDestroy to end the worker loop; checked both before and inside the wait.
     */
    private AtomicBoolean looping = new AtomicBoolean(false);
    /**
     * Set from connectivity broadcasts and at creation; while false, the worker waits even if
     * items are queued.
     */
    private AtomicBoolean hasNetwork = new AtomicBoolean(false);
    
    /**
     * A phone number is copied into the request only when it passes both rules.
     */
    FieldValidator<String> phoneValidator = new FieldValidator<String>("consumerPhone")
            .addRule(new PhoneNumberValidator())
            .addRule(new NonBlankRule());
    
    /**
     * Applied in uploadEleSign to the same phoneNumber value; a value it accepts is sent as the
     * request's email.
     */
    FieldValidator<String> emailValidator = new FieldValidator<String>("consumerPhone")
            .addRule(new EmailCharFilter())
            .addRule(new NonBlankRule());

    /**
     * The caller must hold looperRunnable's monitor and the list must be non-empty. Removes the
     * oldest item and deletes its file, so until an upload method saves it again, the item exists
     * only in memory.
     */
    private UploadEleSignInfo dequeueInfo() {
        UploadEleSignInfo info = pendingInfos.remove(0);
        deleteSignInfo(info);
        return info;
    }

    /**
     * Joins all lines without separators and parses the result as JSON. It returns null on any
     * failure, so callers skip that file. Being static synchronized, it shares the class lock with
     * save, delete and load.
     */
    private static synchronized UploadEleSignInfo readSignInfo(File f) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return new Gson().fromJson(sb.toString(), UploadEleSignInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Looks up the record named orderId_orderState. The isWithin check rejects names that resolve
     * outside the directory; for example, an orderId of "../x" returns null.
     */
    public static synchronized UploadEleSignInfo loadSignInfo(String orderId, String orderState) {
        File signDir = getSignDir(MyApplication.getAppContext());
        File f = new File(signDir, orderId + "_" + orderState);
        if (isWithin(signDir, f) && f.exists()) {
            return readSignInfo(f);
        } else {
            return null;
        }
    }
    
    public static synchronized File getSignDir(Context context) {
        return new File(context.getCacheDir(), "signDataList");
    }
    
    /**
     * Returns the image name only when the record says a picture exists and that image is present
     * inside the sign-file directory; otherwise it returns null.
     */
    public static synchronized String getValidSignFile(String orderId, String orderState) {
        UploadEleSignInfo info = loadSignInfo(orderId, orderState);
        if (info != null) {
            if (info.hasSignPic && info.signFile != null && isSignFileWithinDir(info.signFile)
                    && new File(SignFileManager.getSignFileDir() + info.signFile).exists()) {
                return info.signFile;
            }
        }
        return null;
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
     * prefix from matching; for example, base "/c/signDataList" does not accept
     * "/c/signDataListX/a". It returns false if either path cannot be resolved.
     */
    private static boolean isWithin(File dir, File f) {
        try {
            String base = dir.getCanonicalPath();
            String path = f.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Builds the path by plain string concatenation, the same way the existence checks and deletes
     * elsewhere do, so the check covers the exact path they use.
     */
    private static boolean isSignFileWithinDir(String signFileName) {
        String dir = SignFileManager.getSignFileDir();
        return isWithin(new File(dir), new File(dir + signFileName));
    }
    
    /**
     * Called from onCreate before the worker thread starts, so the queue is filled before the loop
     * first reads it. Only regular files are read, and files that fail to parse are skipped but
     * left on disk.
     */
    private synchronized void loadPendingFromDisk() {
        try {
            File signDir = getSignDir(this);
            if (signDir.exists()) {
                File[] files = signDir.listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isFile();
                    }
                });
                // Takes the same monitor as the worker loop because the list is not thread-safe.
                synchronized (looperRunnable) {
                    for (File file : files) {
                        UploadEleSignInfo info = readSignInfo(file);
                        if (info != null) {
                            pendingInfos.add(info);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * saveToDisk is true for items fresh from the broadcast. Retries pass false because the upload
     * methods already saved the record before sending. notifyAll wakes the worker if it is
     * waiting.
     */
    private void enqueueInfo(UploadEleSignInfo info, boolean saveToDisk) {
        synchronized (looperRunnable) {
            pendingInfos.add(info);
            if (saveToDisk) {
                saveSignInfo(info);
            }
            looperRunnable.notifyAll();
        }
    }
    
    /**
     * Placeholder image, encoded as PNG, which is sent when the stored signature bitmap cannot be
     * loaded.
     */
    private byte[] loadEmptySignBytes() {
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(),
                R.drawable.umsmpospi_ecash_voucher_empty_sign);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] rawData = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
        }
        return rawData;
    }
    
    private byte[] loadSignPicBytes(String signFileName) {
        Bitmap bitmap = SignFileManager.getInstance().loadSignBitmap(signFileName);
        byte[] rawData;
        // A null bitmap falls back to the placeholder, so signData is never built from missing
        // pixels.
        if (bitmap == null) {
            rawData = loadEmptySignBytes();
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            rawData = stream.toByteArray();
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        return rawData;
    }
    
    private void uploadEleSign(final UploadEleSignInfo uploadEleSignInfo) {
        AppLog.debug(
                "UploadEleSignatureService::uploadEleSign;" + "uploadEleSignInfo:" + new Gson().toJson(uploadEleSignInfo));
        
        // Returning here leaves no record on disk, because dequeueInfo already deleted it, so a
        // disabled item is dropped for good.
        if (uploadEleSignInfo.isDisable) {
            return;
        }
        // An item that claims a picture whose file is missing or outside the directory is likewise
        // dropped without sending.
        if (uploadEleSignInfo.hasSignPic && (uploadEleSignInfo.signFile == null
                || !isSignFileWithinDir(uploadEleSignInfo.signFile)
                || !new File(SignFileManager.getSignFileDir() + uploadEleSignInfo.signFile).exists())) {
            return;
        }
        SendReceiptSignAction.Request requestAction = new SendReceiptSignAction.Request();
        if (uploadEleSignInfo.hasSignPic) {
            uploadEleSignInfo.signData = Base64Util.encode(loadSignPicBytes(uploadEleSignInfo.signFile));
        } else {
            // 用户无签名图片，不发送签名信息，但需要发送验证串
            uploadEleSignInfo.signData = "";
            // Without a picture, signData is empty and the check string is MD5 of (MD5 of signData
            // plus verifySignNumber); without a verify number it stays null.
            if (uploadEleSignInfo.verifySignNumber == null) {
                uploadEleSignInfo.signAndRandomNumMD5Data = null;
            } else {
                uploadEleSignInfo.signAndRandomNumMD5Data = MD5Tool
                        .encode(MD5Tool.encode(uploadEleSignInfo.signData) + uploadEleSignInfo.verifySignNumber);
            }
        }
        requestAction.signAndRandomNumMD5Data = uploadEleSignInfo.signAndRandomNumMD5Data;
        requestAction.orderId = uploadEleSignInfo.orderId;
        requestAction.signData = uploadEleSignInfo.signData;
        requestAction.salesSlip = uploadEleSignInfo.salesSlip;
        requestAction.remarks = uploadEleSignInfo.remarks;
        requestAction.needSendSms = uploadEleSignInfo.needSendSms;
        requestAction.notUpdateSignState = uploadEleSignInfo.notUpdateSignState;
        
        if(phoneValidator.validate(uploadEleSignInfo.phoneNumber)) {
            MySlf4jLog.error(logger, uploadEleSignInfo.phoneNumber);
            requestAction.phoneNumber = uploadEleSignInfo.phoneNumber;
        }
        
        if (emailValidator.validate(uploadEleSignInfo.phoneNumber)) {
            MySlf4jLog.error(logger, uploadEleSignInfo.phoneNumber);
            requestAction.email = uploadEleSignInfo.phoneNumber;
        }
                
        // The count is incremented and saved before sending, so the attempt count and the record
        // survive if the process dies mid-request.
        uploadEleSignInfo.requestCount++;
        saveSignInfo(uploadEleSignInfo);
        
        final long startTime = System.currentTimeMillis();
        NetManager.sendRequest(this, requestAction, NetManager.TIMEOUT.NORMAL, 
                SendReceiptSignAction.Response.class, false, true, new NetCallback() {
                    
                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(logger, "上传签名文件服务类->上传签名文件：超时。" + BundleFormatter.formatElapsed(startTime));
                        // A timeout is treated like a retryable failure.
                        scheduleRetry(uploadEleSignInfo);
                    }
                    
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(logger, "上传签名文件服务类->上传签名文件：成功。" + BundleFormatter.formatElapsed(startTime));
                        // On success, both the JSON record and the signature image are removed.
                        deleteSignInfo(uploadEleSignInfo);
                        String signFileName = uploadEleSignInfo.signFile;
                        if (signFileName != null && isSignFileWithinDir(signFileName)) {
                            File signFile = new File(SignFileManager.getSignFileDir() + signFileName);
                            if (signFile.exists()) {
                                signFile.delete();
                            }
                        }
                    }
                    
                    @Override
                    public void onError(Context context, String errorCode, String errorDesc, BaseResponse response) {
                        MySlf4jLog.debug(logger, "上传签名文件服务类->上传签名文件：失败。" + " errorCode=" + errorCode
                                        + " errorMsg=" + errorDesc + BundleFormatter.formatElapsed(startTime));
                        // These two codes mark the item disabled and save it instead of retrying;
                        // the next time it is loaded and dequeued, uploadEleSign drops it.
                        if ("4001".equals(errorCode)
                                || "4002".equals(errorCode)) {
                            uploadEleSignInfo.isDisable = true;
                            saveSignInfo(uploadEleSignInfo);
                        } else {
                            scheduleRetry(uploadEleSignInfo);
                        }
                    }
                });
    }

    /**
     * Sends only orderId and remarks. Every timeout or error goes to scheduleRetry, which caps
     * this type.
     */
    private void uploadICRemarks(final UploadEleSignInfo uploadEleSignInfo) {
        AppLog.debug(
                "UploadEleSignatureService::uploadICRemarks;" + "uploadEleSignInfo:" + new Gson().toJson(uploadEleSignInfo));
        UploadICRemarksAction.Request icRemarksRequestAction = new UploadICRemarksAction.Request();
        icRemarksRequestAction.orderId = uploadEleSignInfo.orderId;
        icRemarksRequestAction.remarks = uploadEleSignInfo.remarks;
        uploadEleSignInfo.requestCount++;
        saveSignInfo(uploadEleSignInfo);
        
        final long startTime = System.currentTimeMillis();
        NetManager.sendRequest(this, icRemarksRequestAction, NetManager.TIMEOUT.NORMAL, 
                UploadICRemarksAction.Response.class, false, true, new NetCallback() {   
                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(logger, "上传签名文件服务类->上传IC卡相关字段：超时。" + BundleFormatter.formatElapsed(startTime));
                        scheduleRetry(uploadEleSignInfo);
                    }
                    
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(logger, "上传签名文件服务类->上传IC卡相关字段：成功。" + BundleFormatter.formatElapsed(startTime));
                        deleteSignInfo(uploadEleSignInfo);
                    }
                    
                    @Override
                    public void onError(Context context, String errorCode, String errorDesc, BaseResponse response) {
                        MySlf4jLog.debug(logger, "上传签名文件服务类->上传IC卡相关字段：失败。" + " errorCode=" + errorCode
                                        + " errorMsg=" + errorDesc + BundleFormatter.formatElapsed(startTime));
                        scheduleRetry(uploadEleSignInfo);
                    }
                });
    }
    
    /**
     * For type 2, requestCount is bumped before each send, so after the third send fails the count
     * is 3 and the record is deleted, giving three attempts in all. Type 0 without a picture is
     * deleted after its first failure. Type 0 with a picture is re-queued after retryDelay
     * milliseconds with no limit.
     */
    private void scheduleRetry(UploadEleSignInfo uploadEleSignInfo) {
        if (uploadEleSignInfo.type == 2) {
            if (uploadEleSignInfo.requestCount >= 3) {
                deleteSignInfo(uploadEleSignInfo);
                return;
            }
        } else if(uploadEleSignInfo.type == 0) {
            if (uploadEleSignInfo.hasSignPic == false) {
                deleteSignInfo(uploadEleSignInfo);
                return;
            }
        }
        // Runs on the main looper after the delay; DelayedUpload then puts the item back in the
        // queue.
        handler.postDelayed(new DelayedUpload(uploadEleSignInfo), uploadEleSignInfo.retryDelay);
    }

    /**
     * Handles every type other than 0 and 2 by setting signState "2" for the order. It is
     * fire-and-forget: nothing is saved or retried, and results are only logged.
     */
    private void sendSignStateUpdate(final UploadEleSignInfo uploadEleSignInfo) {
        AppLog.debug(
                "UploadEleSignatureService::sendPaperReceiptSignStateUpdate;" + "uploadEleSignInfo:" + new Gson().toJson(uploadEleSignInfo));
        ReceiptSignStateUpdateAction.Request receiptSignStateUpdateAction = new ReceiptSignStateUpdateAction.Request();
        receiptSignStateUpdateAction.orderId = uploadEleSignInfo.orderId;
        receiptSignStateUpdateAction.signState = "2";
        final long startTime = System.currentTimeMillis();
        NetManager.sendRequest(this, receiptSignStateUpdateAction, NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, false, true,
                new NetCallback() {
                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(logger, "上传签名文件服务类->修改签名打印状态：超时。" + BundleFormatter.formatElapsed(startTime));
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(logger, "上传签名文件服务类->修改签名打印状态：成功。" + BundleFormatter.formatElapsed(startTime));
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorDesc, BaseResponse response) {
                        MySlf4jLog.debug(logger, "上传签名文件服务类->修改签名打印状态：失败。" + " errorCode=" + errorCode
                                + " errorMsg=" + errorDesc + BundleFormatter.formatElapsed(startTime));
                    }
                });
    }
    
    /**
     * Runs on its own thread. The runnable object also serves as the lock and wait/notify monitor
     * for the queue and flags.
     */
    private Runnable looperRunnable = new Runnable() {
        
        @Override
        public void run() {
            while (looping.get()) {
                AppLog.debug("UploadEleSignatureService::mLooperRunnable:out:mIsLooper:"+looping.get());
                UploadEleSignInfo uploadEleSignInfo = null;
                synchronized (this) {
                    // Waits again after every wake-up until stopping, or until the network is up
                    // and something is queued.
                    while (looping.get() && (!hasNetwork.get() || pendingInfos.isEmpty())) {
                        // sleep
                        AppLog.debug("UploadEleSignatureService::mLooperRunnable:inner:mIsLooper:"+looping.get());
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // When looping is false, continue returns to the outer while, which then ends
                    // the thread.
                    if (!looping.get()) {
                        continue;
                    }
                    
                    uploadEleSignInfo = dequeueInfo();
                    // Hands the item to the main thread and loops straight back for the next one,
                    // so several requests can be in flight at once.
                    Message.obtain(handler, 0, uploadEleSignInfo).sendToTarget();
                }
            }
        }
    };
    
    /**
     * Runs uploads on the main thread; types other than 0 and 2 are ignored here.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            UploadEleSignInfo uploadEleSignInfo = (UploadEleSignInfo) msg.obj;
            if (uploadEleSignInfo.type == 0) {
                uploadEleSign(uploadEleSignInfo);
            } else if (uploadEleSignInfo.type == 2) {
                uploadICRemarks(uploadEleSignInfo);
            }
        }
    };
    
    /**
     * Re-enqueues after the delay without saving, since the record was already saved before the
     * failed send.
     */
    class DelayedUpload implements Runnable {
        private UploadEleSignInfo uploadEleSignInfo;
        
        public DelayedUpload(UploadEleSignInfo uploadEleSignInfo) {
            this.uploadEleSignInfo = uploadEleSignInfo;
        }
        
        @Override
        public void run() {
            enqueueInfo(uploadEleSignInfo, false);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionType = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(actionType)) {
                // Connectivity is re-checked directly rather than read from the broadcast extras.
                boolean isAvailable = CommonUtils.checkNetEnvironment(getBaseContext());
                AppLog.debug("UploadEleSignatureService::mReceiver;hasNetwork:" + isAvailable);
                hasNetwork.set(isAvailable);
                synchronized (looperRunnable) {
                    looperRunnable.notifyAll();
                }
            } else if ("ELE_SIGN_ACTION".equals(actionType)) {
                UploadEleSignInfo uploadEleSignInfo = (UploadEleSignInfo) intent.getSerializableExtra("UploadEleSignInfo");
                if (uploadEleSignInfo == null) {
                    return;
                }
                // Types 0 and 2 are queued and saved; any other type goes straight to a one-off
                // state update.
                if (uploadEleSignInfo.type == 0
                        || uploadEleSignInfo.type == 2) {
                    enqueueInfo(uploadEleSignInfo, true);
                } else {
                    sendSignStateUpdate(uploadEleSignInfo);
                }
            }
            
        }
    };
    
    /**
     * Type 2 records are named by orderId alone and others by orderId_orderState, so loadSignInfo
     * only finds the second form. Saving overwrites any existing file and creates the directory if
     * needed.
     */
    private static synchronized void saveSignInfo(UploadEleSignInfo info) {
        PrintWriter writer = null;
        try {
            String fileName = info.type == 2 ? 
                    info.orderId : info.orderId + "_" + info.orderState;
            File signDir = getSignDir(MyApplication.getAppContext());
            File f = new File(signDir, fileName);
            if (!isWithin(signDir, f)) {
                return;
            }
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            writer = new PrintWriter(f, "utf-8");
            writer.println(new Gson().toJson(info));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Uses the same naming scheme as saveSignInfo; a file that is already gone is not an error.
     */
    private static synchronized void deleteSignInfo(UploadEleSignInfo info) {
        try {
            String fileName = info.type == 2 ? 
                    info.orderId : info.orderId + "_" + info.orderState;
            File signDir = getSignDir(MyApplication.getAppContext());
            File f = new File(signDir, fileName);
            if (isWithin(signDir, f) && f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binding is not supported; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The disk load comes before the flag is set and the thread starts. Setting looping to
        // true first matters, since a false flag would end the loop at once.
        loadPendingFromDisk();
        hasNetwork.set(CommonUtils.checkNetEnvironment(this));
        looping.set(true);
        new Thread(looperRunnable).start();
        IntentFilter filter = new IntentFilter("ELE_SIGN_ACTION");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // ELE_SIGN_ACTION comes from this app's own pages only; other apps may not send it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, the receiver is registered as not exported.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
    
    /**
     * Stops and wakes the worker, unregisters the receiver, then starts the service again; the new
     * instance reloads saved records in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        looping.set(false);
        synchronized (looperRunnable) {
            looperRunnable.notifyAll();
        }
        unregisterReceiver(receiver);
        Intent startIntent = new Intent(this, UploadEleSignatureService.class);
        startService(startIntent);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
