package my.bravimex.lanrirel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * What the host needs before the app runs under Robolectric, and the app's start as Android runs
 * it, for the tests and the start.
 */
public class Host {
	/**
	 * On SDK 35 LocalActivityManager.startActivity fails in SdkSandboxActivityAuthority unless the
	 * host's flag sandboxActivitySdkBasedContext reads false. The device gets external storage,
	 * where its obb folder is, and the media provider stand-in, which answers for the sounds in
	 * stubs/music; the locale is stored at once.
	 */
	public static void setUp() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> type = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		final Object real = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		// The proxy answers only sandboxActivitySdkBasedContext with false and passes every other
		// call to the object it replaced, so all other flags keep their values.
		Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
						? Boolean.FALSE : method.invoke(real, args));
		// Each call wraps whatever the field holds at that moment, so a test that starts the app
		// several times nests proxies, which still give the same answers.
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", proxy);
		ShadowEnvironment.addExternalDir("external");
		File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		music.mkdirs();
		// The folder path is relative to the working directory, so this needs to run from the
		// project root; if stubs/music is missing, listFiles gives null and this loop throws.
		for (File sound : new File("stubs/music").listFiles()) {
			// REPLACE_EXISTING lets setUp run again within the same test.
			Files.copy(sound.toPath(), new File(music, sound.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// With this executor, an AsyncTask's background work runs on the calling thread as soon as
		// the task is executed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * The main expansion file, where the app looks for it.
	 */
	public static File expansionFile() {
		// The name is main.<version>.<package>.obb in getObbDir; version 1 matches what the
		// expansion lookup builds for this app, as the video test shows.
		return new File(RuntimeEnvironment.getApplication().getObbDir(),
				"main.1.my.bravimex.lanrirel.obb");
	}

	/**
	 * Starts PrologueActivity, lets its splash pass and starts the activity it asks for.
	 */
	public static LanrirelActivity start() throws Exception {
		setUp();
		PrologueActivity prologue = Robolectric.buildActivity(PrologueActivity.class).setup().get();
		// Two seconds of looper time let the prologue's delayed posts run; without them, no
		// started intent would be read on the next line.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// LanrirelActivity is built from the prologue's own intent, so its extras reach it as they
		// would on a device.
		LanrirelActivity app = Robolectric.buildActivity(LanrirelActivity.class,
				shadowOf(prologue).getNextStartedActivity()).setup().get();
		// A further idle runs whatever the app posted to the main looper during setup, before the
		// caller inspects the screens.
		shadowOf(Looper.getMainLooper()).idle();
		return app;
	}

	/**
	 * Touches a view with one event of the given action.
	 */
	public static void touch(View view, int action) {
		// Sends one event at (0,0) with down and event times of 0, dispatched as a real touch, so
		// the view's touch listener reacts.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/**
	 * The resource that an image view was given.
	 */
	public static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The resource of the image that the menu shows for a tab.
	 */
	public static int tabImage(int position) {
		// A fresh cell is taken from the current static adapter rather than from the grid, so the
		// answer follows the adapter even before the grid redraws; the image is the cell's first
		// child.
		ViewGroup cell = (ViewGroup) LanrirelActivity.menuImgAdapter.getView(position, null, null);
		return image((ImageView) cell.getChildAt(0));
	}
}
