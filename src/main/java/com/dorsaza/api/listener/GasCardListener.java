package com.dorsaza.api.listener;

import java.util.Hashtable;

/**
 * Callbacks for the gas card broadcast.
 */
public interface GasCardListener
{
    void onResult( Hashtable<String, Object> info );

    void onError( int result, int errorType );
}
