/*
 * Creates a UMSSwipeICC driver for a numeric driver id and attaches a new UMSSwipeDelegateAdaptor
 * as its delegate before returning it. Only UFramework selects UMSSwipeICCImpl; every other id,
 * listed or not, gets a new NewlandMe30Pos.
 */
package com.chinaums.umsswipe.drivers;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.xgdswipe.apiimpl.UMSSwipeICCImpl;
import com.newland.umsswipe.impl.NewlandMe30Pos;
import com.newland.umsswipe.log.RunningModel;

public class UmsSwipeDriverFactory {
    public static final int iBoxPay = 0;

    public static final int Sunyard = 1;

    public static final int NewLand = 2;

    public static final int GJack = 3;

    public static final int NewLand2 = 4;

    public static final int NewLand2BlueTooth = 5;

    public static final int LandiumBlueTooth = 6;

    public static final int BaifuBlueTooth = 7;

    public static final int NewLand2IC = 8;

    public static final int SunyardBlueTooth = 9;

    public static final int NativeService = 10;

    public static final int UFramework = 11;

    public static final int Dummy = -1;

    /**
     * Copied into RunningModel.isDebugEnabled whenever a NewlandMe30Pos is created, so it must be
     * set before newDriverInstance is called.
     */
    public static boolean canPrintLog = false;
 
    public static UMSSwipeICC newDriverInstance(int driverId, Context context) {
       UMSSwipeICC drv;
       switch (driverId) {
       case NativeService:
       case NewLand2BlueTooth:
           drv = new NewlandMe30Pos(context);
           RunningModel.isDebugEnabled  = canPrintLog;
           break;
       case UFramework:
           // Obtained through getInstance rather than constructed, and canPrintLog is not applied
           // on this path.
           drv = UMSSwipeICCImpl.getInstance(context);
           break;
       default:
           drv = new NewlandMe30Pos(context);
           RunningModel.isDebugEnabled  = canPrintLog;
           break;
       }

       drv.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
       return drv;
    }
}
