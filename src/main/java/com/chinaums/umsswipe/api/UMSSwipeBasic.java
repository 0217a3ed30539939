/*
 * Card reader operations. Most are void requests whose answers come back on the delegate. Audio
 * and Bluetooth each have a start and stop pair.
 */
package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * 刷卡器基本接口，结果通过 UMSSwipeBasicDelegate 回调。
 */
public interface UMSSwipeBasic {

    /**
     * Passed to UMSSwipeBasicDelegate.onError.
     */
    enum ErrorCode {
        INPUT_INVALID, COMM_ERROR, CMD_NOT_AVAILABLE, TIMEOUT, UNKNOWN
    }

    /**
     * Passed to onReturnCheckCardResult with the card data table.
     */
    enum CheckCardResult {
        OLD_DEVICE, MCR, ICC, NO_CARD
    }

    /**
     * Passed to onReturnPINResult together with the PIN block and KSN.
     */
    enum PINResult {
        ENTERED, UNSUPPORTED
    }

    enum PbocOption {
    }

    enum TransactionType {
    }

    enum BatteryStatus {
        LOW
    }

    /**
     * Returned through UMSSwipeICCDelegate.onReturnPrintInfoResult after printInfo.
     */
    enum PrintInfoResult {
        OK, FAIL, NO_PAPER
    }

    enum TransactionResult {
    }

    enum UpgradeFirmwareInfo {
    }

    String getApiVersion();

    void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate);

    void startAudio();

    void stopAudio();

    void startBluetooth(String name, String identifier);

    void stopBluetooth();

    boolean isDevicePresent();

    void checkDevice();

    void resetUMSSwipe();

    void authenticateDevice(String authRandom);

    void getDeviceInfo();

    void getKsn();

    void checkCard(PbocOption pbocOption, TransactionType transType, Hashtable<String, String> controlData);

    void requestPIN();

    void printInfo(int times, String text);

    void upgradeFirmware(byte[] data);
}
