package com.dorsaza.api.listener;

import java.util.Hashtable;

/**
 * Callbacks for the card type broadcast.
 */
public interface CardTypeListener
{
    void onCardType( int cardType, Hashtable<String, Object> info );

    void onError( int result, int errorType );
}
