/*
 * Calls that answer do so through the delegate, by a Runnable posted to the main looper. Results
 * therefore arrive after the call returns, and setUMSSwipeDelegate must come first. No reader or
 * printer is reached: cards come from a file and prints go to a file.
 */
package com.newland.umsswipe.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.chinaums.umsswipe.utils.Log;
import com.newland.umsswipe.log.RunningModel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Stand-in for the Newland ME30 card reader and printer (a device). The card presented is read from the
 * properties file named by system property umsswipe.card.file (type=ic|mag, pan, pin and any other card
 * fields); no file means no card (time-out). Prints are appended to the file named by umsswipe.print.file
 * (default java.io.tmpdir/umsswipe-print.txt). The device id is system property umsswipe.device.id.
 */
public class NewlandMe30Pos implements UMSSwipeICC {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMSSwipeICCDelegate delegate;
    private boolean connected;

    public NewlandMe30Pos(Context context) {
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    private Properties readCard() {
        String path = System.getProperty("umsswipe.card.file");
        if (path == null) {
            return null;
        }
        Properties card = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            card.load(in);
            return card;
        } catch (IOException e) {
            return null;
        }
    }

    private String deviceId() {
        return System.getProperty("umsswipe.device.id", "ME30-0001");
    }

    @Override
    public String getApiVersion() {
        return "ME30 stand-in 1.0";
    }

    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        this.delegate = (UMSSwipeICCDelegate) delegate;
    }

    /**
     * Empty in this stub, as are stopAudio and resetUMSSwipe. They reach no reader and send no
     * callback.
     */
    @Override
    public void startAudio() {
    }

    @Override
    public void stopAudio() {
    }

    /**
     * The name and identifier are ignored. Every call counts as a connection and reports
     * onDeviceConnected, with no search or pairing.
     */
    @Override
    public void startBluetooth(String name, String identifier) {
        connected = true;
        post(new Runnable() {
            public void run() {
                delegate.onDeviceConnected();
            }
        });
    }

    @Override
    public void stopBluetooth() {
        connected = false;
        post(new Runnable() {
            public void run() {
                delegate.onDeviceDisconnected();
            }
        });
    }

    @Override
    public boolean isDevicePresent() {
        return connected;
    }

    @Override
    public void checkDevice() {
        final boolean ok = connected;
        post(new Runnable() {
            public void run() {
                delegate.onReturnCheckDeviceResult(ok);
            }
        });
    }

    @Override
    public void resetUMSSwipe() {
    }

    /**
     * This always reports CMD_NOT_AVAILABLE, as upgradeFirmware does, so device authentication and
     * firmware upgrade cannot succeed against this stub.
     */
    @Override
    public void authenticateDevice(String authRandom) {
        post(new Runnable() {
            public void run() {
                delegate.onError(ErrorCode.CMD_NOT_AVAILABLE, "不支持设备认证");
            }
        });
    }

    @Override
    public void getDeviceInfo() {
        final Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("deviceId", deviceId());
        info.put("apiVersion", getApiVersion());
        post(new Runnable() {
            public void run() {
                delegate.onReturnDeviceInfo(info);
            }
        });
    }

    @Override
    public void getKsn() {
        final Hashtable<String, String> ksn = new Hashtable<String, String>();
        ksn.put("ksn", deviceId());
        post(new Runnable() {
            public void run() {
                delegate.onReturnKsn(ksn);
            }
        });
    }

    @Override
    public void checkCard(PbocOption pbocOption, TransactionType transType, Hashtable<String, String> controlData) {
        final Properties card = readCard();
        if (RunningModel.isDebugEnabled) {
            Log.d("checkCard card=" + (card == null ? null : card.getProperty("pan")));
        }
        post(new Runnable() {
            public void run() {
                if (card == null) {
                    delegate.onError(ErrorCode.TIMEOUT, "刷卡超时");
                    return;
                }
                Hashtable<String, String> cardInfo = new Hashtable<String, String>();
                for (String key : card.stringPropertyNames()) {
                    if (!"pin".equals(key)) {
                        cardInfo.put(key, card.getProperty(key));
                    }
                }
                delegate.onReturnCheckCardResult("ic".equals(card.getProperty("type")) ? CheckCardResult.ICC
                        : CheckCardResult.MCR, cardInfo);
            }
        });
    }

    /**
     * PIN block in the clear, ISO 9564 format 0: PIN field XOR PAN field.
     */
    @Override
    public void requestPIN() {
        // The PIN is read from the card file, not entered on a keypad. A file without pin or pan
        // gives UNSUPPORTED.
        Properties card = readCard();
        final String pin = card == null ? null : card.getProperty("pin");
        final String pan = card == null ? null : card.getProperty("pan");
        post(new Runnable() {
            public void run() {
                if (pin == null || pan == null) {
                    delegate.onReturnPINResult(PINResult.UNSUPPORTED, null, null);
                    return;
                }
                String pinField = String.format("%-16s", "0" + pin.length() + pin).replace(' ', 'F');
                String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
                StringBuilder block = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    block.append(Integer.toHexString(Character.digit(pinField.charAt(i), 16)
                            ^ Character.digit(panField.charAt(i), 16)).toUpperCase());
                }
                delegate.onReturnPINResult(PINResult.ENTERED, block.toString(), deviceId());
            }
        });
    }

    @Override
    public void printInfo(int times, String text) {
        String path = System.getProperty("umsswipe.print.file",
                System.getProperty("java.io.tmpdir") + "/umsswipe-print.txt");
        PrintInfoResult result = PrintInfoResult.OK;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8")) {
            for (int i = 0; i < times; i++) {
                out.write(text);
            }
        } catch (IOException e) {
            result = PrintInfoResult.FAIL;
        }
        if (RunningModel.isDebugEnabled) {
            Log.d("printInfo " + path + " " + result);
        }
        final PrintInfoResult printed = result;
        post(new Runnable() {
            public void run() {
                delegate.onReturnPrintInfoResult(printed);
            }
        });
    }

    @Override
    public void upgradeFirmware(byte[] data) {
        post(new Runnable() {
            public void run() {
                delegate.onError(ErrorCode.CMD_NOT_AVAILABLE, "不支持固件升级");
            }
        });
    }
}
