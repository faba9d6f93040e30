/*
 * Sets up the Dupe-tector duplicate-file tool: buildLayout tags the service intent with the tool
 * name and adds sliders for which duplicate to delete and whether extensions are ignored. The save
 * and restore methods carry those two values through the data and extra_data fields and
 * DUPETECTOR_ keys, along with the log, exclude and target-directory settings.
 */
package ixmefen.nodir;

import android.os.Environment;
import android.text.Html;

public class DupetectorConfig extends PrefActivity {


@Override
void buildLayout()
{
    	
    //Custom settings for this clean category
	mServiceIntent.putExtra("TOOL", Dupetector);
    
	//Delete mode
	delete_mode = new ToggleSlider(this, "Delete Mode", "Oldest", "Smallest");
	delete_mode.setHelpText(Html.fromHtml("This setting determines which of the 2 duplicate files to delete after they've been detected.<br><br><b>Oldest</b>: The file that was last modified is kept, and the file that hasn't been modified recently is deleted.<br><br><b>Smallest</b>: The largest file is kept, and the smallest file is deleted."));
	root.addView(delete_mode);
	
	ignore_ext = new ToggleSlider(this, "Ignore Ext", "Yes", "No");
	ignore_ext.setHelpText(Html.fromHtml("If enabled, extensions will no be considered when comparing two files. For example, <b>hanginthere.png</b> and <b>hanginthere.jpg</b> would be considered duplicates."));
	root.addView(ignore_ext);
	
}


@Override
void savePrefs()
{
	// Both slider values are copied into data and extra_data first, so those fields hold what is
	// then written under DELETEMODE and IGNOREEXT.
	data = delete_mode.getIntValue();
	extra_data = ignore_ext.getIntValue();
	
	prefs.edit().
        putBoolean("DUPETECTOR_LOG",log_slider.getBooleanValue()).
        putBoolean("DUPETECTOR_DOEXCLUDE",ex_slider.getBooleanValue()).
    	putInt("DUPETECTOR_DELETEMODE", data).
    	putInt("DUPETECTOR_IGNOREEXT", extra_data).
        putString("DUPETECTOR_EXCLUDELIST", exclude_list).
        putString("DUPETECTOR_TARGETDIR", run_on_dir).
        commit();        
}

@Override
void restorePrefs()
{
       
    doLog = prefs.getBoolean("DUPETECTOR_LOG", true);
    log_slider.setChecked(doLog);
    doExclude = prefs.getBoolean("DUPETECTOR_DOEXCLUDE", false);
    ex_slider.setChecked(doExclude);

	// With nothing saved, the default is DELETEMODE_OLD, value 0, which matches the Oldest choice
	// listed first.
	data = prefs.getInt("DUPETECTOR_DELETEMODE", DELETEMODE_OLD);
    delete_mode.setProgress(data);    
    
	exclude_list = prefs.getString("DUPETECTOR_EXCLUDELIST", "");
    exclude_box.setText(exclude_list);
    
    // The default works out to DETECTMODE_NAME + 1, which is 1, so with nothing saved ignore_ext
    // is set to progress 1.
    extra_data = prefs.getInt("DUPETECTOR_IGNOREEXT", DETECTMODE_NAME+1);
    ignore_ext.setProgress(extra_data);
    
    run_on_dir = prefs.getString("DUPETECTOR_TARGETDIR", Environment.getExternalStorageDirectory().getPath());
    dir_box.setText(run_on_dir);

}

/**
 * These are the delete-mode values stored under DUPETECTOR_DELETEMODE and read back from
 * delete_mode.
 */
public static final int DELETEMODE_OLD = 0;
public static final int DELETEMODE_SMALL = 1;

public static final int DETECTMODE_NAME = 0;

public static final String Dupetector = "Dupe-tector";

/**
 * Both sliders are created in buildLayout, so savePrefs and restorePrefs need it to have run
 * first.
 */
ToggleSlider delete_mode;
ToggleSlider ignore_ext;


}
