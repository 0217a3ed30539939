/*
 * Outcome values for an APDU command; constants only, no behaviour.
 */
package com.landicorp.apdu;

public enum ApduStatus {
	NONE, SUCCESS, INS_ERROR, PARA_ERROR, LE_ERROR, LC_ERROR, AUTH_ERROR, PIN_LOCK
}
