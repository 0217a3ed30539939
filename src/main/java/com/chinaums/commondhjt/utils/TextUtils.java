/*
 * Emptiness check over any number of strings.
 */
package com.chinaums.commondhjt.utils;

public class TextUtils {
	
	/**
	 * True when no arguments are given or when any argument is null or empty.
	 */
	public static boolean isEmpty(String ...strings){
		boolean result = true;
		if(strings.length == 0){
			result = true;
		}else{
			result = false;
			for (int i = 0; i < strings.length; i++) {
				// Once one string is empty the result stays true for the rest of the loop.
				result = result ? true : oneIsEmpty(strings[i]);
			}
		}
		return result;
	}

	private static boolean oneIsEmpty(String string) {
		return android.text.TextUtils.isEmpty(string);
	}
}
