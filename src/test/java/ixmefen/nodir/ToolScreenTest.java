/*
 * Robolectric tests for the four tool screens, all PrefActivity subclasses. They check the order
 * of rows in root and what Run and Demo send to NDService. They also check how the rows are saved
 * and restored when a screen is reopened, and how Add Dir asks for a folder. The click helper
 * walks the view tree to press buttons by their label and is shared with MenuTest. fillAndRun and
 * sentAndRestored work as a pair: each Run must be followed by one check, because reading the
 * started service consumes it.
 */
package ixmefen.nodir;

import static ixmefen.nodir.NDServiceTest.app;
import static ixmefen.nodir.NDServiceTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolScreenTest {

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Clicks the button showing this text, as a user would. */
	static void click(View view, String text) {
		// Every matching Button is pressed, depth-first, not just the first one; a view that is
		// neither a matching Button nor a ViewGroup ends that branch.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	@Test
	public void eachScreenBuildsItsRowsThenTheSharedOnes() {
		// Each class is paired with how many rows of its own come before the shared ones. The
		// shared rows add 6, so Size-alyzer with 2 rows of its own has 8 children, its target row
		// at index 4 and its exclusion box at index 6.
		Object[][] screens = { { DirleterConfig.class, 1 }, { SizelayzerConfig.class, 2 }, { DupetectorConfig.class, 2 },
			{ AppzapperConfig.class, 0 } };
		for (Object[] screen : screens) {
			PrefActivity a = open(((Class<?>) screen[0]).asSubclass(PrefActivity.class));
			int own = (Integer) screen[1];
			assertEquals(own + 6, a.root.getChildCount());
			assertSame(a.log_slider, a.root.getChildAt(own));
			assertSame(a.ex_slider, a.root.getChildAt(own + 1));
			ViewGroup targetRow = (ViewGroup) a.root.getChildAt(own + 2);
			assertSame(a.dir_box, targetRow.getChildAt(0));
			assertEquals("X", ((Button) targetRow.getChildAt(1)).getText().toString());
			assertEquals("Add Dir", ((Button) targetRow.getChildAt(2)).getText().toString());
			assertSame(a.exclude_box, a.root.getChildAt(own + 4));
			// A freshly opened screen fills the target box with the external storage root.
			assertEquals(Environment.getExternalStorageDirectory().getPath(), a.dir_box.getText().toString());
		}
	}

	/**
	 * Logging is turned off and exclusions on, with two rules separated by a space; pressing Run
	 * must also finish the screen.
	 */
	static void fillAndRun(PrefActivity a, String target) {
		a.log_slider.setChecked(false);
		a.ex_slider.setChecked(true);
		a.exclude_box.setText("_keep .jpg");
		a.dir_box.setText(target);
		click(a.getWindow().getDecorView(), "Run");
		assertTrue(a.isFinishing());
	}

	static Intent sentAndRestored(PrefActivity reopened, String tool, String target) {
		// getNextStartedService consumes the intent it returns, so this must be called once after
		// each fillAndRun.
		Intent sent = shadowOf(app()).getNextStartedService();
		assertEquals(tool, sent.getStringExtra("TOOL"));
		assertEquals(target, sent.getStringExtra("TARGET"));
		assertEquals("_keep .jpg", sent.getStringExtra("EX_LIST"));
		assertTrue(sent.getBooleanExtra("EXCLUDE", false) && sent.getBooleanExtra("FROM_ACTIVITY", false));
		// LOGGING defaults to true in this lookup, so a missing extra fails the check rather than
		// passing it.
		assertFalse(sent.getBooleanExtra("LOGGING", true) || sent.getBooleanExtra("DEMO", false));
		assertEquals(target, reopened.dir_box.getText().toString());
		assertEquals("_keep .jpg", reopened.exclude_box.getText().toString());
		assertTrue(reopened.ex_slider.getBooleanValue());
		assertFalse(reopened.log_slider.getBooleanValue());
		return sent;
	}

	@Test
	public void runSavesTheRowsAndStartsTheServiceAndReopeningRestoresThem() {
		DirleterConfig dirleter = open(DirleterConfig.class);
		// An unchecked mode slider is expected to be sent as MODE 0 and restored as 0.
		dirleter.mode_slider.setChecked(false);
		fillAndRun(dirleter, "/d");
		dirleter = open(DirleterConfig.class);
		assertEquals(0, sentAndRestored(dirleter, "Dir-leter", "/d").getIntExtra("MODE", -1));
		assertEquals(0, dirleter.mode_slider.getIntValue());

		SizelayzerConfig sizealyzer = open(SizelayzerConfig.class);
		// The bar's raw progress of 100 is sent as DATA, not converted to a byte count.
		sizealyzer.byte_bar.setProgress(100);
		fillAndRun(sizealyzer, "/s");
		sizealyzer = open(SizelayzerConfig.class);
		assertEquals(100, sentAndRestored(sizealyzer, "Size-alyzer", "/s").getIntExtra("DATA", -1));
		assertEquals(100, sizealyzer.byte_bar.getProgress());

		DupetectorConfig dupetector = open(DupetectorConfig.class);
		// A checked switch is sent as 1 and an unchecked one as 0, in DATA and EXTRA_DATA
		// respectively.
		dupetector.delete_mode.setChecked(true);
		dupetector.ignore_ext.setChecked(false);
		fillAndRun(dupetector, "/u");
		dupetector = open(DupetectorConfig.class);
		Intent sent = sentAndRestored(dupetector, "Dupe-tector", "/u");
		assertEquals(1, sent.getIntExtra("DATA", -1));
		assertEquals(0, sent.getIntExtra("EXTRA_DATA", -1));
		assertEquals(1, dupetector.delete_mode.getIntValue());
		assertEquals(0, dupetector.ignore_ext.getIntValue());

		// App-zapper has only the shared rows, so only the common extras are checked.
		fillAndRun(open(AppzapperConfig.class), "/z");
		sentAndRestored(open(AppzapperConfig.class), "App-zapper", "/z");
	}

	@Test
	public void demoSendsDemoAndABlankTargetFallsBackToTheStorageRoot() {
		AppzapperConfig a = open(AppzapperConfig.class);
		// An empty target box makes both the sent TARGET and the saved APPZAPPER_TARGETDIR fall
		// back to the storage root.
		a.dir_box.setText("");
		click(a.getWindow().getDecorView(), "Demo");
		Intent sent = shadowOf(app()).getNextStartedService();
		assertTrue(sent.getBooleanExtra("DEMO", false));
		String root = Environment.getExternalStorageDirectory().getPath();
		assertEquals(root, sent.getStringExtra("TARGET"));
		assertEquals(root, prefs().getString("APPZAPPER_TARGETDIR", null));
	}

	@Test
	public void addDirAsksEstrongsThenOiElseToastsAndAppendsThePick() {
		DirleterConfig a = open(DirleterConfig.class);
		a.dir_box.setText("/one");
		// The first picker action is tried first; the path of the returned URI is appended after
		// the existing text with ";".
		click(a.root, "Add Dir");
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.estrongs.action.PICK_DIRECTORY", asked.getAction());
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/two"))));
		assertEquals("/one;/two", a.dir_box.getText().toString());

		// From here on, startActivity fails for intents that no activity resolves, so with no
		// picker available a toast is shown.
		shadowOf(app()).checkActivities(true);
		click(a.root, "Add Dir");
		assertEquals("You need to install Estrong or OI file explorers to use this feature!", ShadowToast.getTextOfLatestToast());
		ResolveInfo oi = new ResolveInfo();
		oi.activityInfo = new ActivityInfo();
		oi.activityInfo.packageName = "org.openintents.filemanager";
		oi.activityInfo.name = "org.openintents.filemanager.FileManagerActivity";
		// Once the second picker action resolves, Add Dir falls back to it.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent("org.openintents.action.PICK_DIRECTORY"), oi);
		click(a.root, "Add Dir");
		assertEquals("org.openintents.action.PICK_DIRECTORY", shadowOf(a).getNextStartedActivityForResult().intent.getAction());
	}
}
