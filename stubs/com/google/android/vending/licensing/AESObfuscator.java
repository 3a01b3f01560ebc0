/*
 * Stand-in for the class of the same name in Google Play's licensing library (LVL), which no
 * registry serves. The stand-in policy stores nothing, so nothing is obfuscated.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
	/**
	 * The arguments are ignored; the library derives an AES key from them.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
