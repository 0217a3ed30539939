/*
 * Driver contract: call initDriver, checkAndOpenDevice and register first, then send APDUs.
 */
package com.chinaums.umsbox.api;

import android.content.Context;

/**
 * 音频盒子底层驱动：打开、收发APDU、关闭。
 */
public interface BoxDrvInterface {

    void initDriver(Context context);

    boolean checkAndOpenDevice();

    void register(BoxDrvCallback callback);

    void send(byte[] apdu);

    void closeDevice();
}
