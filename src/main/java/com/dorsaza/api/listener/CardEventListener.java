/*
 * Callbacks for card events that CardListeners.register delivers from ACTION_CARD_EVENT
 * broadcasts.
 */
package com.dorsaza.api.listener;

import android.content.Intent;

import java.util.Hashtable;

public interface CardEventListener
{
    void onCardRead( Intent intent );

    void onCardResponse( Intent intent );

    void onCardExist();

    void onCardUnavailable();

    void onCashCardInfo( Hashtable<String, Object> info );

    void onError( int result, Intent intent );
}
