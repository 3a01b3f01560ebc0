/*
 * Checks the toasts that Downloader leaves when Host.start runs with and without the main
 * expansion file.
 */
package my.bravimex.lanrirel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
	@Test
	public void startWithoutExpansionFileTellsTheDownloadIsRefused() throws Exception {
		// Without the file, the licence check runs and ends in the unlicensed toast.
		Host.start();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.state_failed_unlicensed),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startWithExpansionFileAsksNothing() throws Exception {
		Host.setUp();
		// With the file present, start skips the licence check, so no toast appears; the file is
		// deleted afterwards.
		Host.expansionFile().createNewFile();
		try {
			Host.start();
			assertEquals(0, ShadowToast.shownToastCount());
		} finally {
			Host.expansionFile().delete();
		}
	}
}
