/*
 * Loads one of two bundled HTML pages into the WebView of the filte layout, chosen from the stored
 * locale.
 */
package my.bravimex.lanrirel;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the canvasball page of the current language; LanrirelActivity.back() pops it like the
 * maintain page.
 */
public class FlitePartTwoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filte);

		WebView webView = (WebView) findViewById(R.id.webview);
		// Any locale string that contains "zh" gets the Chinese page; every other value gets the
		// _en page.
		if (SharedPreferencesUtil.getLocale(this).contains("zh")) {
			webView.loadUrl("file:///android_asset/canvasball_android.html");
		} else {
			webView.loadUrl("file:///android_asset/canvasball_android_en.html");
		}
	}
}
