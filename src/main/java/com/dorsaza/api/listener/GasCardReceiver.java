/*
 * Reports a gas-card broadcast to a GasCardListener. When userCardType is "gas", onResult gets a
 * map of userCardType, operateType, cardPlot and result, whatever the result code. Otherwise a
 * result of 0 gives onResult with an empty map, and any other code gives onError with 2 as its
 * second argument.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

class GasCardReceiver extends BroadcastReceiver
{

    final GasCardListener listener;

    GasCardReceiver( GasCardListener listener )
    {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        int result = intent.getIntExtra( "result", -1 );
        String userCardType = " ";
        boolean isGas = false;
        if ( intent.hasExtra( "userCardType" ) )
        {
            userCardType = intent.getStringExtra( "userCardType" );
            if ( userCardType != null )
            {
                if ( userCardType.equals( "gas" ) )
                {
                    isGas = true;
                }
            }
        }
        if ( isGas )
        {
            Hashtable<String, Object> map = new Hashtable<String, Object>();
            map.put( "userCardType", userCardType );
            map.put( "operateType", intent.getStringExtra( "operateType" ) );
            if ( intent.hasExtra( "cardPlot" ) )
            {
                map.put( "cardPlot", intent.getStringExtra( "cardPlot" ) );
            }
            else
            {
                // A missing cardPlot extra defaults to "IC1", so a gas map always has a cardPlot
                // key.
                map.put( "cardPlot", "IC1" );
            }
            // The result goes in boxed even when it is nonzero, so the listener must check it
            // itself rather than relying on onError.
            map.put( "result", result );
            listener.onResult( map );
        }
        else
        {
            if ( result == 0 )
            {
                Hashtable<String, Object> map = new Hashtable<String, Object>();
                listener.onResult( map );
            }
            else
            {
                listener.onError( result, 2 );
            }
        }

    }
}
