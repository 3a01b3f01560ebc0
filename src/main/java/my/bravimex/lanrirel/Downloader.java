/*
 * Checks whether the main expansion file for the installed version code is present, and only when
 * it is not asks the licence service through LicenseChecker. On an allow answer it reads the URL
 * and file name that the policy stored from the response and queues a DownloadManager request into
 * the app's OBB folder. Every answer ends in a toast posted to the UI thread. Callers pair start
 * with onDestroy.
 */
package my.bravimex.lanrirel;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.provider.Settings.Secure;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.File;

/**
 * Fetches the main APK expansion file, which holds the videos that ZipFileContentProvider serves,
 * when it is not on the device: the licence service answers with its URL and file name.
 */
public class Downloader implements LicenseCheckerCallback {
	private static final String BASE64_PUBLIC_KEY = "";
	private static final byte[] SALT = new byte[20];
	private Activity activity;
	private APKExpansionPolicy policy;
	private LicenseChecker checker;

	public Downloader(Activity activity) {
		this.activity = activity;
		String deviceId = Secure.getString(activity.getContentResolver(), Secure.ANDROID_ID);
		policy = new APKExpansionPolicy(activity, new AESObfuscator(SALT,
				activity.getPackageName(), deviceId));
	}

	public void start() {
		int versionCode;
		try {
			// The version code selects which main expansion file name is looked for.
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					0).versionCode;
		} catch (NameNotFoundException e) {
			// Without package info, nothing is checked or downloaded.
			return;
		}
		// Patch version 0 means only the main file counts.
		if (APKExpansionSupport.getAPKExpansionFiles(activity, versionCode, 0).length == 0) {
			// Kept in a field so onDestroy can release it; it stays null when the file already
			// exists.
			checker = new LicenseChecker(activity, policy, BASE64_PUBLIC_KEY);
			checker.checkAccess(this);
		}
	}

	public void onDestroy() {
		if (checker != null) {
			checker.onDestroy();
		}
	}

	@Override
	public void allow(int reason) {
		// The policy fills these values from the licence response before allow is called.
		String url = policy.getExpansionURL(APKExpansionPolicy.MAIN_FILE_URL_INDEX);
		String fileName = policy.getExpansionFileName(APKExpansionPolicy.MAIN_FILE_URL_INDEX);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// Saving under getObbDir with the policy's file name puts the file where
		// getAPKExpansionFiles looks on the next start.
		request.setDestinationUri(Uri.fromFile(new File(activity.getObbDir(), fileName)));
		((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		show(R.string.state_downloading);
	}

	@Override
	public void dontAllow(int reason) {
		show(R.string.state_failed_unlicensed);
	}

	@Override
	public void applicationError(int errorCode) {
		show(R.string.state_failed);
	}

	/**
	 * The licence service may answer off the UI thread.
	 */
	private void show(final int resId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
			}
		});
	}
}
