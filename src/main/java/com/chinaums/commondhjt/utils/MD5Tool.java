/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 uppercase hex characters.
 */
package com.chinaums.commondhjt.utils;

import java.security.MessageDigest;

/**
 * 计算md5值
 */
public class MD5Tool {
	/**
	 * md5加密
	 * 
	 * @param input 待计算的字符串
	 * @return 大写十六进制的md5值，出错时为null
	 */
	public static final String encode(String input) {
		String rec = null;
		char hexDigits[] = {   
	              '0', '1', '2', '3', '4', '5', '6', '7',
	              '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	         };
		try {
			// Uses the platform default charset; a null input throws here, which makes the method
			// return null.
			byte[] btInput = input.getBytes();   
			// 获得MD5摘要算法的 MessageDigest 对象   
			MessageDigest mdInst = MessageDigest.getInstance("MD5");   
			// 使用指定的字节更新摘要   
			mdInst.update(btInput);   
			// 获得摘要   
			byte[] md = mdInst.digest();   
			// 把摘要转换成十六进制的字符串形式   
			int j = md.length;   
			char str[] = new char[j * 2];   
			int k = 0;   
			for (int i = 0; i < j; i++) {   
			     byte byte0 = md[i];   
			     // The high nibble is shifted with >>> and masked so negative bytes still index 0
			     // to 15; e.g. byte 0xAB gives 'A' then 'B'.
			     str[k++] = hexDigits[byte0 >>> 4 & 0xf];   
			     str[k++] = hexDigits[byte0 & 0xf];   
			}   
			rec = new String(str); 
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return rec;
	}
}
