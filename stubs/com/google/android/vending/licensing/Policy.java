/*
 * Stand-in for the interface of the same name in Google Play's licensing library (LVL), which no
 * registry serves: only the answer that the stand-in LicenseChecker gives.
 */
package com.google.android.vending.licensing;

public interface Policy {
	/**
	 * Only NOT_LICENSED is defined; the library also defines LICENSED and RETRY.
	 */
	int NOT_LICENSED = 0x0231;
}
