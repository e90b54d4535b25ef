/*
 * Computes the SHA-256 digest of a byte array in one static call.
 */
package com.cylenia.vpn.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class H {

	/**
	 * Returns the SHA-256 digest of the input.
	 */
	public static byte[] h(byte[] input)
	{
		MessageDigest md;
		try {
			// A new MessageDigest is made on each call, so calls share no state; the digest is 32
			// bytes.
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			md = null;
		}
		return md.digest(input);
	}

}
