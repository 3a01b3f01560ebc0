/*
 * Stand-in for the class of the same name in the APK Expansion Zip library, which no registry
 * serves: finds the app's main expansion file in its obb folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;

public class APKExpansionSupport {
	/**
	 * The paths of the expansion files that are on the device; this app has no patch file.
	 */
	public static String[] getAPKExpansionFiles(Context ctx, int mainVersion, int patchVersion) {
		// patchVersion is ignored, unlike the library, which also lists an existing patch file.
		File main = new File(ctx.getObbDir(), "main." + mainVersion + "." + ctx.getPackageName()
				+ ".obb");
		return main.exists() ? new String[] { main.getPath() } : new String[0];
	}
}
