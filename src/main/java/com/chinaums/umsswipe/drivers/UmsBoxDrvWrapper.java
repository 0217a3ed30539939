/*
 * Adapts a box driver reached through BoxDrvInterface to the UMSSwipeBasic API, turning public
 * calls into command APDUs and reply APDUs into delegate callbacks posted to the main thread.
 * authenticateDevice, checkCard and checkDevice each record a mode in state and go through
 * _openDevice, which opens the device on a background thread if needed and then resumes in
 * _afterDeviceOpen. In AUTH and SWIPE modes an authenticate command is sent. Its reply either ends
 * the flow or, in SWIPE, leads to a read-track command whose reply yields the card result. A
 * headset broadcast receiver tracks whether the box is plugged in.
 */
package com.chinaums.umsswipe.drivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.utils.ByteUtils;
import com.chinaums.umsswipe.utils.Log;

import java.util.Hashtable;

@SuppressWarnings("deprecation")
public class UmsBoxDrvWrapper implements UMSSwipeBasic {

    static final String versionInfo = "UmsBoxDrvWrapper 1.0.0";

    static final int AUTH = 1;

    static final int SWIPE = 2;

    static final int CHECK = 3;

    /**
     * Parses each reply APDU: byte 2 is the status, bytes 3 and 4 are the data length, and the
     * data starts at byte 5.
     */
    private class BoxCallback implements BoxDrvCallback {

        private int getDataLength(byte[] apdu) {
            // Reads the two bytes at offsets 3 and 4 as one hex number, so bytes 0x00 0x14 give a
            // length of 20.
            return Integer.parseInt(ByteUtils.byteArray2HexString(ByteUtils.getData(apdu, 3, 4)), 16);
        }

        private byte getStatus(byte[] apdu) {
            return apdu[2];
        }

        /**
         * Maps a status byte to a message. Bytes above 0x7F arrive as negative values, which is
         * why those cases are written as negatives beside their hex form. Any unlisted status is
         * shown with its signed value.
         */
        private String getErrorMessage(byte status) {
            String errMsg;
            switch (status) {
                case 0:
                    errMsg = "处理成功";
                    break;
                case 97: // 0x61
                    errMsg = "参数错误";
                    break;
                case 98: // 0x62
                    errMsg = "数据域长度错误";
                    break;
                case 99: // 0x63
                    errMsg = "LEN长度错误";
                    break;
                case 100: // 0x64
                    errMsg = "TYPE错误";
                    break;
                case 101: // 0x65
                    errMsg = "读取磁条卡数据格式错误";
                    break;
                case -104: // 0x98
                    errMsg = "生成密钥对失败";
                    break;
                case -105: // 0x97
                    errMsg = "公钥灌装失败";
                    break;
                case -106: // 0x96
                    errMsg = "写条件不满足";
                    break;
                case -107: // 0x95
                    errMsg = "外部认证失败";
                    break;
                case -108: // 0x94
                    errMsg = "设备认证失败";
                    break;
                case -109: // 0x93
                    errMsg = "读取磁条卡刷卡失败";
                    break;
                case -110: // 0x92
                    errMsg = "读取磁条卡数据超时";
                    break;
                case -111: // 0x91
                    errMsg = "读取设备信息失败";
                    break;
                default:
                    errMsg = "未知错误(" + status + ")";
            }

            return errMsg;
        }

        @Override
        public void onReceive(byte[] apdu) {
            String apduHexStr = ByteUtils.byteArray2HexString(apdu);
            Log.d("Received apdu: " + apduHexStr);

            // A nonzero status ends the handling of this reply here, before any length or data is
            // read.
            byte status = getStatus(apdu);
            if (status != 0) {
                // While a card read is pending, statuses 0x65, 0x92 and 0x93 prompt the user to
                // swipe again and resend the read-track command instead of reporting an error. Any
                // other nonzero status is posted as COMM_ERROR.
                if (isSwiping
                        && (status == (byte) 0x65 || status == (byte) 0x92 || status == (byte) 0x93)) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onDisplayText("请再刷一次！");
                            _readTrack2();
                        }
                    });
                } else {
                    postError(ErrorCode.COMM_ERROR, getErrorMessage(status));
                }
                return;
            }

            // Slices the data field starting at offset 5 for the length given in bytes 3 and 4.
            // With a length of 22, bytes 5 through 26 are taken.
            byte[] data = ByteUtils.getData(apdu, 5, 5 + getDataLength(apdu) - 1);
            // The reply type is told by its first two bytes, which match the command that was
            // sent: e1 04 for authenticate and e1 02 for read track.
            if (apduHexStr.startsWith("e104")) {
                // Data bytes 0 to 15 become authData and bytes 16 to 21 the BCD deviceId. Both are
                // kept in fields because the later read-track result reports them too.
                authData = ByteUtils.getHexString(data, 0, 15);
                deviceId = ByteUtils.getBCDString(data, 16, 21);
                // In SWIPE mode authentication is only the first step, so the read-track command
                // follows at once. In AUTH mode the flow ends with the delegate callback.
                if (state == SWIPE) {
                    _readTrack2();
                } else {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onReturnAuthenticateDeviceResult(authData, deviceId);
                        }
                    });
                }
            } else if (apduHexStr.startsWith("e102")) {
                // Clearing isSwiping stops timeouts and retryable statuses from resending the read
                // command once a card has been read.
                isSwiping = false;
                // Builds the masked PAN from BCD data bytes 0 to 2 and 3 to 4, placed around six
                // asterisks. Data bytes 5 to 132 are returned as the encrypted track in hex.
                String maskedPan = ByteUtils.getBCDString(data, 0, 2) + "******" + ByteUtils.getBCDString(data, 3, 4);
                String encTrack2RSA = ByteUtils.getHexString(data, 5, 132);
                final Hashtable<String, String> result = new Hashtable<String, String>();
                result.put("encTrack2RSA", encTrack2RSA);
                result.put("deviceId", deviceId);
                result.put("maskedPAN", maskedPan);
                result.put("authData", authData);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onReturnCheckCardResult(CheckCardResult.OLD_DEVICE, result);
                    }
                });
            } else {
                postError(ErrorCode.CMD_NOT_AVAILABLE, "无此指令");
            }
        }

        @Override
        public void onWarning(int warnCode, String message) {
            // Driver warnings and errors alike reach the delegate as UNKNOWN, carrying the
            // driver's own message.
            postError(ErrorCode.UNKNOWN, message);
        }

        @Override
        public void onError(int errCode, String message) {
            postError(ErrorCode.UNKNOWN, message);
        }

        @Override
        public void onTimeout() {
            // A timeout while waiting for a card restarts the read rather than failing, so the
            // wait repeats until something clears isSwiping.
            if (isSwiping) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        _readTrack2();
                    }
                });
            } else {
                postError(ErrorCode.TIMEOUT, "超时");
            }
        }

    }

    /**
     * Runs checkAndOpenDevice off the main thread. Any exception counts as a failed open, and
     * onPostExecute hands the result to _afterDeviceOpen.
     */
    private class OpenDeviceTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void... params) {
            Log.d("Opening device.");
            Boolean result;
            try {
                result = driver.checkAndOpenDevice();
            } catch (Exception e) {
                Log.d("Cannot open device", e);
                result = false;
            }
            return result;
        }

        protected void onPostExecute(Boolean isDeviceOpen) {
            Log.d("Open device result: " + isDeviceOpen);
            _afterDeviceOpen(isDeviceOpen);
        }
    }

    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A headset plug intent carries state 0 for unplugged and nonzero for plugged, and one
            // without that extra is ignored. Audio becoming noisy is treated as an unplug.
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
                if(intent.hasExtra("state")){
                    if(intent.getIntExtra("state", 0)==0){
                        handleUnplug();
                    }
                    else {
                        handlePlug();
                    }
                }
            }
            // 通过广播直接判断SDK中的耳机状态
            else if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                handleUnplug();
            }
        }

        private void handleUnplug() {
            // The isBoxPlugged guard means repeated unplug broadcasts, such as a plug intent
            // followed by a noisy intent, notify the delegate only once. An open device is also
            // closed.
            if (isBoxPlugged) {
                Log.d("Device unplugged");
                isBoxPlugged = false;

                if (isDeviceOpen) {
                    driver.closeDevice();
                    isDeviceOpen = false;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDeviceUnplugged();
                    }
                });
            }
        }

        private void handlePlug() {
            // A plug only updates the flag and notifies the delegate; the device stays closed
            // until a request opens it.
            if (!isBoxPlugged) {
                Log.d("Device plugged");
                isBoxPlugged = true;

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDevicePlugged();
                    }
                });
            }
        }
    }

    private BoxDrvInterface driver;

    private Context context;

    private UMSSwipeBasicDelegate delegate;

    private boolean isBoxPlugged = false;

    private boolean isDeviceOpen = false;

    /**
     * Current flow: AUTH, SWIPE, CHECK, or 0 before any request. Both _afterDeviceOpen and the
     * authenticate reply branch on it.
     */
    private int state = 0;
    
    /**
     * True while a read-track command is outstanding. It turns timeouts and retryable statuses
     * into resends.
     */
    private boolean isSwiping = false;

    /**
     * Bound to the main looper, so runOnUIThread delivers delegate calls on the UI thread.
     */
    private Handler handler;

    private HeadsetReceiver boxReceiver;

    private String authRandom;

    private String authData;
    
    private String deviceId;

    private String orderId;

    private String trackRandom;
    
    /**
     * A single callback instance, registered with the driver each time AUTH or SWIPE finds the
     * device open.
     */
    private BoxCallback callback = new BoxCallback();

    public UmsBoxDrvWrapper(BoxDrvInterface driverInstance, Context context) {
        this.driver = driverInstance;
        this.context = context;
        // initDriver runs once here, before any open attempt.
        driver.initDriver(this.context);
        
        this.handler = new Handler(this.context.getMainLooper());
    }

    // ==================================================
    // Private Methods
    private void _afterDeviceOpen(final boolean isOpen) {
        isDeviceOpen = isOpen;
        // state chooses the next step. Any other state, such as 0, only records the open result.
        switch (state) {
            case AUTH:
            case SWIPE:
                if (isOpen) {
                    driver.register(callback);
                    _authenticateDevice();
                } else {
                    delegate.onNoDeviceDetected();
                }
                break;
            case CHECK:
                runOnUIThread(new Runnable() {
                    public void run() {
                        delegate.onReturnCheckDeviceResult(isDeviceOpen);
                    }
                });
                break;
        }
    }

    private void _authenticateDevice() {
        if (isDeviceOpen) {
            // Authenticate command: header e1 04 and length 00 09, where the 9 data bytes are 01
            // plus the 8 bytes from the 16 hex digits of authRandom.
            final String APDU = "e1 04 00 09 01 " + authRandom;
            Log.d("Sending authenticate command: " + APDU);
            driver.send(ByteUtils.hexString2ByteArray(APDU));
        }
    }

    private void _openDevice() {
        isSwiping = false;
        // An already open device skips the background task and continues at once with the current
        // state.
        if (!isDeviceOpen) {
            new OpenDeviceTask().execute();
        } else {
            _afterDeviceOpen(true);
        }
    }

    private void _readTrack2() {
        if (isDeviceOpen) {
            isSwiping = true;
            // Read-track command: the length 00 13, which is 19, covers 02, the 6 bytes of the
            // 12-digit trackRandom, and the 12 ASCII bytes of orderId written as hex.
            final String APDU = "e1 02 00 13 02 " + trackRandom + ByteUtils.byteArray2HexString(orderId.getBytes());
            Log.d("Sending read track command: " + APDU);
            driver.send(ByteUtils.hexString2ByteArray(APDU));
            runOnUIThread(new Runnable() {
                public void run() {
                    delegate.onWaitingForCard();
                }
            });
        }
    }

    private void postError(final ErrorCode errCode, final String errMsg)
    {
        runOnUIThread(new Runnable() {
            public void run() {
                delegate.onError(errCode, errMsg);
            }
        });
    }

    private void runOnUIThread(Runnable action) {
        handler.post(action);
    }

    // ==================================================
    // Implementation of UMSSwipeBasic
    @Override
    public void authenticateDevice(String authRandom) {
        // Only a 16-character random is accepted, giving the 8 bytes the authenticate command
        // expects.
        if (authRandom != null && authRandom.length() == 16) {
            state = AUTH;
            this.authRandom = authRandom;
            _openDevice();
        } else {
            delegate.onError(ErrorCode.INPUT_INVALID, "认证随机数错误");
        }
    }

    @Override
    public void checkCard(PbocOption pbocOption, TransactionType transType, Hashtable<String, String> controlData) {
        String orderId = controlData.get("orderId"), trackRandom = controlData.get("trackRandom"), authRandom = controlData.get("authRandom");
        // orderId and trackRandom must be 12 characters and authRandom 16. The first failing check
        // is reported and nothing is sent.
        if (orderId == null || orderId.length() != 12) {
            delegate.onError(ErrorCode.INPUT_INVALID, "流水号错误");
        } else if (trackRandom == null || trackRandom.length() != 12) {
            delegate.onError(ErrorCode.INPUT_INVALID, "磁道随机数错误");
        } else if (authRandom == null || authRandom.length() != 16) {
            delegate.onError(ErrorCode.INPUT_INVALID, "认证随机数错误");
        } else {
            state = SWIPE;
            this.orderId = orderId;
            this.trackRandom = trackRandom;
            this.authRandom = authRandom;
            _openDevice();
        }
    }

    @Override
    public void checkDevice() {
        state = CHECK;
        // Closes any open device first, so the check opens it afresh and reports the real open
        // result.
        resetUMSSwipe();
        _openDevice();
    }

    @Override
    public String getApiVersion() {
        return versionInfo;
    }

    @Override
    public void getDeviceInfo() {
        Hashtable<String, String> deviceInfo = new Hashtable<String, String>();
        deviceInfo.put("isOldDevice", "true");

        delegate.onReturnDeviceInfo(deviceInfo);
    }

    @Override
    public void getKsn() {
        Hashtable<String, String> ksnInfo = new Hashtable<String, String>();
        // Reports an empty table; nothing is read from the box.
        delegate.onReturnKsn(ksnInfo);
    }

    @Override
    public boolean isDevicePresent() {
        return this.isBoxPlugged;
    }

    @Override
    public void printInfo(int times, String text) {
    }

    @Override
    public void requestPIN() {
        // this method is not used by boxes.
        delegate.onReturnPINResult(PINResult.UNSUPPORTED, null, null);
    }

    @Override
    public void resetUMSSwipe() {
        // Closing also clears isSwiping, so a pending read is not restarted by a later timeout.
        if (isDeviceOpen) {
            Log.d("Close device.");
            driver.closeDevice();
            isDeviceOpen = false;
            isSwiping = false;
        }
    }

    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void startAudio() {
        Log.d("Start audio");
        // Registers the receiver once; repeated calls do nothing until stopAudio clears it. The
        // filter asks for the highest priority.
        if (boxReceiver == null) {
            boxReceiver = new HeadsetReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(boxReceiver, filter);
        }
    }

    @Override
    public void startBluetooth(String name, String identifier) {

    }

    @Override
    public void stopAudio() {
        Log.d("Stop audio.");

        // Unregisters the receiver and marks the box unplugged without notifying the delegate,
        // then closes any open device.
        if (boxReceiver != null) {
            isBoxPlugged = false;
            context.unregisterReceiver(boxReceiver);
            boxReceiver = null;
        }
        resetUMSSwipe();
    }

    @Override
    public void stopBluetooth() {

    }

    @Override
    public void upgradeFirmware(byte[] data) {

    }

}
