package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Hashtable;

/**
 * Routes card reader broadcasts to the listener according to the int "result" extra.
 */
class CardEventReceiver extends BroadcastReceiver
{

    final CardEventListener listener;

    CardEventReceiver( CardEventListener listener )
    {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive( Context arg0, Intent arg1 )
    {
        int CLReaderDefent = -1;
        CLReaderDefent = arg1.getIntExtra( "result", -1 );
        switch ( CLReaderDefent )
        {
            case 0x0000FB01:
                listener.onCardRead( arg1 );
                break;
            // Result 2 is handled the same as 0xFB01.
            case 0x00002:
                listener.onCardRead( arg1 );
                break;
            case 0x0000FB04:
                listener.onCardResponse( arg1 );
                break;
            case 0x0000FF01:
                listener.onCardExist();
                break;
            case 0x0000FF06:
                // Shows a short toast before reporting the card as unavailable.
                Toast.makeText( arg0, "不支持纯电子现金卡！", Toast.LENGTH_SHORT ).show();
                listener.onCardUnavailable();
                break;
            case 0x0000FF11:
                listener.onCardUnavailable();
                break;
            case 0x0000FE01:
                // electronic cash card details; any missing extra is reported as an error
                Hashtable<String, Object> map = new Hashtable<String, Object>();
                // Type "1" needs four string extras; any other value, or none, needs only
                // "Transactions".
                if ( "1".equals( arg1.getStringExtra( "transactionsType" ) ) )
                {
                    // Values are null-checked before each put because Hashtable rejects null. The
                    // break leaves the whole switch, so onCashCardInfo is skipped after an error.
                    if ( !arg1.hasExtra( "PAN" ) || arg1.getStringExtra( "PAN" ) == null )
                    {
                        listener.onError( CLReaderDefent, arg1 );
                        break;
                    }
                    else
                    {
                        map.put( "PAN", arg1.getStringExtra( "PAN" ) );
                    }
                    if ( !arg1.hasExtra( "SingleLimit" ) || arg1.getStringExtra( "SingleLimit" ) == null )
                    {
                        listener.onError( CLReaderDefent, arg1 );
                        break;
                    }
                    else
                    {
                        map.put( "SingleLimit", arg1.getStringExtra( "SingleLimit" ) );
                    }
                    if ( !arg1.hasExtra( "CLoadLimit" ) || arg1.getStringExtra( "CLoadLimit" ) == null )
                    {
                        listener.onError( CLReaderDefent, arg1 );
                        break;
                    }
                    else
                    {
                        map.put( "CLoadLimit", arg1.getStringExtra( "CLoadLimit" ) );
                    }
                    if ( !arg1.hasExtra( "Balance" ) || arg1.getStringExtra( "Balance" ) == null )
                    {
                        listener.onError( CLReaderDefent, arg1 );
                        break;
                    }
                    else
                    {
                        map.put( "Balance", arg1.getStringExtra( "Balance" ) );
                    }
                }
                else
                {
                    if ( !arg1.hasExtra( "Transactions" ) || arg1.getSerializableExtra( "Transactions" ) == null )
                    {
                        listener.onError( CLReaderDefent, arg1 );
                        break;
                    }
                    else
                    {
                        map.put( "Transactions", arg1.getSerializableExtra( "Transactions" ) );
                    }
                }
                listener.onCashCardInfo( map );
                break;
            // Unlisted codes, including -1 when the "result" extra is missing, go to onError with
            // the raw code.
            default:
                listener.onError( CLReaderDefent, arg1 );
        }
    }

}
