/*
 * Stand-in for the class of the same name in Google Play's licensing library (LVL), which no
 * registry serves, and for the licence server behind it, which can't be reached: every check is
 * refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		// Refuses at once, on the caller's thread; the library asks the licence server.
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
