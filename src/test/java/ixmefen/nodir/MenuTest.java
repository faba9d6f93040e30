/*
 * Robolectric tests for the Menu activity. Each test builds a Menu, reads its totals label,
 * presses its buttons, and checks which activity intent, dialog or toast follows. The app and
 * prefs helpers come from NDServiceTest, so counts seeded in the default shared preferences before
 * a Menu is built drive the label text. NDServiceTest also reuses the totals helper here to check
 * the label after a service run.
 */
package ixmefen.nodir;

import static ixmefen.nodir.NDServiceTest.app;
import static ixmefen.nodir.NDServiceTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * The cast to TextView is needed because findViewById returns a plain View here.
	 */
	static String totals(Menu menu) {
		return ((TextView) menu.findViewById(R.id.totaldeleted)).getText().toString();
	}

	@Test
	public void launcherStartsMenuWithTotals() throws Exception {
		// The launcher activity is resolved through the package manager rather than by naming
		// Menu, so the test fails if the manifest's launcher entry points elsewhere; get(0) throws
		// if none is declared.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ixmefen.nodir");
		ResolveInfo info = app().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<?> launcher = Class.forName(info.activityInfo.name);
		Menu menu = (Menu) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		// With nothing stored in preferences, the label shows zero files and zero bytes.
		assertEquals("Totals: 0 files, 0 B", totals(menu));
	}

	@Test
	public void totalsComeFromPreferencesAndTheWarningShowsOnce() {
		// 1500000 bytes is expected as "1.5 MB", and NDServiceTest expects 1005 bytes as "1.0 kB",
		// so the label divides by 1000 per unit and keeps one decimal.
		prefs().edit().putInt("DELETED", 3).putLong("SIZE_DELETED", 1500000).commit();
		assertEquals("Totals: 3 files, 1.5 MB", totals(Robolectric.buildActivity(Menu.class).setup().get()));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals("A short message", shadowOf(warning).getTitle().toString());
		// The recorded dialog is cleared so that a null result for the second Menu proves it
		// showed no warning; whatever the first Menu stores to skip the warning must outlive that
		// activity.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(Menu.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void fiveButtonsOpenTheirScreens() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		// Each pair holds the tag that findViewWithTag matches on the button, and the activity
		// class its click must start.
		Object[][] buttons = { { "Dir-leter", DirleterConfig.class }, { "Size-alyzer", SizelayzerConfig.class },
			{ "Dupe-tector", DupetectorConfig.class }, { "App-zapper", AppzapperConfig.class }, { "Settings", Settings.class } };
		for (Object[] button : buttons) {
			menu.getWindow().getDecorView().findViewWithTag(button[0]).performClick();
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(((Class<?>) button[1]).getName(), opened.getComponent().getClassName());
			// Each started screen is also built with the intent it received, so a crash in its
			// creation fails this test too.
			Robolectric.buildActivity(((Class<?>) button[1]).asSubclass(Activity.class), opened).setup();
		}
	}

	@Test
	public void viewLogOpensTheLogAsTextOrToastsWithoutCard() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		// The storage state is set after the Menu is created, so View Log must check mounting at
		// click time.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ToolScreenTest.click(menu.getWindow().getDecorView(), "View Log");
		Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "NoDirLog.txt")), view.getData());
		assertEquals("text/*", view.getType());
		// Once storage is unmounted, the same button must show a toast instead of starting a
		// viewer.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ToolScreenTest.click(menu.getWindow().getDecorView(), "View Log");
		assertEquals("SD card is unavailable!", ShadowToast.getTextOfLatestToast());
	}
}
