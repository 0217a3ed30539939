package com.dorsaza.uns;

/**
 * The signature closing a signed file: the SHA-256 digest of every byte before it.
 */
public class SignatureInfo {
	public byte[] signature = new byte[32];
}
