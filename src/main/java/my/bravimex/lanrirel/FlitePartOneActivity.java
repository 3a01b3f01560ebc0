/*
 * Hosts one WebView that shows bundled HTML pages and keeps LanrirelActivity's menu bar in step
 * with the page on screen. onCreate loads the maintain page in Chinese or English according to the
 * stored locale. It then installs handlers that keep link loads inside the WebView, show or hide
 * the menu on each resource load and touch, and turn JavaScript alerts into video launches. back()
 * does not use the WebView history: it reads the current URL and loads its parent page from a
 * fixed table. From the maintain and canvasball pages it instead swaps LanrirelActivity's static
 * contentlayout back to the previous entry of viewList.
 */
package my.bravimex.lanrirel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class FlitePartOneActivity extends Activity implements MessageListener,MenuStateListener {

	/**
	 * Assigned in onCreate and read by the static back(), so back() and the listener methods must
	 * not run before onCreate; a second instance of this activity would overwrite it.
	 */
	public static WebView mWebView;
	
	/**
	 * Created with the activity on the main thread, so posting through it moves the JavaScript
	 * bridge call, which arrives on a WebView background thread, onto the thread allowed to touch
	 * views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Holds the URL last returned by onBackButtonClick or getWebViewURLListener.
	 */
	String URL = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("Onkeydown ======"+mWebView.getUrl());
		
		// Back is consumed and routed to back() only while the WebView reports history; any other
		// key, or Back with no history, returns false and is left unhandled here.
		if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return false;
	}

	/**
	 * Maps the current asset page to its parent page. Part_N and FQA pages go to the maintain page
	 * in the same language. Part_1_x and Part_4_1 sub-pages go up one step. The maintain and
	 * canvasball pages pop a view off LanrirelActivity.viewList. Matching uses exact equals(), so a
	 * URL that differs in any character, such as a trailing '#', matches nothing here.
	 */
	public static void back(){
		Log.d("Bravimex", "onBack()");
		// The WebView's own back list is dropped on each call, so within this method going back is
		// decided only by the URL table below, never by goBack().
		mWebView.clearHistory();
		
		// These are independent ifs, not else-ifs, and each one rereads getUrl(), so a URL that
		// matched one branch is still compared against every later branch.
		if (mWebView.getUrl()
				.equals("file:///android_asset/canvasball_android.html")||mWebView.getUrl()
				.equals("file:///android_asset/canvasball_android_en.html")) {

			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			
			LanrirelActivity.contentlayout.removeAllViews();
			// Needs at least two entries in viewList, or get(size-2) throws. With three entries it
			// shows entry 1, then drops entry 2. The add comes before the remove so both indices
			// refer to the list before the pop.
			LanrirelActivity.contentlayout.addView(LanrirelActivity.viewList.get(LanrirelActivity.viewList
					.size()-2), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LanrirelActivity.viewList.remove(LanrirelActivity.viewList.size()-1);
			
		}

		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1.html")) {
			System.out.println("loading maintain");
			mWebView.loadUrl("file:///android_asset/maintain.html");
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1_en.html")) {
			System.out.println("loading maintain");
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_2.html")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_2_en.html")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_3.html")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_3_en.html")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_4.html")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_4_en.html")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/FQA.html")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/FQA_en.html")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
		}
		// Part_4_1 steps back to Part_4 in the same language and, unlike the top-level pages,
		// leaves the menu visibility as it is.
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_4_1.html")) {
			mWebView.loadUrl("file:///android_asset/Part_4.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_4_1_en.html")) {
			mWebView.loadUrl("file:///android_asset/Part_4_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1_1.html")) {
			System.out.println("loading Part_1");
			mWebView.loadUrl("file:///android_asset/Part_1.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1_1_en.html")) {
			System.out.println("loading Part_1");
			mWebView.loadUrl("file:///android_asset/Part_1_en.html");
		}

		// The Part_1 sub-pages form a chain: Part_1_2_1 and Part_1_3 both return to Part_1_2.
		// Example: from Part_1_5, five calls walk through Part_1_4, Part_1_3, Part_1_2 and
		// Part_1_1 to Part_1.
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_2.html")) {
			mWebView.loadUrl("file:///android_asset/Part_1_1.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_2_en.html")) {
			mWebView.loadUrl("file:///android_asset/Part_1_1_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1_2_1.html")) {
			mWebView.loadUrl("file:///android_asset/Part_1_2.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1_2_1_en.html")) {
			mWebView.loadUrl("file:///android_asset/Part_1_2_en.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_3.html")) {
			mWebView.loadUrl("file:///android_asset/Part_1_2.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_3_en.html")) {
			mWebView.loadUrl("file:///android_asset/Part_1_2_en.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_4.html")) {
			mWebView.loadUrl("file:///android_asset/Part_1_3.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_4_en.html")) {
			mWebView.loadUrl("file:///android_asset/Part_1_3_en.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_5.html")) {
			mWebView.loadUrl("file:///android_asset/Part_1_4.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_5_en.html")) {
			mWebView.loadUrl("file:///android_asset/Part_1_4_en.html");
		}
		// Leaving the maintain page pops viewList the same way as the canvasball branch and needs
		// the same two entries, but it does not change the menu visibility.
		if (mWebView.getUrl()
		.equals("file:///android_asset/maintain.html")
		|| mWebView.getUrl()
		.equals("file:///android_asset/maintain_en.html")) {
			
			LanrirelActivity.contentlayout.removeAllViews();
			LanrirelActivity.contentlayout.addView(LanrirelActivity.viewList.get(LanrirelActivity.viewList
					.size()-2), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LanrirelActivity.viewList.remove(LanrirelActivity.viewList.size()-1);
			
		}
		// Same navigation for URLs ending with an anchor "#"
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1.html#")) {
			mWebView.loadUrl("file:///android_asset/maintain.html");
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1_en.html#")) {
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_2.html#")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_2_en.html#")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_3.html#")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_3_en.html#")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_4.html#")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_4_en.html#")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/FQA.html#")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/FQA_en.html#")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_4_1.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_4.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_4_1_en.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_4_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1_1.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1_1_en.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_en.html");
		}

		if (mWebView.getUrl().equals("file:///android_asset/Part_1_2.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_1.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_2_en.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_1_en.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1_2_1.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_2.html");
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/Part_1_2_1_en.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_2_en.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_3.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_2.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_4.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_3.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_5.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_4.html");
		}

		if (mWebView.getUrl().equals("file:///android_asset/Part_1_3_en.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_2_en.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_4_en.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_3_en.html");
		}
		if (mWebView.getUrl().equals("file:///android_asset/Part_1_5_en.html#")) {
			mWebView.loadUrl("file:///android_asset/Part_1_4_en.html");
		}
		// The '#' form of the maintain page pops viewList exactly like the plain form above.
		if (mWebView.getUrl()
		.equals("file:///android_asset/maintain.html#")
		|| mWebView.getUrl()
		.equals("file:///android_asset/maintain_en.html#")) {
			LanrirelActivity.contentlayout.removeAllViews();
			LanrirelActivity.contentlayout.addView(LanrirelActivity.viewList.get(LanrirelActivity.viewList
					.size()-2), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LanrirelActivity.viewList.remove(LanrirelActivity.viewList.size()-1);
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain a WebView with id webview, because findViewById below is cast
		// without a check.
		setContentView(R.layout.filtenoscroll);
		
		// Reads LanrirelActivity.menu statically, so LanrirelActivity must have built its views
		// before this activity is created.
		LanrirelActivity.menu.setVisibility(View.VISIBLE);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.requestFocus();
		WebSettings webviewset = mWebView.getSettings();
		// Page scripts need JavaScript both to call the iScroll bridge and to raise the alerts
		// that MyWebChromeClient turns into video launches.
		webviewset.setJavaScriptEnabled(true);
		// Exposes this anonymous object to page script under the name iScroll, so a page can call
		// iScroll.clickOnAndroid(). The work is posted to mHandler because that call does not
		// arrive on the main thread.
		mWebView.addJavascriptInterface(new Object(){
			public void clickOnAndroid(){
				mHandler.post(new Runnable(){
                    public void run(){
                    	mWebView.loadUrl("javascript:iscroll.js");
                    	Toast.makeText(FlitePartOneActivity.this, "\ufffd\ufffd\ufffd\u0535\ufffd\ufffd\ufffdjava", Toast.LENGTH_LONG).show();
                    }
				});
			}
		},"iScroll");
		
	 	// The Chinese start page is chosen when the stored locale string contains zh, for example
	 	// zh_CN. Any other locale gets the _en page.
	 	if (SharedPreferencesUtil.getLocale(this).contains(
				"zh")) {
			mWebView.loadUrl("file:///android_asset/maintain.html");
		} else {
			mWebView.loadUrl("file:///android_asset/maintain_en.html");
		}
	 	
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Loading the URL in this same WebView and returning true keeps every link,
				// including links between asset pages, inside the app instead of handing it to a
				// browser.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				// getUrl() is null until the first page is committed; resources loaded before then
				// leave the menu unchanged.
				if(view.getUrl()!=null){
				// Runs for every resource of every page, so the menu is decided again and again
				// while a page loads. It is shown on the maintain pages, with or without '#', and
				// on the canvasball pages of either language, and also when the resource itself is
				// a maintain page. It is hidden for anything else, including canvasball with '#'.
				if (view.getUrl().equals("file:///android_asset/maintain.html#")
						|| view.getUrl().equals("file:///android_asset/maintain.html")
					    || view.getUrl().equals("file:///android_asset/canvasball_android.html")||url.equals("file:///android_asset/maintain.html")) {
					
					LanrirelActivity.menu.setVisibility(View.VISIBLE);

				} else if(view.getUrl().equals("file:///android_asset/maintain_en.html#")
						|| view.getUrl().equals("file:///android_asset/maintain_en.html")
					    || view.getUrl().equals("file:///android_asset/canvasball_android_en.html")||url.equals("file:///android_asset/maintain_en.html")){
					LanrirelActivity.menu.setVisibility(View.VISIBLE);

				}
				else{
					LanrirelActivity.menu.setVisibility(View.GONE);

				}
				}
				super.onLoadResource(view, url);
			}
		});
		mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println("2342342342433");
				if (mWebView.getUrl().equals(
						"file:///android_asset/maintain.html")||mWebView.getUrl().equals(
								"file:///android_asset/maintain_en.html")) {
				} else {
					getParent().getParent();
				}
			}
		});
		// On the maintain, maintain# and canvasball pages of either language the menu ends up
		// visible, because every path through the nested checks in the first branch sets VISIBLE;
		// any other page hides it.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String url = mWebView.getUrl();
				if(url.equals("file:///android_asset/maintain.html")||url.equals("file:///android_asset/maintain_en.html")){
					if(!url.equals("file:///android_asset/canvasball_android.html")&&!url.equals("file:///android_asset/canvasball_android_en.html")){
					if(mWebView.canGoBack()==false&&(mWebView.getUrl()
							.equals("file:///android_asset/maintain.html")||mWebView.getUrl()
							.equals("file:///android_asset/maintain_en.html"))){
						LanrirelActivity.menu.setVisibility(View.VISIBLE);
					}
					LanrirelActivity.menu.setVisibility(View.VISIBLE);
					
					}}
				else if(url.equals("file:///android_asset/maintain.html#")||url.equals("file:///android_asset/canvasball_android.html")){
					LanrirelActivity.menu.setVisibility(View.VISIBLE);
				}else if(url.equals("file:///android_asset/maintain_en.html#")||url.equals("file:///android_asset/canvasball_android_en.html")){
					LanrirelActivity.menu.setVisibility(View.VISIBLE);
				}
				else{
					System.out.println("GONE 1");
					LanrirelActivity.menu.setVisibility(View.GONE);
				}
				
				// Returning false lets the WebView still receive and handle the touch after the
				// menu is updated.
				return false;
			}
		});
 	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Uses JavaScript alert() as a message channel from the pages: the alert text names an action
	 * and is never shown to the user.
	 */
	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The alert is confirmed at once and true is returned, so no dialog appears and the
			// page's alert() call returns immediately. Messages other than the two below are
			// dropped silently.
			result.confirm();
			if (message.equals("loadVideo")) {
				// loadVideo picks lanrirel_zh or lanrirel_en with the same locale test as
				// onCreate; loadVideo2 plays lanrirel_steps whatever the locale.
				if (SharedPreferencesUtil.getLocale(
						FlitePartOneActivity.this).contains("zh")) {
					Intent video = new Intent(FlitePartOneActivity.this,
							VideoActivity.class);

					video.putExtra("videoFileName", "lanrirel_zh");
					startActivity(video);
				} else {
					Intent video = new Intent(FlitePartOneActivity.this,
							VideoActivity.class);

					video.putExtra("videoFileName", "lanrirel_en");
					startActivity(video);
				}
			} else if (message.equals("loadVideo2")) {
				Intent video = new Intent(FlitePartOneActivity.this,
						VideoActivity.class);

				video.putExtra("videoFileName", "lanrirel_steps");
				startActivity(video);
			}

			return true;
		}

		public boolean onJsConfirm(android.webkit.WebView view, String url,
				String message, android.webkit.JsResult result) {
			// Only logs the result object and leaves the confirm dialog to the default
			// WebChromeClient behaviour.
			System.out.println(result);
			return super.onJsConfirm(view, url, message, result);

		};

		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		};

	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity receives only touches that no view consumed; these are also forwarded to
		// the WebView before the default handling runs.
		System.out.println("ONTOUCHEVENT");
		mWebView.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	  public String onBackButtonClick(int frompage) {
	   // Returns the WebView's current URL and keeps a copy in URL; frompage does not affect the
	   // result.
	   URL=mWebView.getUrl();	
	   return URL;
	  }
	@Override
	public  Boolean onWebViewGoBackListener(int indicate) {
		Boolean Goback = false ;
		if (mWebView.getUrl()
				.equals("file:///android_asset/maintain.html")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
		}
		if (mWebView.getUrl()
				.equals("file:///android_asset/maintain_en.html")) {
			LanrirelActivity.menu.setVisibility(View.VISIBLE);
		}
		if(mWebView.canGoBack() && indicate == 1){
			mWebView.goBack();
			if (mWebView.getUrl()
					.equals("file:///android_asset/maintain.html")) {
				LanrirelActivity.menu.setVisibility(View.VISIBLE);
			}
			if (mWebView.getUrl()
					.equals("file:///android_asset/maintain_en.html")) {
				LanrirelActivity.menu.setVisibility(View.VISIBLE);
			}
			Goback = true;
		}
		return Goback;
	}
	@Override
	public String getWebViewURLListener(int indicate) {
		// Same result as onBackButtonClick: the current URL, also kept in URL, whatever indicate
		// is.
		URL=mWebView.getUrl();
		return URL;
	}
	@Override
	public Boolean onMenuStateChange(boolean menustate) {
		return null;
	}
	/**
	 * Click listener that lets any view trigger the same URL-based back() navigation as the Back
	 * key.
	 */
	public class onClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
		
		back();
		}
	}
}
