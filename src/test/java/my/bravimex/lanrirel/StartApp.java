/*
 * Starts the app and reports the home screen: it prints the next-drink fields of IndexActivity and
 * the latest toast. It then draws the whole window into a bitmap using native graphics and saves
 * it as a PNG. Nothing is asserted, so it fails only when the start, the drawing or the write
 * throws.
 */
package my.bravimex.lanrirel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README: mvn test -Dtest=StartApp): runs it as Android would, prints what the
 * home page shows and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		LanrirelActivity app = Host.start();
		IndexActivity index = (IndexActivity) app.getCurrentActivity();
		System.out.println("Next drink: " + text(index, R.id.indexhour) + ":"
				+ text(index, R.id.indexminute) + ", " + text(index, R.id.indexquatity) + " ml, "
				+ text(index, R.id.indexplain));
		// ShadowToast gives null when no toast was shown, so this line then prints "null".
		System.out.println("Message: " + ShadowToast.getTextOfLatestToast());

		View screen = app.getWindow().getDecorView();
		// The size comes from the laid-out decor view; a width or height of zero would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream does not create the
		// target folder, so that folder must already exist.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}

	private static CharSequence text(IndexActivity index, int id) {
		return ((TextView) index.findViewById(id)).getText();
	}
}
