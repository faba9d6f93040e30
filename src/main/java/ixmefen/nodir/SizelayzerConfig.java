/*
 * Sets up the Size-alyzer tool on top of PrefActivity. buildLayout puts the tool name in the
 * service intent and adds a byte-limit seek bar and its help text. restorePrefs fills the controls
 * from the SIZEALYZER_ keys, and savePrefs writes them back. Moving the bar updates data, the
 * value savePrefs stores, and rewrites the help text. restorePrefs uses byte_bar and byte_help, so
 * it must run after buildLayout.
 */
package ixmefen.nodir;

import android.os.Environment;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SizelayzerConfig extends PrefActivity
	implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * The same tool name that Settings puts in the TOOL extra of scheduled alarms.
	 */
	public static final String Sizealyzer = "Size-alyzer";
	SeekBar byte_bar;
	TextView byte_help;
	
	@Override
	void buildLayout() {
		mServiceIntent.putExtra("TOOL", Sizealyzer);
		
		//build seekbar
		byte_bar = new SeekBar(this);
		// The limit ranges from 0 to 2048 bytes, i.e. up to 2 KB.
		byte_bar.setMax(2048);
		byte_bar.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(150), ViewGroup.LayoutParams.WRAP_CONTENT));
		byte_bar.setOnSeekBarChangeListener(this);
		root.addView(byte_bar);
		
		byte_help = new TextView(this);
		byte_help.setTextColor(0xff999999);
		byte_help.setPadding(convertDpToPixel(20), convertDpToPixel(10), convertDpToPixel(20), convertDpToPixel(15));
		root.addView(byte_help);
	}
	
	@Override
	void savePrefs() {
		prefs.edit()
			.putBoolean("SIZEALYZER_LOG", log_slider.getBooleanValue())
			.putBoolean("SIZEALYZER_DOEXCLUDE", ex_slider.getBooleanValue())
			.putInt("SIZEALYZER_BYTES", data)
			.putString("SIZEALYZER_EXCLUDELIST", exclude_box.getText().toString())
			.putString("SIZEALYZER_TARGETDIR", run_on_dir)
			.commit();
	}
	
	@Override
	void restorePrefs() {
		//buttons and checkboxes and toggles
		data = prefs.getInt("SIZEALYZER_BYTES", 0);
		byte_bar.setProgress(data);
		byte_help.setText(Html.fromHtml("<b>Byte Max - " + data +
				"</b>: This is the maximum file size for this scan. Any file <b>smaller</b> or equal to this " +
				"number will be deleted! We recommend keeping this at zero.\n\nHint: 1KB = 1024B!"));
		
		doLog = prefs.getBoolean("SIZEALYZER_LOG", true);
		log_slider.setChecked(doLog);
		
		doExclude = prefs.getBoolean("SIZEALYZER_DOEXCLUDE", false);
		ex_slider.setChecked(doExclude);
		
		//textFields
		exclude_list = prefs.getString("SIZEALYZER_EXCLUDELIST", "");
		exclude_box.setText(exclude_list);

		// Defaults to the root of external storage.
		run_on_dir = prefs.getString("SIZEALYZER_TARGETDIR", Environment.getExternalStorageDirectory().getPath());
		dir_box.setText(run_on_dir);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromTouch) {
		// Keeps data in step with the bar, so savePrefs stores its current position.
		data = progress;
		byte_help.setText(Html.fromHtml("<b>Byte Max - " + progress +
				"</b>: This is the maximum file size for this scan. Any file <b>smaller</b> or equal to this " +
				"number will be deleted! We recommend keeping this at zero.\n\nHint: 1KB = 1024B!"));
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {}
}
