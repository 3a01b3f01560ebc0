/*
 * Drives the Filter tab and the screens it opens. Each test starts the whole app with Host.start
 * and clicks a menu tab. It then touches image buttons or calls the WebView's client callbacks
 * directly. Finally it checks the current child activity, the image resource shown, the loaded URL
 * and the static views that LanrirelActivity exposes. Those statics are read after each start, so
 * they belong to the latest app. The manual and alert helpers chain these steps, so the link, back
 * and video tests all begin on the manual's first page. The last test writes a zip as the main
 * expansion file and reads the played entry back through the content provider.
 */
package my.bravimex.lanrirel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.lanrirel.checkactivity.CheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
	/**
	 * Prefix of every page URL the tests compare, the address under which WebView serves the app's
	 * assets.
	 */
	private static final String ASSET = "file:///android_asset/";
	/**
	 * The test's application, which the activities the app starts also run under, so preferences
	 * written through it are the ones the app reads.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void checkTabOpensItsScreen() throws Exception {
		LanrirelActivity app = Host.start();
		// The item view is passed as null, so the app's listener has to choose the screen from the
		// position alone; position 0 opens the check screen.
		LanrirelActivity.menu.performItemClick(null, 0, 0);
		assertTrue(app.getCurrentActivity() instanceof CheckActivity);
	}

	@Test
	public void filterButtonsShowPressedImageAndOpenTheirScreens() throws Exception {
		LanrirelActivity app = Host.start();
		// Position 1 opens FliteActivity, the Filter screen.
		LanrirelActivity.menu.performItemClick(null, 1, 1);
		FliteActivity flite = (FliteActivity) app.getCurrentActivity();
		ImageView overview = flite.findViewById(R.id.fliteimage2);
		// Down and up are sent separately because ACTION_DOWN must show the pressed (sel) image,
		// while ACTION_UP must restore the normal image and open the target.
		Host.touch(overview, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.part_2_b01btn01sel, Host.image(overview));
		Host.touch(overview, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.part_2_b01btn01, Host.image(overview));
		// The current activity is read again because the touch-up has started a new child activity
		// showing the overview page.
		WebView page = app.getCurrentActivity().findViewById(R.id.webview);
		assertEquals(ASSET + "canvasball_android_en.html", page.getUrl());
		// Back from the overview must put FliteActivity's window back as the first child of
		// contentlayout.
		LanrirelActivity.back.performClick();
		assertEquals(flite.getWindow().getDecorView(), LanrirelActivity.contentlayout.getChildAt(0));

		ImageView manual = flite.findViewById(R.id.fliteimage3);
		Host.touch(manual, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.part_2_b01btn02sel, Host.image(manual));
		Host.touch(manual, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.part_2_b01btn02, Host.image(manual));
		// The manual button opens FlitePartOneActivity; the manual helper below takes this same
		// path.
		assertTrue(app.getCurrentActivity() instanceof FlitePartOneActivity);
	}

	@Test
	public void manualFollowsLinksAndBackMapsEachPageToItsParent() throws Exception {
		WebView web = manual();
		// With no locale stored, the manual opens on its English page.
		assertEquals(ASSET + "maintain_en.html", web.getUrl());

		// Robolectric's WebView does not call its client on its own, so the test makes the calls a
		// tapped link would cause and expects the app to load the link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ASSET + "Part_2_en.html");
		shadowOf(web).getWebViewClient().onLoadResource(web, ASSET + "Part_2_en.html");
		assertEquals(ASSET + "Part_2_en.html", web.getUrl());
		// Any page other than maintain_en.html hides the bottom menu, and going back to that page
		// shows the menu again.
		assertEquals(View.GONE, LanrirelActivity.menu.getVisibility());
		LanrirelActivity.back.performClick();
		assertEquals(ASSET + "maintain_en.html", web.getUrl());
		assertEquals(View.VISIBLE, LanrirelActivity.menu.getVisibility());

		// loadUrl only sets the URL, which is enough here because back maps the current URL to its
		// parent page: Part_1_2_1_en.html goes to Part_1_2_en.html, and Part_1_5.html# (trailing #
		// included) goes to Part_1_4.html.
		web.loadUrl(ASSET + "Part_1_2_1_en.html");
		LanrirelActivity.back.performClick();
		assertEquals(ASSET + "Part_1_2_en.html", web.getUrl());
		web.loadUrl(ASSET + "Part_1_5.html#");
		LanrirelActivity.back.performClick();
		assertEquals(ASSET + "Part_1_4.html", web.getUrl());

		// Back from maintain.html leaves the manual: viewList drops to one entry and the manual's
		// window is no longer shown.
		web.loadUrl(ASSET + "maintain.html");
		LanrirelActivity.back.performClick();
		assertEquals(1, LanrirelActivity.viewList.size());
		assertTrue(LanrirelActivity.contentlayout.getChildAt(0) != web.getRootView());
	}

	@Test
	public void pageAlertsOpenTheVideos() throws Exception {
		WebView web = manual();
		// loadVideo asks for the video of the stored locale, and loadVideo2 asks for
		// lanrirel_steps.
		assertEquals("lanrirel_en", alert(web, "loadVideo"));
		assertEquals("lanrirel_steps", alert(web, "loadVideo2"));
		// The locale is changed in preferences while the app runs, and the next alert already uses
		// it.
		SharedPreferencesUtil.setLocale(context, "zh");
		assertEquals("lanrirel_zh", alert(web, "loadVideo"));
	}

	@Test
	public void videoPlaysEntryOfExpansionFileThroughProvider() throws Exception {
		// Only setUp is needed here, without starting the app, to give the device the external
		// storage that holds the obb folder.
		Host.setUp();
		// A one-entry zip with five known bytes serves as the main expansion file, so what the
		// provider returns can be compared byte for byte.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
				Host.expansionFile()))) {
			zip.putNextEntry(new ZipEntry("lanrirel_en.3gp"));
			zip.write(new byte[] { 3, 1, 4, 1, 5 });
		}
		// Given videoFileName, VideoActivity plays <name>.3gp out of the expansion file through
		// the ZipFileContentProvider authority.
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
				new Intent().putExtra("videoFileName", "lanrirel_en")).setup().get();
		String uri = shadowOf((VideoView) video.findViewById(R.id.VideoView01)).getVideoURIString();
		assertEquals("content://my.bravimex.lanrirel.provider.ZipFileContentProvider/lanrirel_en.3gp", uri);
		// Reading the URI back through the content resolver must return exactly the entry's bytes.
		try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
			assertArrayEquals(new byte[] { 3, 1, 4, 1, 5 }, in.readAllBytes());
		} finally {
			Host.expansionFile().delete();
		}

		// A data extra is played as given, and with neither extra the activity finishes at once.
		video = Robolectric.buildActivity(VideoActivity.class,
				new Intent().putExtra("data", "file:///sdcard/a.3gp")).setup().get();
		assertEquals("file:///sdcard/a.3gp",
				shadowOf((VideoView) video.findViewById(R.id.VideoView01)).getVideoURIString());
		assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());
	}

	/**
	 * Starts the app and opens the manual from the Filter tab.
	 */
	private static WebView manual() throws Exception {
		LanrirelActivity app = Host.start();
		LanrirelActivity.menu.performItemClick(null, 1, 1);
		// Only ACTION_UP is sent, since that event alone opens the manual.
		Host.touch(app.getCurrentActivity().findViewById(R.id.fliteimage3), MotionEvent.ACTION_UP);
		// The manual's WebView comes from a static field of FlitePartOneActivity, filled by the
		// screen just opened.
		return FlitePartOneActivity.mWebView;
	}

	/**
	 * Sends a page's alert to the manual and gives the video that it asked to play.
	 */
	private String alert(WebView web, String message) {
		// The JsResult callback ignores its answer, so whether the app confirms or cancels the
		// alert has no effect here.
		shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), message, new JsResult(result -> { }));
		// The intent the alert started is taken from Robolectric's record of started activities,
		// and the helper checks that it targets VideoActivity.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("videoFileName");
	}
}
