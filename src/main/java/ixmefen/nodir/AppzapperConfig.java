/*
 * Sets up the App-zapper screen: it tags the shared service intent with the tool name and keeps
 * its log, exclude and target-directory settings in preferences under APPZAPPER_ keys, each shown
 * in its slider or text box.
 */
package ixmefen.nodir;

import android.os.Environment;

public class AppzapperConfig extends PrefActivity {
@Override
void buildLayout()
{

    //Custom settings for this clean category
    mServiceIntent.putExtra("TOOL", Appzapper);

}
@Override
void savePrefs()
{
    prefs.edit().
        putBoolean("APPZAPPER_LOG",log_slider.getBooleanValue()).
        putBoolean("APPZAPPER_DOEXCLUDE",ex_slider.getBooleanValue()).
        putString("APPZAPPER_EXCLUDELIST", exclude_box.getText().toString()).
        putString("APPZAPPER_TARGETDIR",run_on_dir).
        commit();        
}
@Override
void restorePrefs()
{
       
    doLog = prefs.getBoolean("APPZAPPER_LOG", true);
    log_slider.setChecked(doLog);
    doExclude = prefs.getBoolean("APPZAPPER_DOEXCLUDE", false);
    ex_slider.setChecked(doExclude);
    
    exclude_list = prefs.getString("APPZAPPER_EXCLUDELIST", "");
    exclude_box.setText(exclude_list);
    // When no target directory has been saved, the external storage root path is the default, and
    // it is shown in dir_box.
    run_on_dir = prefs.getString("APPZAPPER_TARGETDIR", Environment.getExternalStorageDirectory().getPath());
    dir_box.setText(run_on_dir);

}
public static final String Appzapper = "App-zapper";
}
