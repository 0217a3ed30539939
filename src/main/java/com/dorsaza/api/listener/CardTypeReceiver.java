package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

/**
 * Reports the detected card type. Gas cards also get the operation details in a map.
 */
class CardTypeReceiver extends BroadcastReceiver
{

    final CardTypeListener listener;

    CardTypeReceiver( CardTypeListener listener )
    {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive( Context arg0, Intent arg1 )
    {
        int llresult = -1;
        boolean flag = false;
        String userCardType = " ";
        llresult = arg1.getIntExtra( "result", -1 );
        if ( arg1.hasExtra( "userCardType" ) )
        {
            userCardType = arg1.getStringExtra( "userCardType" );
            if ( userCardType != null )
            {
                if ( userCardType.equals( "gas" ) )
                {
                    flag = true;
                }

            }
        }
        if ( flag == true )
        {
            Hashtable<String, Object> map = new Hashtable<String, Object>();
            map.put( "userCardType", userCardType );
            map.put( "operateType", arg1.getStringExtra( "operateType" ) );
            map.put( "result", llresult );
            // cardType is -1 when the extra is missing. The gas path never calls onError, whatever
            // the result.
            listener.onCardType( arg1.getIntExtra( "cardType", -1 ), map );

        }
        else
        {
            // Non-gas cards succeed only on result 0 and get an empty map.
            if ( llresult == 0 )
            {
                Hashtable<String, Object> map = new Hashtable<String, Object>();
                listener.onCardType( arg1.getIntExtra( "cardType", -1 ), map );
            }
            else
            {
                listener.onError( llresult, 2 );
            }
        }

    }
}
