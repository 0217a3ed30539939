/*
 * Holds one empty method and has no state.
 */
package com.zalderel.ctwl.net;

public class Placeholder {

	public void doNothing(){
	}
	
}
