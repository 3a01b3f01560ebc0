/*
 * Reads and writes one locale string in the app's default shared preferences, keyed by the
 * pref_locale string resource. Reads are synchronous, and the default returned when nothing is
 * stored is the one passed to getString.
 */
package my.bravimex.lanrirel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {

	public static String getLocale(Context context){
    	// The application context is used so that the same default preference store is reached
    	// from any caller's context.
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    	return sp.getString(context.getString(R.string.pref_locale), "");
    }
	
	// stores the locale on a background thread; the call returns before the write is done
	public static void setLocale(final Context context, final String id){
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... voids) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				// commit writes synchronously, so it runs off the calling thread here; a getLocale
				// right after setLocale may still return the old value.
				sp.edit().putString(context.getString(R.string.pref_locale), id).commit();
				return null;
			}
			
		}.execute();
	}
}
