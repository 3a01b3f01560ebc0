/*
 * Stand-in for the device's media provider, which Robolectric lacks: answers queries on the audio
 * table (MediaStore.Audio.Media) from the sound files in the shared Music folder. Only tests and
 * the start register it, under the authority "media".
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class MediaProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Lists the folder into an in-memory table and runs the query on it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Every URI gets this same audio table, built from the Music folder, and duration, artist,
		// album and year stay null; Android's media provider keeps separate tables per URI and
		// fills those columns from the files.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT,"
				+ " duration INTEGER, artist TEXT, album TEXT, year INTEGER, mime_type TEXT,"
				+ " _size INTEGER, _data TEXT)");
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
				.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Audio.Media.TITLE, name.replaceFirst("\\.[^.]*$", ""));
			values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType(name));
			values.put(MediaStore.Audio.Media.SIZE, files[i].length());
			values.put(MediaStore.Audio.Media.DATA, files[i].getPath());
			db.insert("audio", null, values);
		}
		return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	private static String mimeType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (lower.endsWith(".wma")) {
			return "audio/x-ms-wma";
		} else if (lower.endsWith(".ogg")) {
			return "audio/ogg";
		}
		return "audio/*";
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
