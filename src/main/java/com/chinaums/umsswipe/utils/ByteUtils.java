/*
 * Converts between byte arrays and lowercase hex text. Ranges are given as inclusive start and end
 * indexes.
 */
package com.chinaums.umsswipe.utils;

/**
 * 字节与十六进制/BCD文本互转。区间 [start, end] 含两端。
 */
public class ByteUtils {

    public static String byteArray2HexString(byte[] data) {
        // For an empty array the end index is -1, so the loop never runs and the result is "".
        return getHexString(data, 0, data.length - 1);
    }

    public static byte[] hexString2ByteArray(String hex) {
        String s = hex.replaceAll("\\s", "");
        // Whitespace is removed first; with an odd count the last digit is dropped, so "abc" gives
        // the single byte 0xab.
        byte[] data = new byte[s.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    public static byte[] getData(byte[] data, int start, int end) {
        // Inclusive bounds: start 2 and end 4 copy 3 bytes.
        byte[] ret = new byte[end - start + 1];
        System.arraycopy(data, start, ret, 0, ret.length);
        return ret;
    }

    public static String getHexString(byte[] data, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i <= end; i++) {
            // The mask stops a negative byte from sign-extending, so (byte) -1 prints as "ff", not
            // "ffffffff".
            sb.append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }

    public static String getBCDString(byte[] data, int start, int end) {
        // Same output as getHexString: each nibble is written as one digit.
        return getHexString(data, start, end);
    }
}
