package com.chinaums.xgdswipe.apiimpl;

import android.content.Context;

import com.newland.umsswipe.impl.NewlandMe30Pos;

/**
 * Stand-in for the XGD card reader and printer driver (a device): one instance per process, reading the
 * test card and printing to a file exactly as the NewlandMe30Pos stand-in does.
 */
public class UMSSwipeICCImpl extends NewlandMe30Pos {

    private static UMSSwipeICCImpl instance;

    private UMSSwipeICCImpl(Context context) {
        super(context);
    }

    public static synchronized UMSSwipeICCImpl getInstance(Context context) {
        if (instance == null) {
            instance = new UMSSwipeICCImpl(context);
        }
        return instance;
    }
}
