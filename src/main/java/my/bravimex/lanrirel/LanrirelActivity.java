/*
 * Hosts every screen of the app inside one ActivityGroup, made of a top bar, a content area and a
 * three-tab GridView menu. SwitchActivity starts a tab's activity, or the index screen, and resets
 * viewList to that one root view. toNextAct pushes deeper screens onto viewList and shows the
 * newest decor view. back() walks that stack backwards; in the part-one web view it maps the
 * current page URL to its parent page, and on an empty stack it asks before finishing. The static
 * fields are shared with the child activities, so onCreate must have run before any static
 * navigation call.
 */
package my.bravimex.lanrirel;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrirel.checkactivity.CheckActivity;
import com.lanrirel.planactivity.PlanActivity;

import java.util.ArrayList;

public class LanrirelActivity extends ActivityGroup implements MenuStateListener, android.view.View.OnClickListener
{
	private static final int imageTop = R.drawable.top_nav;

	private static final int imageHome = R.drawable.main;

	public interface webViewCallback {
		String onBackButtonClick(int countOfClick);
	}
	
	private static final int imageBack = R.drawable.back;
	
	/**
	 * Zero passed to setBackgroundResource clears the menu background rather than naming a
	 * drawable.
	 */
	private static final int imageMenu = 0;
	
	/**
	 * Index of the tab on screen, 0 to 2, or imagePre.length (3) for the index screen. Static
	 * arrays are initialised before instance fields, so the start value is already 3.
	 */
	private int current = imagePre.length;
	
	/**
	 * Stack of decor views. Entry 0 is the current tab's root and the last entry is the one
	 * displayed. The index screen is never added, so the size is 0 there, 1 at a tab root and more
	 * after toNextAct.
	 */
	public static ArrayList<View> viewList = new ArrayList<View>();
	
	/**
	 * Cell height handed to GridAdapter for every menu item.
	 */
	private static final int height = 101;

	private webViewCallback WebViewCallBack = null;
	
	public static GridAdapter menuImgAdapter;

	private Downloader downloader;
	
	/**
	 * Shared by the child screens; back() stops it before leaving a screen.
	 */
	public static MediaPlayer RawMp3 = new MediaPlayer();

	/**
	 * Set to this in onCreate; the static methods cast it to Activity or ActivityGroup.
	 */
	public static Context context;
	
	/**
	 * Normal and selected images are parallel arrays of equal length. That length sets the column
	 * count and cell width, and it doubles as the id of the index screen.
	 */
	private static final int[] imagePre =
	{
			R.drawable.menu_cleck, R.drawable.menu_flite, R.drawable.menu_plan
	};
	
	private static final int[] imageAft =
	{
			R.drawable.menu_clecksel, R.drawable.menu_flitesel, R.drawable.menu_plansel
	};

	public static RelativeLayout toplayout;
	
	public static RelativeLayout contentlayout;
	
	public static ImageView imageViewHome;
	
	public static GridView menu;

	public static ImageView homebtn;
	
	public static ImageView back;

	private static final int setCoverId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		context = this;
		
		// estimate each menu's width
		int imageWidth = 0;

		toplayout = (RelativeLayout) findViewById(R.id.toptitle);
		toplayout.setBackgroundResource(imageTop);
		imageViewHome = (ImageView) findViewById(R.id.homebtn);
		imageViewHome.setBackgroundResource(imageHome);
		back = (ImageView) findViewById(R.id.homeback);
		back.setBackgroundResource(imageBack);
        
        contentlayout = (RelativeLayout) findViewById(R.id.contentlayout);
		
		menu = (GridView) findViewById(R.id.menu);
		menu.setBackgroundResource(imageMenu);
		// A fully transparent ColorDrawable hides the grid's default press highlight.
		menu.setSelector(new ColorDrawable(0));
		menu.setNumColumns(imagePre.length);
		menu.setGravity(Gravity.CENTER_HORIZONTAL);
		menu.setGravity(Gravity.CENTER_VERTICAL);		
		menu.setVerticalSpacing(0);
		
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Cells share the width evenly; for example a 480-pixel screen gives 480 / 3 = 160 per
		// cell, and integer division drops any remainder.
		imageWidth = screenWidth / imagePre.length;
		menuImgAdapter = new GridAdapter(this, imagePre, imageAft, imageWidth, height, 0);
		
		menu.setAdapter(menuImgAdapter);
		menu.setOnItemClickListener(new ItemClickLis());
		
		homebtn = (ImageView)findViewById(R.id.homebtn);
		homebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SwitchActivity(imageAft.length);
			}
		});
		
		// imageAft.length is 3, which falls to the default case, so the app opens on the index
		// screen with an empty viewList.
		SwitchActivity(imageAft.length);
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		// Started here and stopped in onDestroy.
		downloader = new Downloader(this);
		downloader.start();
		
	}
	
	/**
	 * Rebuilds the menu adapter from the current screen width and reapplies the top bar image. The
	 * null checks let it be called before onCreate has set these views.
	 */
	public static void refreshMenu()
	{
		if (menu != null)
		{
			int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
			int imageWidth = screenWidth / imagePre.length;
			menuImgAdapter = new GridAdapter(context, imagePre, imageAft, imageWidth, height, 0);
			menu.setAdapter(menuImgAdapter);
		}
		if (toplayout != null)
		{
			toplayout.setBackgroundDrawable(null);
			toplayout.setBackgroundResource(LanrirelActivity.imageTop);
		}
	}
	

	class ItemClickLis implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			// arg2 is the tapped cell's position, 0 to 2, matching the tab cases in
			// SwitchActivity.
			SwitchActivity(arg2);
		}

	}
	
	/**
	 * Replaces whatever is shown with a tab's root screen and resets the stack to it. Ids 0 to 2
	 * pick a tab; any other id shows the index screen and sets current to 3.
	 */
	public void SwitchActivity(int id)
	{
		menuImgAdapter.SetFocus(id);
		// Clears the old content first, since a view that still has a parent cannot be added
		// again.
		contentlayout.removeAllViews();
		Intent myIntent = null;
		Window w = null;
		
		switch (id)
		{
		case 0:
			
			myIntent = new Intent(this, CheckActivity.class);
			current = 0;
			
			break;
			
		case 1:
			
			myIntent = new Intent(this, FliteActivity.class);
			current = 1;
			
			break;
			
		case 2:
			
			myIntent = new Intent(this, PlanActivity.class);
			current = 2;
			
			break;
			
		default:
			myIntent = new Intent(this, IndexActivity.class);
			current = imagePre.length;
			break;	
		}
		
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every screen is started under the single id "subActivity"; the decor view of the
		// returned window is what gets displayed.
		w = getLocalActivityManager().startActivity("subActivity", myIntent);
		viewList.clear();
		
		// The index screen is kept off the stack, so back() there finds size 0 and offers to quit.
		if(current != imagePre.length)
		{
			viewList.add(w.getDecorView());
		}
        
		contentlayout.addView(w.getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
	}
	
	/**
	 * Pushes a screen on top of the current one. Example: at the Flite tab root viewList has size
	 * 1; pushing part one makes it 2, and a later back() pops it to 1. Requires onCreate to have
	 * set context and contentlayout.
	 */
	public static void toNextAct(Class<?> clz)
	{
			//scanActivity has no background
			if(!clz.getName().equals("com.lanrirel.checkactivity.ScanActivity"))
			{
				// Skipped for ScanActivity, so its top bar keeps whatever background it already
				// had.
				toplayout.setBackgroundResource(imageTop);
			}

		contentlayout.removeAllViews();
		
		Intent myIntent = new Intent (context, clz);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = (((ActivityGroup)context).getLocalActivityManager().startActivity("subActivity", myIntent));
		viewList.add(w.getDecorView());
		contentlayout.addView(viewList.get(viewList.size()-1), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	/**
	 * Same as toNextAct(Class), but passes num in the extras under "num" and leaves the top
	 * bar background unchanged.
	 */
	public static void toNextAct(Class<?> clz, int num)
	{
		contentlayout.removeAllViews();
		Intent myIntent = new Intent (context, clz);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The started activity can read the value from its intent extras.
		Bundle idArg = new Bundle();
		idArg.putInt("num", num);
		myIntent.putExtras(idArg);
		Window w = (((ActivityGroup)context).getLocalActivityManager().startActivity("subActivity", myIntent));
		viewList.add(w.getDecorView());
		contentlayout.addView(viewList.get(viewList.size()-1), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	/**
	 * Any view given this activity as its click listener acts as a back button.
	 */
	@Override
	public void onClick(View v)
	{
		back();
	}
	
	/**
	 * Handles both the on-screen back image and the hardware back key. The action depends on the
	 * stack size: above 1 it steps back within the tab, at 1 it returns to the index screen, and
	 * at 0 it asks whether to quit.
	 */
	void back()
	{
		// Audio is stopped first so it does not carry over to the screen being returned to.
		if (RawMp3.isPlaying())
		{
			RawMp3.stop();
		}
		
		if(viewList.size() > 1)
		{
			// Only the Flite tab (current 1) can hold the part-one web view, which needs
			// page-level handling.
			if(current == 1)
			{	
				
				// in the part-one web view, step back one page or leave from its top page
				if(FliteActivity.flag == 1)
				{
					
					// History is cleared and each parent page is loaded explicitly below, so the
					// WebView's own back history never decides where back goes. The current child
					// must implement MessageListener here, or the casts below throw
					// ClassCastException.
					FlitePartOneActivity.mWebView.clearHistory();
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/maintain.html"))
					{
						back.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								back();
							}
						});
						contentlayout.removeAllViews();
						contentlayout.addView(viewList.get(viewList.size()-2), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						viewList.remove(viewList.size()-1);		
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/maintain_en.html"))
					{
						back.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								back();
							}
						});
						contentlayout.removeAllViews();
						contentlayout.addView(viewList.get(viewList.size()-2), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						viewList.remove(viewList.size()-1);		
					}
					// The canvasball pages also leave the web view straight away. Each page is
					// matched with and without a trailing "#", the form its URL takes after a link
					// to "#".
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/canvasball_android.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/canvasball_android.html#"))
					{
						contentlayout.removeAllViews();
						contentlayout.addView(viewList.get(viewList.size()-2), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						viewList.remove(viewList.size()-1);		
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/canvasball_android_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/canvasball_android_en.html#"))
					{
						contentlayout.removeAllViews();
						contentlayout.addView(viewList.get(viewList.size()-2), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						viewList.remove(viewList.size()-1);		
					}
					// Section pages (Part_1 to Part_4 and FQA) return to the top page of the same
					// language and bring the menu back into view.
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/maintain.html");
						menu.setVisibility(View.VISIBLE);
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/maintain_en.html");
						menu.setVisibility(View.VISIBLE);
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_2.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_2.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/maintain.html");
						menu.setVisibility(View.VISIBLE);
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_2_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_2_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/maintain_en.html");
						menu.setVisibility(View.VISIBLE);
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_3.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_3.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/maintain.html");
						menu.setVisibility(View.VISIBLE);
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_3_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_3_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/maintain_en.html");
						menu.setVisibility(View.VISIBLE);
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_4.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_4.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/maintain.html");
						menu.setVisibility(View.VISIBLE);
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_4_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_4_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/maintain_en.html");
						menu.setVisibility(View.VISIBLE);
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/FQA.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/FQA.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/maintain.html");
						menu.setVisibility(View.VISIBLE);
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/FQA_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/FQA_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/maintain_en.html");
						menu.setVisibility(View.VISIBLE);
					}
					// Subpages go one level up in the same language: Part_1_1 goes to Part_1, and
					// Part_1_3 goes to Part_1_2. Part_1_2_1 also goes to Part_1_2, and Part_4_1
					// goes to Part_4. Any URL not listed here makes back do nothing beyond
					// stopping audio and clearing history.
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_1.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_1.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_1_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_1_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_en.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_2.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_2.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_1.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_2_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_2_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_1_en.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_2_1.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_2_1.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_2.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_2_1_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_2_1_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_2_en.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_3.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_3.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_2.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_3_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_3_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_2_en.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_4.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_4.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_3.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_4_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_4_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_3_en.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_5.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_5.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_4.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_5_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_1_5_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_1_4_en.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_4_1.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_4_1.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_4.html");
					}
					if(((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_4_1_en.html")||((MessageListener)getCurrentActivity()).getWebViewURLListener(current).equals("file:///android_asset/Part_4_1_en.html#"))
					{
						FlitePartOneActivity.mWebView.loadUrl("file:///android_asset/Part_4_en.html");
					}

				}else
				{
					// Part two or another pushed screen is on top, so the flag is reset and one
					// plain view is popped.
					FliteActivity.flag = 0;
					contentlayout.removeAllViews();
					contentlayout.addView(viewList.get(viewList.size()-2), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					viewList.remove(viewList.size()-1);		
				}

			}else
			{
				// Other tabs have no web pages to walk, so back makes the menu visible and pops
				// one view.
				menu.setVisibility(View.VISIBLE);
				contentlayout.removeAllViews();
				contentlayout.addView(viewList.get(viewList.size()-2), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				viewList.remove(viewList.size()-1);		
			}
			
		}else if(viewList.size()==1)
		{		
			// At a tab root, back goes to the index screen. SwitchActivity(3) already leaves
			// viewList empty, so the next back shows the quit dialog.
			menu.setVisibility(View.VISIBLE);
            System.out.println("here3");
			SwitchActivity(imagePre.length);
			viewList.clear();
		}else
		{
			// Only the positive button finishes the group; the negative button leaves everything
			// as it was once the dialog closes.
			new AlertDialog.Builder(this).setTitle(getString(R.string.quit_title))
			.setMessage(getString(R.string.quit_message))
			.setPositiveButton(getString(R.string.quit_positive), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					LanrirelActivity.this.finish();
				}
			})
			.setNegativeButton(getString(R.string.quit_negative), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			}).show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode) 
		{
			// Returning true stops the default back handling, which would otherwise finish the
			// group directly.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};
	
	@Override
	protected void onDestroy()
	{
		if (downloader != null)
		{
			// The downloader is stopped before the activity is torn down.
			downloader.onDestroy();
		}
		
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public Boolean onMenuStateChange(boolean display) {
		// When display is true the menu is removed from the layout (GONE) so content can take its
		// space. When it is false the menu is hidden but keeps its space (INVISIBLE). The method
		// returns false in both cases.
		if(display)
		{
			menu.setVisibility(View.GONE);
		}else
		{
			menu.setVisibility(View.INVISIBLE);
		}
		return false;
	}

}
