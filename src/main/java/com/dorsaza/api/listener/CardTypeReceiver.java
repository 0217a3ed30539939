/*
 * Reports a card-type broadcast to a CardTypeListener. When userCardType is "gas", onCardType
 * always gets a map of userCardType, operateType and result, whatever the result code. Otherwise a
 * result of 0 gives onCardType with an empty map, and any other code gives onError with 2 as its
 * second argument.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

class CardTypeReceiver extends BroadcastReceiver
{

    final CardTypeListener listener;

    CardTypeReceiver( CardTypeListener listener )
    {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        int result = intent.getIntExtra( "result", -1 );
        boolean isGas = false;
        // This stays " " when the extra is absent. Only a value exactly equal to "gas" sets isGas.
        String userCardType = " ";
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
            map.put( "result", result );
            // cardType is -1 when the extra is absent.
            listener.onCardType( intent.getIntExtra( "cardType", -1 ), map );

        }
        else
        {
            if ( result == 0 )
            {
                Hashtable<String, Object> map = new Hashtable<String, Object>();
                listener.onCardType( intent.getIntExtra( "cardType", -1 ), map );
            }
            else
            {
                listener.onError( result, 2 );
            }
        }

    }
}
