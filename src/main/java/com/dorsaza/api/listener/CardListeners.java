/*
 * Wraps each listener type in its own receiver and registers it for one broadcast action. Card
 * events, card types and gas card results each have their own overload, and each action has its
 * own receiver. The caller owns the returned receiver and must unregister it.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers a listener for the card reader service's broadcasts; unregister the returned receiver
 * with Context.unregisterReceiver.
 */
public class CardListeners
{
    /**
     * Action names must match exactly what the service broadcasts, or the receiver never fires.
     */
    public static final String ACTION_CARD_EVENT = "com.dorsaza.api.action.CARD_EVENT";
    public static final String ACTION_CARD_TYPE = "com.dorsaza.api.action.CARD_TYPE";
    public static final String ACTION_GAS_CARD = "com.dorsaza.api.action.GAS_CARD";

    public static BroadcastReceiver register( Context context, CardEventListener listener )
    {
        return register( context, new CardEventReceiver( listener ), ACTION_CARD_EVENT );
    }

    public static BroadcastReceiver register( Context context, CardTypeListener listener )
    {
        return register( context, new CardTypeReceiver( listener ), ACTION_CARD_TYPE );
    }

    public static BroadcastReceiver register( Context context, GasCardListener listener )
    {
        return register( context, new GasCardReceiver( listener ), ACTION_GAS_CARD );
    }

    /**
     * Each call registers a new receiver, so registering the same listener twice delivers every
     * broadcast to it twice.
     */
    private static BroadcastReceiver register( Context context, BroadcastReceiver receiver, String action )
    {
        // The card reader service is another app, so from Android 13 the receiver must be exported.
        if ( Build.VERSION.SDK_INT >= 33 )
        {
            context.registerReceiver( receiver, new IntentFilter( action ), Context.RECEIVER_EXPORTED );
        }
        else
        {
            // Below API 33 there is no export flag, so the two-argument form is used.
            context.registerReceiver( receiver, new IntentFilter( action ) );
        }
        return receiver;
    }
}
