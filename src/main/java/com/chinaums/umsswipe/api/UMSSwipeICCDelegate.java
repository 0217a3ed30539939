/*
 * Extends the basic callbacks with connection, battery, PBOC/IC card, offline transaction,
 * printing and firmware upgrade events.
 */
package com.chinaums.umsswipe.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * IC卡刷卡器回调：连接、IC卡处理、打印等。
 */
public interface UMSSwipeICCDelegate extends UMSSwipeBasicDelegate {

    /**
     * Lets the driver get an Android Context from the page that owns the delegate.
     */
    Context getDriverContext();

    void onDeviceConnected();

    void onDeviceDisconnected();

    /**
     * BatteryStatus has only the LOW value.
     */
    void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus);

    void onPowerDown();

    void onStartPboc();

    void onRequestSelectApplication(ArrayList<String> appList);

    void onRequestOnlineProcess(Hashtable<String, String> data);

    void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> data);

    void onReturnPAN(String pan);

    /**
     * The APDU comes as a string together with its length.
     */
    void onReturnApduResult(boolean isSuccess, String apdu, int length);

    /**
     * Reports the ICC power-on result with the KSN and ATR.
     */
    void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);

    void onReturnPowerOffIccResult(boolean isSuccess);

    void onReturnUpdateAIDResult(boolean isSuccess);

    void onReturnUpdateRIDResult(boolean isSuccess);

    void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> transactionData);

    /**
     * Count is passed alongside the list of transactions, each given as a string table.
     */
    void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions);

    void onReturnOfflineInquiry(Hashtable<String, Object> suppInfo);

    /**
     * Answers printInfo with OK, FAIL or NO_PAPER.
     */
    void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult printInfoResult);

    /**
     * Reports progress of upgradeFirmware as a string.
     */
    void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo firmwareInfo, String progress);
}
