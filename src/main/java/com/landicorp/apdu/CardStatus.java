/*
 * Card states for APDU work; constants only, no behaviour.
 */
package com.landicorp.apdu;

public enum CardStatus {
	NONE, SUCCESS, WRONG_CARD, POWER_OFF, CARD_OFF, PARA_ERROR, CARD_TYPE_ERROR
}
