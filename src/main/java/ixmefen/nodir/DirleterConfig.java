/*
 * Sets up the Dir-leter empty-folder tool: buildLayout tags the service intent with the tool name
 * and adds a Classic or Recursive mode slider. savePrefs and restorePrefs write and read that
 * mode, plus the log, exclude and target-directory settings, under DIRLETER_ keys.
 */
package ixmefen.nodir;

import android.os.Environment;
import android.text.Html;

public class DirleterConfig extends PrefActivity {


@Override
void buildLayout()
{
    	
    //Custom settings for this clean category
	mServiceIntent.putExtra("TOOL", Dirleter);
    
	//Mode
	mode_slider = new ToggleSlider(this, "Mode", "Classic", "Recursive");
	mode_slider.setHelpText(Html.fromHtml("<b>Classic</b>: Only deletes empty folders directly on the root of your SD card. If the folder has anything, even another empty folder, in it then it is not deleted.<br><br><b>Recursive</b>: Deletes all empty folders by searching within each folder for additional folders."));
	root.addView(mode_slider);
}


@Override
void savePrefs()
{
	// The slider value is copied into mode before it is written, so the field matches the stored
	// value.
	mode = mode_slider.getIntValue();
    prefs.edit().
        putBoolean("DIRLETER_LOG",log_slider.getBooleanValue()).
        putBoolean("DIRLETER_DOEXCLUDE",ex_slider.getBooleanValue()).
        putInt("DIRLETER_MODE",mode_slider.getIntValue()).
        putString("DIRLETER_EXCLUDELIST", exclude_box.getText().toString()).
        putString("DIRLETER_TARGETDIR", run_on_dir).
        commit();        
}

@Override
void restorePrefs()
{
       
    doLog = prefs.getBoolean("DIRLETER_LOG", true);
    log_slider.setChecked(doLog);
    doExclude = prefs.getBoolean("DIRLETER_DOEXCLUDE", false);
    ex_slider.setChecked(doExclude);
    // With no saved mode, the default is MODE_AGGRESSIVE (value 1) rather than MODE_CLASSIC (value
    // 0).
    mode = prefs.getInt("DIRLETER_MODE", MODE_AGGRESSIVE);
    mode_slider.setProgress(mode);

    exclude_list = prefs.getString("DIRLETER_EXCLUDELIST", "");
    exclude_box.setText(exclude_list);
    run_on_dir = prefs.getString("DIRLETER_TARGETDIR", Environment.getExternalStorageDirectory().getPath());
    dir_box.setText(run_on_dir);

}


/**
 * These are the values stored under DIRLETER_MODE; mode_slider.getIntValue() supplies them on
 * save.
 */
public static final int MODE_CLASSIC = 0;
public static final int MODE_AGGRESSIVE = 1;

public static final String Dirleter = "Dir-leter";

/**
 * Created in buildLayout and used by both savePrefs and restorePrefs, so those need buildLayout to
 * have run first.
 */
ToggleSlider mode_slider;
}
