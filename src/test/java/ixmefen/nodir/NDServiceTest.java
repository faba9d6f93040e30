/*
 * Robolectric tests that drive NDService directly: onHandleIntent is called on a created service
 * with intents shaped like a tool screen's Run. Each test then checks files under the emulated
 * external storage, the totals in the default shared preferences, the broadcast messages, the log
 * file and the posted notifications. The static helpers here are shared with the other test
 * classes through static imports. A test typically builds folders and files with dir and file,
 * runs one or more intents through run, and then inspects storage, prefs or messages.
 */
package ixmefen.nodir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NDServiceTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/**
	 * The result of mkdirs is ignored, so the same File comes back whether the folder was created
	 * or already existed; dir("") yields the storage root itself.
	 */
	static File dir(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The file is filled with the given number of zero bytes, so its length equals that count.
	 * Parents are made first because FileOutputStream does not create folders.
	 */
	static File file(String path, int bytes) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	/** The extras that a tool screen's Run sends, with logging and notifications off. */
	static Intent screenRun(String tool, String target) {
		// Tests override these defaults with later putExtra calls, which replace a value under the
		// same key; for example, LOGGING true turns the log on.
		return new Intent(app(), NDService.class).putExtra("TOOL", tool).putExtra("TARGET", target)
			.putExtra("DONOTIF", false).putExtra("LOGGING", false).putExtra("EX_LIST", "")
			.putExtra("FROM_ACTIVITY", true);
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	static void run(Intent intent) {
		// onHandleIntent runs synchronously on the test thread instead of going through
		// startService, so all deletions and broadcasts are finished before the next assertion.
		Robolectric.buildService(NDService.class, intent).create().get().onHandleIntent(intent);
	}

	static List<String> messages() {
		List<String> messages = new ArrayList<String>();
		// Collects the MESSAGE extra of every broadcast recorded so far, in send order; a
		// broadcast without that extra adds a null.
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			messages.add(i.getStringExtra("ixmefen.nodir.MESSAGE"));
		}
		return messages;
	}

	@Test
	public void dirleterDemoCountsClassicTakesSubfoldersRecursiveTakesTree() throws IOException {
		File target = dir("t"), a = dir("t/a"), b = dir("t/b"), c = dir("t/b/c");
		File kept = file("t/d/kept", 1);
		// The demo run in mode 1 deletes nothing, yet it counts a and c as 2. Folder b is not
		// counted because c is never really removed.
		run(screenRun("Dir-leter", target.getPath()).putExtra("MODE", 1).putExtra("DEMO", true));
		assertTrue(a.exists() && c.exists());
		assertEquals(2, prefs().getInt("DELETED", 0));
		// Mode 0 removes only a. Folder c stays because its parent b still holds it, so this mode
		// does not empty folders bottom-up.
		run(screenRun("Dir-leter", target.getPath()).putExtra("MODE", 0));
		assertFalse(a.exists());
		assertTrue(c.exists());
		// Mode 1 removes c and then the now-empty b, but leaves d because it holds a file. The
		// total reaches 5: 2 from the demo, 1 from mode 0 and 2 from this run.
		run(screenRun("Dir-leter", target.getPath()).putExtra("MODE", 1));
		assertFalse(b.exists());
		assertTrue(kept.exists());
		assertEquals(5, prefs().getInt("DELETED", 0));
	}

	@Test
	public void sizealyzerDeletesFilesAtOrBelowLimitAndKeepsFolders() throws IOException {
		File nine = file("s/nine", 9), ten = file("s/sub/ten", 10), eleven = file("s/eleven", 11);
		// The limit is inclusive and reaches into subfolders: the 9-byte and 10-byte files go, the
		// 11-byte file stays, and SIZE_DELETED gains 9+10=19. Folder sub survives even though it
		// is emptied.
		run(screenRun("Size-alyzer", dir("s").getPath()).putExtra("DATA", 10));
		assertFalse(nine.exists() || ten.exists());
		assertTrue(eleven.exists() && ten.getParentFile().exists());
		assertEquals(19, prefs().getLong("SIZE_DELETED", 0));
	}

	@Test
	public void dupetectorDeletesOlderOrSmallerNamesake() throws IOException {
		String target = dir("d").getPath();
		File oldJpg = file("d/x/pic.jpg", 50), png = file("d/y/pic.png", 5);
		oldJpg.setLastModified(1000000000000L);
		// With EXTRA_DATA 1, pic.jpg and pic.png do not count as duplicates, so both survive.
		run(screenRun("Dupe-tector", target).putExtra("DATA", 0).putExtra("EXTRA_DATA", 1));
		assertTrue(oldJpg.exists() && png.exists());
		// With EXTRA_DATA 0 the extension is ignored, and DATA 1 deletes the smaller file: the
		// 5-byte png rather than the 50-byte jpg.
		run(screenRun("Dupe-tector", target).putExtra("DATA", 1).putExtra("EXTRA_DATA", 0));
		assertTrue(oldJpg.exists());
		assertFalse(png.exists());
		File newJpg = file("d/y/pic.jpg", 5);
		// DATA 0 deletes the older file of a pair: the 50-byte jpg with the early timestamp goes,
		// although the new copy is only 5 bytes.
		run(screenRun("Dupe-tector", target).putExtra("DATA", 0).putExtra("EXTRA_DATA", 1));
		assertFalse(oldJpg.exists());
		assertTrue(newJpg.exists());
		File first = file("d1/same.txt", 1), second = file("d2/same.txt", 1);
		// The two same.txt files sit in different targets joined by ";" and both survive, so
		// duplicates are matched only within one target.
		run(screenRun("Dupe-tector", dir("d1").getPath() + ";" + dir("d2").getPath()).putExtra("EXTRA_DATA", 1));
		assertTrue(first.exists() && second.exists());
	}

	@Test
	public void appzapperDeletesFoldersOfAppsNotInstalled() throws IOException {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.kept.app";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = "com.kept.app";
		// Only com.kept.app is registered as installed with the shadow package manager; every
		// other package folder counts as absent.
		shadowOf(app().getPackageManager()).installPackage(installed);
		File kept = file("z/Android/data/com.kept.app/f", 1);
		File gone = file("z/Android/data/com.gone.app/cache/f", 1);
		File obb = dir("z/Android/obb/com.gone.game"), special = file("z/dynamicg/f", 1);
		run(screenRun("App-zapper", dir("z").getPath()));
		assertTrue(kept.exists());
		// The whole com.gone.app folder, the obb folder of a package that is not installed, and
		// the dynamicg folder at the target root must all be removed.
		assertFalse(gone.getParentFile().getParentFile().exists() || obb.exists() || special.getParentFile().exists());
	}

	@Test
	public void exclusionsKeepNamesHoldingAnyRule() throws IOException {
		File a = file("e/a.txt", 1), photo = file("e/photo.jpg", 1), notes = file("e/notes_important.txt", 1);
		File inner = file("e/x.jpg/inner.txt", 1);
		// The limit of 2048 covers all the 1-byte files, so only the exclusions decide what stays.
		// The rules are separated by spaces and match anywhere in the path: inner.txt is kept
		// because a parent folder name contains .jpg.
		run(screenRun("Size-alyzer", dir("e").getPath()).putExtra("DATA", 2048).putExtra("EXCLUDE", true)
			.putExtra("EX_LIST", "_important  .jpg"));
		assertFalse(a.exists());
		assertTrue(photo.exists() && notes.exists() && inner.exists());
		File keep = dir("f/keep_me"), empty = dir("f/empty");
		// The rule keep matches part of the folder name keep_me, which saves that folder; the
		// empty folder still goes.
		run(screenRun("Dir-leter", dir("f").getPath()).putExtra("MODE", 1).putExtra("EXCLUDE", true)
			.putExtra("EX_LIST", "keep"));
		assertTrue(keep.exists());
		assertFalse(empty.exists());
	}

	@Test
	public void eachTargetCountsOnItsOwn() throws IOException {
		dir("A/one");
		dir("A/two");
		file("A/f", 1);
		dir("B/three");
		run(screenRun("Dir-leter", dir("A").getPath() + ";" + dir("B").getPath()).putExtra("MODE", 1));
		// Three folders go in total, but the last Finished message reports 1 file. That is B's
		// count alone, so the counter restarts for each target and a folder is reported with size
		// 0 B.
		assertEquals(3, prefs().getInt("DELETED", 0));
		String last = "";
		for (String m : messages()) {
			if (m.startsWith("\nFinished.")) last = m;
		}
		assertEquals("\nFinished. Deleted 1 files with a size of 0 B.", last);
	}

	@Test
	public void missingTargetIsReportedByEveryTool() {
		for (String tool : new String[] { "Dir-leter", "Size-alyzer", "Dupe-tector", "App-zapper" }) {
			// Broadcasts are cleared on each pass so that the message found belongs to the current
			// tool only.
			shadowOf(app()).clearBroadcastIntents();
			// The missing folder is never created, and each of the four tools must broadcast the
			// same error for it.
			run(screenRun(tool, dir("").getPath() + "/missing"));
			assertTrue(tool, messages().contains("Target directory does not exist!"));
		}
	}

	@Test
	public void loggingAppendsEachRunToTheLog() throws IOException {
		File tiny = file("l/tiny", 1);
		run(screenRun("Size-alyzer", dir("l").getPath()).putExtra("DATA", 1).putExtra("LOGGING", true));
		run(screenRun("Dir-leter", dir("l").getPath()).putExtra("MODE", 1).putExtra("LOGGING", true));
		String log = new String(Files.readAllBytes(new File(dir(""), "NoDirLog.txt").toPath()));
		assertTrue(log.startsWith("ixmefen.nodir ** NoDirLog.txt ** created"));
		assertTrue(log.contains("Running Size-alyzer limit 1B on dir " + dir("l").getPath()));
		// Each run writes its header, every deleted path, and the checked and deleted counts as
		// separate lines.
		assertTrue(log.contains("\nDELETED " + tiny.getPath() + "\n** Checked 1 files.\n** Deleted 1 files."));
		assertTrue(log.contains("Running Dir-leter mode[1] on dir "));
		// The word created appears exactly once, so the second run appends to the log rather than
		// recreating its header.
		assertEquals(log.indexOf("created"), log.lastIndexOf("created"));
	}

	@Test
	public void screenRunShowsProgressNotifiesAndAddsToTotals() throws IOException {
		file("p/tiny", 5);
		prefs().edit().putInt("DELETED", 2).putLong("SIZE_DELETED", 1000).commit();
		// The run goes through the real screen so that the intent it sends is tested end to end.
		SizelayzerConfig screen = Robolectric.buildActivity(SizelayzerConfig.class).setup().get();
		screen.dir_box.setText(dir("p").getPath());
		screen.byte_bar.setProgress(10);
		// run accepts a null View, the same way the screens' Run is invoked here.
		screen.run(null);
		Intent sent = shadowOf(app()).getNextStartedService();
		// The ResultActivity is built before the service runs so that it is alive when the
		// broadcasts arrive.
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
		run(sent);
		assertEquals(ResultActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// Broadcast delivery to the activity is queued on the main looper, so the looper is idled
		// before the terminal text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.terminal.getText().toString().contains("\nFinished. Deleted 1 files with a size of 5 B."));
		List<Notification> posted = notifications().getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Finished! Deleted 1 files.", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The service adds 1 file and 5 bytes to the stored 2 files and 1000 bytes, giving 3 files
		// and 1005 B, which is shown as 1.0 kB.
		assertEquals("Totals: 3 files, 1.0 kB", MenuTest.totals(Robolectric.buildActivity(Menu.class).setup().get()));
	}

	@Test
	public void scheduledRunAfterADemoRunReadsItsSettingsAndDeletes() {
		File empty = dir("n/empty");
		prefs().edit().putBoolean("DONOTIF", false).putString("DIRLETER_TARGETDIR", dir("n").getPath()).commit();
		// One service instance handles both intents, checking that the DEMO flag of the first does
		// not carry over to the second.
		NDService service = Robolectric.buildService(NDService.class).create().get();
		service.onHandleIntent(screenRun("Dir-leter", dir("n").getPath()).putExtra("MODE", 1).putExtra("DEMO", true));
		// This intent names only the tool, like a scheduled start, so the target comes from
		// DIRLETER_TARGETDIR and DONOTIF comes from preferences.
		service.onHandleIntent(new Intent(app(), NDService.class).putExtra("TOOL", "Dir-leter"));
		assertFalse(empty.exists());
		assertEquals(0, notifications().size());
		// DELETED reaches 2: 1 counted by the demo run and 1 for the real deletion of the empty
		// folder.
		assertEquals(2, prefs().getInt("DELETED", 0));
	}
}
