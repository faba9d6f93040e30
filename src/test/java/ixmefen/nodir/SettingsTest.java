/*
 * Robolectric tests for the Settings activity. They cover restoring the saved schedule into its
 * widgets, the time picker, and how save writes preferences and sets or cancels weekly alarms. The
 * chain ends with a fired alarm starting NDService with the tool's stored preferences. Alarms are
 * read from Robolectric's shadow AlarmManager, which keeps only those still set.
 */
package ixmefen.nodir;

import static ixmefen.nodir.NDServiceTest.app;
import static ixmefen.nodir.NDServiceTest.dir;
import static ixmefen.nodir.NDServiceTest.file;
import static ixmefen.nodir.NDServiceTest.prefs;
import static ixmefen.nodir.NDServiceTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static Settings open() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	static ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	static List<ScheduledAlarm> alarms() {
		return alarmManager().getScheduledAlarms();
	}

	@Test
	public void restoresTheSavedSchedule() {
		// The time is stored unpadded as "9:5" and days as abbreviations each followed by "/".
		// DONOTIF false must leave the notification switch off.
		prefs().edit().putBoolean("DOSCHEDULE", true).putBoolean("SCHED_SIZEALYZER", true).putString("SCHED_TIME", "9:5")
			.putString("SCHED_DAYS", "Mon/Fri/").putBoolean("DONOTIF", false).commit();
		Settings s = open();
		assertTrue(s.sched_slider.getBooleanValue() && s.sizealyzer.isChecked() && s.mon.isChecked() && s.fri.isChecked());
		assertFalse(s.dirleter.isChecked() || s.sun.isChecked() || s.notif.isChecked());
		assertEquals("9:5", s.timepicker.getText().toString());
	}

	@Test
	public void timePickerOpensAtTheStoredTimeAndShowsThePick() {
		prefs().edit().putString("SCHED_TIME", "9:5").commit();
		Settings s = open();
		s.timepicker.performClick();
		// The dialog is expected to open at the stored hour 9 and minute 5.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(9, shadowOf(picker).getHourOfDay());
		assertEquals(5, shadowOf(picker).getMinute());
		picker.updateTime(18, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's listener runs through a message on the main looper, so the looper
		// is idled before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("18:30", s.timepicker.getText().toString());
	}

	@Test
	public void saveSetsOneWeeklyAlarmPerDayAndToolAndTheNextSaveCancelsThem() {
		Settings s = open();
		s.sched_slider.setChecked(true);
		s.dirleter.setChecked(true);
		s.appzapper.setChecked(true);
		s.mon.setChecked(true);
		s.thu.setChecked(true);
		s.save(null);
		assertEquals("Mon/Thu/", prefs().getString("SCHED_DAYS", null));
		assertTrue(prefs().getBoolean("SCHED_APPZAPPER", false) && prefs().getBoolean("DOSCHEDULE", false));
		// Two tools on two days give 2×2 = 4 alarms, one for each day and tool pair.
		assertEquals(4, alarms().size());
		// The screen is reopened so that it restores the saved choices; after unchecking Thursday
		// and App-zapper, only Monday with Dir-leter remains.
		s = open();
		s.thu.setChecked(false);
		s.appzapper.setChecked(false);
		s.save(null);
		// One alarm left, not five, shows that save cancels the previous alarms before setting new
		// ones.
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
		// No time was picked in this test, and the trigger lands at hour 12 on the next Monday,
		// which must still be in the future.
		assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		// The alarm's pending intent carries the tool name in TOOL, which is all the service gets
		// from a scheduled start.
		assertEquals("Dir-leter", shadowOf(alarm.operation).getSavedIntent().getStringExtra("TOOL"));
	}

	@Test
	public void firedAlarmRunsItsToolWithTheToolsSavedPreferences() throws IOException {
		File small = file("sched/small", 5), big = file("sched/big", 50);
		// The limit and target are stored under the Size-alyzer keys that a scheduled run reads,
		// instead of being sent in the intent.
		prefs().edit().putInt("SIZEALYZER_BYTES", 10).putString("SIZEALYZER_TARGETDIR", dir("sched").getPath()).commit();
		Settings s = open();
		s.sched_slider.setChecked(true);
		s.sizealyzer.setChecked(true);
		s.wed.setChecked(true);
		s.save(null);
		// Firing the alarm only records a started service; run then handles it synchronously.
		alarmManager().fireAlarm(alarms().get(0));
		run(shadowOf(app()).getNextStartedService());
		assertFalse(small.exists());
		assertTrue(big.exists());
	}
}
