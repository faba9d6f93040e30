/*
 * Lets the user set up scheduled runs of the four tools: which tools, which days, what time and
 * whether to notify. onCreate fills the slider, check boxes and time button from shared
 * preferences. setTime opens a time dialog whose result comes back through onTimeSet into hour and
 * minute. save writes every setting, cancels the alarms whose UUIDs were stored last time, then
 * calls scheduleDay for each checked day to add one weekly alarm per checked tool. scheduleDay
 * collects the new UUIDs in existing_uuids, and save stores that list for the next save.
 */
package ixmefen.nodir;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class Settings extends Activity implements TimePickerDialog.OnTimeSetListener {
	
	SharedPreferences prefs;
	ToggleSlider sched_slider;
	CheckBox dirleter, appzapper, dupetector, sizealyzer, sun, mon, tue, wed, thu, fri,
	sat, notif;
	Button timepicker;
	/**
	 * Chosen time in 24-hour form; read from SCHED_TIME in onCreate, replaced by onTimeSet, and
	 * read by save and scheduleDay.
	 */
	int hour, minute;
	/**
	 * existing_uuids is a slash-terminated list such as "a/b/" holding the action of every alarm
	 * set by the last save; it is loaded in onCreate and rebuilt in save.
	 */
	String uuid, existing_uuids;
	AlarmManager am;
	RelativeLayout root;
	
	/**
	 * Every alarm shares this request code, so the alarms are told apart only by their intent
	 * action, which is set to a fresh UUID.
	 */
	private final int NODIR_REQUESTCODE = 237870043;
	private final String TAG = "NDSettings";
	/**
	 * Reset to the current time at the start of each scheduleDay call.
	 */
	Calendar calendar = Calendar.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		root = (RelativeLayout) findViewById(R.id.root);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		
		// The slider is built in code rather than taken from the layout; its checked state is then
		// overridden from DOSCHEDULE below.
		sched_slider = new ToggleSlider(this, "Schedule", "Off", "On");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = 20;
		sched_slider.setLayoutParams(params);
		sched_slider.setHelpText("If enabled, NoDir will run at the selected time and perform the selected" +
				" tools using your saved preferences for each tool.");
		root.addView(sched_slider);
		
		
		dirleter = (CheckBox)findViewById(R.id.checkbox_dirleter);
		appzapper = (CheckBox)findViewById(R.id.checkbox_appzapper);
		dupetector = (CheckBox)findViewById(R.id.checkbox_dupetector);
		sizealyzer = (CheckBox)findViewById(R.id.checkbox_sizealyzer);
		timepicker = (Button)findViewById(R.id.setting_timebutton);
		
		sun = (CheckBox)findViewById(R.id.checkbox_sun);
		mon = (CheckBox)findViewById(R.id.checkbox_mon);
		tue = (CheckBox)findViewById(R.id.checkbox_tue);
		wed = (CheckBox)findViewById(R.id.checkbox_wed);
		thu = (CheckBox)findViewById(R.id.checkbox_thu);
		fri = (CheckBox)findViewById(R.id.checkbox_fri);
		sat = (CheckBox)findViewById(R.id.checkbox_sat);
		notif = (CheckBox)findViewById(R.id.checkbox_notif);
		
		existing_uuids = prefs.getString("SCHED_EXISTING_IDS", "");
		sched_slider.setChecked(prefs.getBoolean("DOSCHEDULE", false));
		dirleter.setChecked(prefs.getBoolean("SCHED_DIRLETER", false));
		appzapper.setChecked(prefs.getBoolean("SCHED_APPZAPPER", false));
		dupetector.setChecked(prefs.getBoolean("SCHED_DUPETECTOR", false));
		sizealyzer.setChecked(prefs.getBoolean("SCHED_SIZEALYZER", false));
		notif.setChecked(prefs.getBoolean("DONOTIF", true));
		
		//load data from prefs and fill accordingly
		String time = prefs.getString("SCHED_TIME", "12:00");
		// SCHED_TIME is saved without zero padding, so 9:05 is stored as "9:5"; Integer.valueOf
		// reads "9" and "5" back the same way.
		hour = Integer.valueOf(time.split(":")[0]);
		minute = Integer.valueOf(time.split(":")[1]);
		timepicker.setText(time);
		
		String days = prefs.getString("SCHED_DAYS", null);
		if (days != null) {
			// Saved days are a slash-terminated list such as "Mon/Wed/"; split drops the trailing
			// empty piece, and a box is ticked only if its name is present, so an empty string
			// leaves every day unchecked.
			List<String> array = Arrays.asList(days.split("/"));
			if (array.contains("Sun"))
					sun.setChecked(true);
			if (array.contains("Mon"))
					mon.setChecked(true);
			if (array.contains("Tue"))
					tue.setChecked(true);
			if (array.contains("Wed"))
					wed.setChecked(true);
			if (array.contains("Thu"))
					thu.setChecked(true);
			if (array.contains("Fri"))
					fri.setChecked(true);
			if (array.contains("Sat"))
					sat.setChecked(true);
		}
	}
	
	/**
	 * The result arrives in onTimeSet, because this activity is passed as the dialog's listener.
	 */
	public void setTime(View v) {
		// The dialog opens at the stored time, in 12-hour mode.
		new TimePickerDialog(this, this, hour, minute, false).show();
	}
	
	public void save(View v) {
		// Builds the days in Sunday-to-Saturday order, each followed by a slash; e.g. Mon and Fri
		// checked gives "Mon/Fri/", the form onCreate reads back.
		StringBuilder sb = new StringBuilder("");
		if (sun.isChecked())
			sb.append("Sun/");
		if (mon.isChecked())
			sb.append("Mon/");
		if (tue.isChecked())
			sb.append("Tue/");
		if (wed.isChecked())
			sb.append("Wed/");
		if (thu.isChecked())
			sb.append("Thu/");
		if (fri.isChecked())
			sb.append("Fri/");
		if (sat.isChecked())
			sb.append("Sat/");
		
		// The settings are committed before the alarms change, so they are kept even when
		// scheduling is off.
		prefs.edit()
				.putBoolean("DOSCHEDULE", sched_slider.getBooleanValue())
				.putBoolean("SCHED_DIRLETER", dirleter.isChecked())
				.putBoolean("SCHED_APPZAPPER", appzapper.isChecked())
				.putBoolean("SCHED_DUPETECTOR", dupetector.isChecked())
				.putBoolean("SCHED_SIZEALYZER", sizealyzer.isChecked())
				.putString("SCHED_TIME", hour + ":" + minute)
				.putBoolean("DONOTIF", notif.isChecked())
				.putString("SCHED_DAYS", sb.toString())
				.commit();

		
		//existing alarms are not modified; they are cleared and new ones are added
		if (!existing_uuids.equals("")) {
			// Each stored id is cancelled by rebuilding an intent with the same component and
			// action; PendingIntent matching ignores extras, so the TOOL extra need not be
			// repeated.
			String[] ar = existing_uuids.split("/");
			Intent intentstop = new Intent(Settings.this, NDService.class);
			for(int i = 0; i < ar.length; i++) {
				intentstop.setAction(ar[i]);
				// Same request code and action as when the alarm was set, so this yields a
				// matching PendingIntent for AlarmManager.cancel.
				PendingIntent senderstop = PendingIntent.getService(Settings.this, NODIR_REQUESTCODE, intentstop, PendingIntent.FLAG_UPDATE_CURRENT);
				am.cancel(senderstop);
				Log.d(TAG, "Clearing alarm with uuid=" + ar[i]);
			}
			//reset string
			existing_uuids = "";
		}
		//if box is checked, add the new alarms
		if(sched_slider.getBooleanValue()) {
			// The days run from Calendar.SUNDAY to Calendar.SATURDAY, which is what scheduleDay
			// passes to DAY_OF_WEEK.
			for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
				// Each checked day calls scheduleDay once, which adds one alarm per checked tool;
				// e.g. Mon and Thu with two tools checked gives four alarms.
				if(day == Calendar.SUNDAY && sun.isChecked())
					scheduleDay(day);
				if(day == Calendar.MONDAY && mon.isChecked())
					scheduleDay(day);
				if(day == Calendar.TUESDAY && tue.isChecked())
					scheduleDay(day);
				if(day == Calendar.WEDNESDAY && wed.isChecked())
					scheduleDay(day);
				if(day == Calendar.THURSDAY && thu.isChecked())
					scheduleDay(day);
				if(day == Calendar.FRIDAY && fri.isChecked())
					scheduleDay(day);
				if(day == Calendar.SATURDAY && sat.isChecked())
					scheduleDay(day);
			}
		}
		//store uuids of pending intents so they can be cleared later
		prefs.edit().putString("SCHED_EXISTING_IDS", existing_uuids).commit();
		// When scheduling is off, the list stored just above is empty, because the old ids were
		// cleared and none were added.
		finish();
	}
	
	/**
	 * Adds one weekly repeating alarm for each checked tool on the given Calendar day and appends
	 * each alarm's UUID to existing_uuids, which save clears before calling this.
	 */
	public void scheduleDay(int dayofweek) {
		
		// Starts from the current date and time, so DAY_OF_WEEK below is set within this week.
		calendar = Calendar.getInstance();
		
		if(dirleter.isChecked()) {
			// A new UUID as the action keeps this PendingIntent apart from the others sharing
			// NODIR_REQUESTCODE; with the same action, FLAG_UPDATE_CURRENT would return the same
			// PendingIntent and this alarm would replace the earlier one.
			uuid = UUID.randomUUID().toString();
			Intent toolintent = new Intent(Settings.this, NDService.class);
			toolintent.putExtra("TOOL", "Dir-leter");
			toolintent.setAction(uuid);
			PendingIntent pi = PendingIntent.getService(Settings.this, NODIR_REQUESTCODE, toolintent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Setting DAY_OF_WEEK stays in the calendar's current week and can land before now;
			// e.g. on a Thursday, asking for Monday gives this week's Monday, so the check below
			// moves it one week ahead.
			calendar.set(Calendar.DAY_OF_WEEK, dayofweek);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			//iff time has passed, schedule a week in the future
			if (calendar.getTimeInMillis() < System.currentTimeMillis())
				calendar.add(Calendar.WEEK_OF_YEAR, 1);
			// RTC counts in wall-clock time and does not wake the device; the alarm repeats every
			// seven days from that first time.
			am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY * 7, pi);
			// Slash-terminated so save can split the list and cancel each alarm.
			existing_uuids += uuid + "/";
			Log.d(TAG, "Scheduled alarm uuid=" + uuid + " which will go off at " + calendar.getTimeInMillis());
		}
		
		if(appzapper.isChecked()) {
			uuid = UUID.randomUUID().toString();
			Intent toolintent = new Intent(Settings.this, NDService.class);
			// Same steps as the block above, with this tool's name in the TOOL extra that
			// NDService receives.
			toolintent.putExtra("TOOL", "App-zapper");
			toolintent.setAction(uuid);
			PendingIntent pi = PendingIntent.getService(Settings.this, NODIR_REQUESTCODE, toolintent, PendingIntent.FLAG_UPDATE_CURRENT);
			calendar.set(Calendar.DAY_OF_WEEK, dayofweek);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			//iff time has passed, schedule a week in the future
			if (calendar.getTimeInMillis() < System.currentTimeMillis())
				calendar.add(Calendar.WEEK_OF_YEAR, 1);
			am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY * 7, pi);
			existing_uuids += uuid + "/";
			Log.d(TAG, "Scheduled alarm uuid=" + uuid + " which will go off at " + calendar.getTimeInMillis());
		}
		
		if(dupetector.isChecked()) {
			uuid = UUID.randomUUID().toString();
			Intent toolintent = new Intent(Settings.this, NDService.class);
			// Same steps again for this tool.
			toolintent.putExtra("TOOL", "Dupe-tector");
			toolintent.setAction(uuid);
			PendingIntent pi = PendingIntent.getService(Settings.this, NODIR_REQUESTCODE, toolintent, PendingIntent.FLAG_UPDATE_CURRENT);
			calendar.set(Calendar.DAY_OF_WEEK, dayofweek);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			//iff time has passed, schedule a week in the future
			if (calendar.getTimeInMillis() < System.currentTimeMillis())
				calendar.add(Calendar.WEEK_OF_YEAR, 1);
			am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY * 7, pi);
			existing_uuids += uuid + "/";
			Log.d(TAG, "Scheduled alarm uuid=" + uuid + " which will go off at " + calendar.getTimeInMillis());
		}
		
		if(sizealyzer.isChecked()) {
			uuid = UUID.randomUUID().toString();
			Intent toolintent = new Intent(Settings.this, NDService.class);
			// Same name as SizelayzerConfig.Sizealyzer.
			toolintent.putExtra("TOOL", "Size-alyzer");
			toolintent.setAction(uuid);
			PendingIntent pi = PendingIntent.getService(Settings.this, NODIR_REQUESTCODE, toolintent, PendingIntent.FLAG_UPDATE_CURRENT);
			calendar.set(Calendar.DAY_OF_WEEK, dayofweek);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			//iff time has passed, schedule a week in the future
			if (calendar.getTimeInMillis() < System.currentTimeMillis())
				calendar.add(Calendar.WEEK_OF_YEAR, 1);
			am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY * 7, pi);
			existing_uuids += uuid + "/";
			Log.d(TAG, "Scheduled alarm uuid=" + uuid + " which will go off at " + calendar.getTimeInMillis());
		}
	}
	
	@Override
    public void onTimeSet(TimePicker view, int hr, int min) {
		// The dialog passes 24-hour values; the button shows them unpadded, e.g. 14 and 5 give
		// "14:5", the same form save stores.
		hour = hr;
		minute = min;
		timepicker.setText(hour + ":" + minute);
	}
}
