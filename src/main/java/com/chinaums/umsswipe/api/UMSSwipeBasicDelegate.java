/*
 * Callbacks a reader driver uses to report device presence and the answers to UMSSwipeBasic
 * requests, whose method names they follow.
 */
package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * 刷卡器基本回调。
 */
public interface UMSSwipeBasicDelegate {

    void onDevicePlugged();

    void onDeviceUnplugged();

    void onNoDeviceDetected();

    void onReturnCheckDeviceResult(boolean isValid);

    void onReturnAuthenticateDeviceResult(String result, String extra);

    void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);

    void onReturnKsn(Hashtable<String, String> suppInfo);

    void onWaitingForCard();

    void onDisplayText(String text);

    /**
     * Carries one of the CheckCardResult values; cardInfo holds the fields as strings.
     */
    void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> cardInfo);

    void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinBlock, String ksn);

    /**
     * Reports failures with one of the ErrorCode values.
     */
    void onError(UMSSwipeBasic.ErrorCode errorCode, String msg);
}
