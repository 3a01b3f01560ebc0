/*
 * Stand-in for the class of the same name in the APK Expansion Zip library, which no registry
 * serves: a provider that serves the entry named by a content URI's path from the app's main
 * expansion file (a zip). The entry is copied to the cache folder and opened from there.
 */
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class APEZProvider extends ContentProvider {
	public abstract String getAuthority();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String[] files;
		try {
			files = APKExpansionSupport.getAPKExpansionFiles(getContext(), getContext()
					.getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode, 0);
		} catch (NameNotFoundException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		if (files.length == 0) {
			throw new FileNotFoundException("no expansion file");
		}
		String name = uri.getPath().substring(1);
		try (ZipFile zip = new ZipFile(files[0])) {
			ZipEntry entry = zip.getEntry(name);
			if (entry == null) {
				throw new FileNotFoundException(uri.toString());
			}
			// The entry is copied out into the cache folder and opened as its own file; the
			// library's provider gives a descriptor at the entry's offset inside the zip.
			File copy = new File(getContext().getCacheDir(), name);
			try (InputStream in = zip.getInputStream(entry)) {
				Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		return new AssetFileDescriptor(openFile(uri, mode), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Gives null, unlike the library's provider, which describes the zip's entries in a
		// cursor.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
