/*
 * Splash screen that fills the window with the defaultx drawable and waits two seconds. It then
 * creates two WebViews that load bundled asset pages, starts LanrirelActivity and finishes itself,
 * so pressing back does not return to the splash.
 */
package my.bravimex.lanrirel;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

public class PrologueActivity extends Activity {
	public static Intent intent;
	public static PendingIntent sender;
	public static WebView webview1;
	public static WebView webview2;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = new View(PrologueActivity.this);
		v.setBackgroundResource(R.drawable.defaultx);
		setContentView(v);
		// The Handler is created on the main thread, so the delayed Runnable runs there too, which
		// creating WebViews requires.
		handler = new Handler();
		// Shows the splash view for 2000 ms, then loads both asset pages and moves on to
		// LanrirelActivity.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				WebView view = new WebView(PrologueActivity.this);
				WebView view2 = new WebView(PrologueActivity.this);
				view.loadUrl("file:///android_asset/maintain.html");
				view2.loadUrl("file:///android_asset/canvasball_android.html");
				Intent i = new Intent();
				i.setClass(PrologueActivity.this, LanrirelActivity.class);
				startActivity(i);
				PrologueActivity.this.finish();
			}
		}, 2000);
	}

}
