/*
 * Turns a broadcast's integer "result" extra into one callback on the listener given at
 * construction. Codes 0xFB01 and 2 both report a card read, 0xFB04 a card response and 0xFF01 a
 * card present. Codes 0xFF06 and 0xFF11 report the card as unavailable, and 0xFF06 also shows a
 * short toast first. Code 0xFE01 gathers cash-card fields into a map. Any other code, including a
 * missing extra, goes to onError with the raw code and the intent.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Hashtable;

class CardEventReceiver extends BroadcastReceiver
{

    /**
     * Gets every callback and is never null-checked, so it must be non-null.
     */
    final CardEventListener listener;

    CardEventReceiver( CardEventListener listener )
    {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        // A missing "result" extra gives -1, which falls to the default branch and is reported as
        // an error.
        int result = intent.getIntExtra( "result", -1 );
        switch ( result )
        {
            case 0x0000FB01:
                listener.onCardRead( intent );
                break;
            case 0x00002:
                listener.onCardRead( intent );
                break;
            case 0x0000FB04:
                listener.onCardResponse( intent );
                break;
            case 0x0000FF01:
                listener.onCardExist();
                break;
            case 0x0000FF06:
                Toast.makeText( context, "不支持纯电子现金卡！", Toast.LENGTH_SHORT ).show();
                listener.onCardUnavailable();
                break;
            case 0x0000FF11:
                listener.onCardUnavailable();
                break;
            case 0x0000FE01:
                // electronic cash card details; any missing extra is reported as an error
                Hashtable<String, Object> map = new Hashtable<String, Object>();
                // A transactionsType of "1" needs four string extras: PAN, SingleLimit, CLoadLimit
                // and Balance. Any other value, or no value at all, needs a serializable
                // "Transactions" extra instead.
                if ( "1".equals( intent.getStringExtra( "transactionsType" ) ) )
                {
                    if ( !intent.hasExtra( "PAN" ) || intent.getStringExtra( "PAN" ) == null )
                    {
                        // This break leaves the whole switch, so the first missing field ends
                        // handling, and onCashCardInfo is never called after onError.
                        listener.onError( result, intent );
                        break;
                    }
                    else
                    {
                        map.put( "PAN", intent.getStringExtra( "PAN" ) );
                    }
                    if ( !intent.hasExtra( "SingleLimit" ) || intent.getStringExtra( "SingleLimit" ) == null )
                    {
                        listener.onError( result, intent );
                        break;
                    }
                    else
                    {
                        map.put( "SingleLimit", intent.getStringExtra( "SingleLimit" ) );
                    }
                    if ( !intent.hasExtra( "CLoadLimit" ) || intent.getStringExtra( "CLoadLimit" ) == null )
                    {
                        listener.onError( result, intent );
                        break;
                    }
                    else
                    {
                        map.put( "CLoadLimit", intent.getStringExtra( "CLoadLimit" ) );
                    }
                    if ( !intent.hasExtra( "Balance" ) || intent.getStringExtra( "Balance" ) == null )
                    {
                        listener.onError( result, intent );
                        break;
                    }
                    else
                    {
                        map.put( "Balance", intent.getStringExtra( "Balance" ) );
                    }
                }
                else
                {
                    if ( !intent.hasExtra( "Transactions" ) || intent.getSerializableExtra( "Transactions" ) == null )
                    {
                        listener.onError( result, intent );
                        break;
                    }
                    else
                    {
                        map.put( "Transactions", intent.getSerializableExtra( "Transactions" ) );
                    }
                }
                // The map holds either the four string entries or the single Transactions entry.
                // Hashtable rejects null values, which the checks above rule out.
                listener.onCashCardInfo( map );
                break;
            default:
                listener.onError( result, intent );
        }
    }

}
