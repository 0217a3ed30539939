/*
 * Implements every UMSSwipeICCDelegate method as a no-op. A driver can hold it until a page
 * supplies its own delegate, and subclasses can override only the callbacks they need. No event is
 * queued while it is in place, so anything that arrives before a real delegate is set is lost.
 */
package com.chinaums.umsswipe.drivers;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 空回调：驱动创建后在页面设置自己的委托之前使用，忽略所有事件。
 */
public class UMSSwipeDelegateAdaptor implements UMSSwipeICCDelegate {

    @Override
    public void onDevicePlugged() {
    }

    @Override
    public void onDeviceUnplugged() {
    }

    @Override
    public void onNoDeviceDetected() {
    }

    @Override
    public void onReturnCheckDeviceResult(boolean isValid) {
    }

    @Override
    public void onReturnAuthenticateDeviceResult(String result, String extra) {
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> suppInfo) {
    }

    @Override
    public void onWaitingForCard() {
    }

    @Override
    public void onDisplayText(String text) {
    }

    /**
     * Card results that arrive here are dropped, so a card checked before a real delegate is set
     * gives no answer.
     */
    @Override
    public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> cardInfo) {
    }

    @Override
    public void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinBlock, String ksn) {
    }

    /**
     * Errors are swallowed as well; a driver that relies on onError to end a request sees nothing
     * until a real delegate is set.
     */
    @Override
    public void onError(UMSSwipeBasic.ErrorCode errorCode, String msg) {
    }

    @Override
    public Context getDriverContext() {
        // Returns null, so a driver that asks for a Context while this adaptor is set gets none
        // and must not use the value.
        return null;
    }

    @Override
    public void onDeviceConnected() {
    }

    @Override
    public void onDeviceDisconnected() {
    }

    @Override
    public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
    }

    @Override
    public void onPowerDown() {
    }

    @Override
    public void onStartPboc() {
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {
    }

    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> data) {
    }

    @Override
    public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> data) {
    }

    @Override
    public void onReturnPAN(String pan) {
    }

    /**
     * APDU replies are discarded here as well.
     */
    @Override
    public void onReturnApduResult(boolean isSuccess, String apdu, int length) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {
    }

    @Override
    public void onReturnUpdateAIDResult(boolean isSuccess) {
    }

    @Override
    public void onReturnUpdateRIDResult(boolean isSuccess) {
    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> transactionData) {
    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions) {
    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> suppInfo) {
    }

    @Override
    public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult printInfoResult) {
    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo firmwareInfo, String progress) {
    }
}
