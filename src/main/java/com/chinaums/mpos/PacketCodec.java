/*
 * Builds a request packet by encrypting the payload with PacketCrypto under randomt and prefixing
 * it with a length, the function code and randomt itself.
 */
package com.chinaums.mpos;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 请求数据包：4字节大端长度（其后字节数）+ 1字节功能码长度 + 功能码(ASCII) + randomt(16字节ASCII)
 * + 用 randomt 加密的报文（空报文不加密，长度为0）。
 */
public class PacketCodec {

	public static byte[] encode(byte[] data, String functionCode, String randomt)
			throws UnsupportedEncodingException {
		byte[] code = functionCode.getBytes("US-ASCII");
		byte[] random = randomt.getBytes("US-ASCII");
		byte[] body = PacketCrypto.encrypt(data, randomt);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Counts every byte after this int: a 6-byte code, 16-byte randomt and 32-byte body
			// give 55.
			out.writeInt(1 + code.length + random.length + body.length);
			// writeByte keeps only the low 8 bits, so the code must be at most 255 bytes.
			out.writeByte(code.length);
			out.write(code);
			out.write(random);
			out.write(body);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
