/*
 * Events that the audio box driver reports back to the registered callback.
 */
package com.chinaums.umsbox.api;

/**
 * 音频盒子驱动回调。
 */
public interface BoxDrvCallback {

    void onReceive(byte[] apdu);

    void onWarning(int warnCode, String message);

    void onError(int errCode, String message);

    void onTimeout();
}
