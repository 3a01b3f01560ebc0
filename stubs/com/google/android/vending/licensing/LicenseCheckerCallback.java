/*
 * Stand-in for the interface of the same name in Google Play's licensing library (LVL), which no
 * registry serves: only the members that Downloader implements.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
