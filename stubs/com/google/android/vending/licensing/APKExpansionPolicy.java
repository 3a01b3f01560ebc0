/*
 * Stand-in for the class of the same name in Google Play's licensing library (LVL), which no
 * registry serves. The real policy keeps the expansion-file URLs and names of an allowing licence
 * response; the stand-in LicenseChecker never allows, so this one never holds any.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class APKExpansionPolicy implements Policy {
	public static final int MAIN_FILE_URL_INDEX = 0;

	public APKExpansionPolicy(Context context, Obfuscator obfuscator) {
	}

	/**
	 * Always null here; the library's policy gives the URL stored from a licence response.
	 */
	public String getExpansionURL(int index) {
		return null;
	}

	public String getExpansionFileName(int index) {
		return null;
	}
}
