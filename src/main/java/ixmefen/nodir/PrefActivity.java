/*
 * Collects options for a run of NDService and launches it, leaving the screen body to subclasses
 * through buildLayout, restorePrefs and savePrefs. onCreate builds the subclass views first, then
 * adds the shared logging and exclusion toggles, the target-directory row and the exclusion box,
 * and restores saved values last. The Add Dir button asks an external directory picker, and
 * onActivityResult appends the chosen path to the target box. run reads both text boxes, calls
 * savePrefs, copies the fields and toggle states into the service intent as extras, starts the
 * service and closes the screen.
 */
package ixmefen.nodir;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public abstract class PrefActivity extends Activity{
	
	/**
	 * mode, data and extra_data are sent unchanged as the MODE, DATA and EXTRA_DATA extras in run;
	 * this class never changes them from 0.
	 */
	int mode = 0;
	int data = 0;
	int extra_data = 0;
	LinearLayout root;
	String run_on_dir;
	SharedPreferences prefs;
	Intent mServiceIntent;
	ToggleSlider log_slider, ex_slider;
	TextView dir_box, exclude_box;
	String exclude_list;
	/**
	 * Request code shared by both picker intents, so onActivityResult handles a result from either
	 * one.
	 */
	final int PICK_DIR = 12312344;
	/**
	 * While terminal_lock is true, onBackPressed ignores the back key; this class never sets it.
	 */
	boolean doLog=true, doExclude = false, terminal_lock=false, doNotif=true;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.pref_layout);
	        
	        mServiceIntent = new Intent(this, NDService.class);
	        
	    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        
	        // doNotif has no control on this screen; the stored value, or true if none is stored,
	        // is forwarded as DONOTIF in run.
	        doNotif = prefs.getBoolean("DONOTIF", true);
	        
	        root = (LinearLayout) findViewById(R.id.root);
	        
	        // Order matters: buildLayout fills root before the shared options, so subclass views
	        // appear above them, and restorePrefs runs last so the sliders and boxes it fills
	        // already exist.
	        buildLayout();
	        
	        addConsistentOptions();
	        
	        restorePrefs();
	 }
	 
	 @Override
	 public void onBackPressed() {
		 if (!terminal_lock) finish();
	 }
	 
	 abstract void buildLayout();
	 
	 void addConsistentOptions(){
		 log_slider = new ToggleSlider(this, "Logging", "Off", "On");
		 log_slider.setHelpText("If enabled, scans using this tool will be included in the log file. The log file is located on the root of your SD card, and is viewable from the app by clicking the button at the bottom of the main screen.");
		 root.addView(log_slider);
		 
		 ex_slider = new ToggleSlider(this, "Exclusions", "Off", "On");
		 ex_slider.setHelpText(Html.fromHtml("If enabled, any file that contains part of the Exclusion rules will <b>not</b> be deleted. If a folder matches the Exlusion rules, the folder and the files inside will <b>not</b> be deleted."));
		 
		 root.addView(ex_slider);
		 
		 LinearLayout layout = new LinearLayout(this);
    	 layout.setOrientation(LinearLayout.HORIZONTAL);
    	 layout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    	 layout.setGravity(Gravity.CENTER);
    	 layout.setWeightSum(100);
    	 root.addView(layout);
		 
		 dir_box = new EditText(this);
		 dir_box.setText(run_on_dir);
		 // Width 0 with weight 70 out of the row's weightSum of 100 gives the box 70% of the row;
		 // the buttons wrap their content.
		 LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 70);
		 para.setMargins(0, 0, convertDpToPixel(10), 0);
		 dir_box.setLayoutParams(para);
		 dir_box.setTextSize(14);
		 dir_box.setSingleLine();
		 dir_box.setHint("Target directory");
		 layout.addView(dir_box);
		 
		 Button clear = new Button(this);
		 clear.setText("X");
		 clear.setBackgroundColor(0xFFCCCCCC);
		 clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dir_box.setText("");				
			}
		});
		 layout.addView(clear);
		 
		 Button adddir = new Button(this);
		 adddir.setText("Add Dir");
		 adddir.setBackgroundColor(0xCC007ED8);
		 adddir.setTextColor(Color.WHITE);
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	     params.setMargins(convertDpToPixel(5), 0, 0, 0);
	     adddir.setLayoutParams(params);
		 adddir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tries the ES picker action first; if no activity handles it, falls back to the
				// OI action, and only if both are missing shows the toast.
				try {
			        // Start the file dialog for estrongs users
			        Intent intent = new Intent("com.estrongs.action.PICK_DIRECTORY");
			        intent.putExtra("com.estrongs.intent.extra.TITLE", "Select Directory");
			        startActivityForResult(intent, PICK_DIR);
				} catch (ActivityNotFoundException e1) {
					try {
						// Start the file dialog Openintent users
						Intent intent = new Intent("org.openintents.action.PICK_DIRECTORY");
				        intent.putExtra("org.openintents.extra.TITLE", "Select Directory");
				        startActivityForResult(intent, PICK_DIR);
					} catch (ActivityNotFoundException e2) {
						// Tell the user they need to download ES or OI
						Toast.makeText(PrefActivity.this, "You need to install Estrong or OI file explorers to use this feature!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		 layout.addView(adddir);
		 
		 TextView dir_help = new TextView(this);
		 dir_help.setTextColor(0xFF999999);
			dir_help.setPadding(convertDpToPixel(20), convertDpToPixel(10), convertDpToPixel(20), convertDpToPixel(15));
		 dir_help.setText(Html.fromHtml("<b>Target directory</b>: Some devices store data in multiple directories. Change this to target a location other than the default. Leave blank to auto-detect! You can target multiple directories by separating them with a semicolon (;)."));
		 root.addView(dir_help);
		 
		 exclude_box = new EditText(this);
		 exclude_box.setText(run_on_dir);
		 exclude_box.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(250), android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		 exclude_box.setTextSize(14);
		 exclude_box.setSingleLine();
		 exclude_box.setHint("Exclusions..");
		 root.addView(exclude_box);
		 
		 TextView ex_help = new TextView(this);
		 ex_help.setTextColor(0xFF999999);
			ex_help.setPadding(convertDpToPixel(20), convertDpToPixel(10), convertDpToPixel(20), convertDpToPixel(15));
		 ex_help.setText(Html.fromHtml("<b>Exclusions</b>: Enter a space-separated list of rules to exclude items. You can use extensions or parts of the filename, for example:<br><br>\"_important .jpg .nomedia\"<br><br>These are case-sensitive!"));
		 root.addView(ex_help);
	 }
	 
	 abstract void restorePrefs();	 
	 
	 abstract void savePrefs();
	 
	public void run(View v) {
		exclude_list = exclude_box.getText().toString();
		run_on_dir = dir_box.getText().toString();
		// A blank target falls back to the external storage root, and this resolved path is what
		// savePrefs sees and what is sent as TARGET.
		if ("".equals(run_on_dir)) run_on_dir = Environment.getExternalStorageDirectory().getPath();
		savePrefs();

		// Every run reuses the single mServiceIntent, so extras set earlier, such as DEMO from
		// runDemo, stay on it.
		mServiceIntent.putExtra("MODE", mode)
		.putExtra("DATA", data)
		.putExtra("EXTRA_DATA", extra_data)
		.putExtra("TARGET", run_on_dir)
		.putExtra("DONOTIF", doNotif)
		.putExtra("LOGGING", log_slider.getBooleanValue())
		.putExtra("EXCLUDE", ex_slider.getBooleanValue())
		.putExtra("EX_LIST", exclude_list)
		.putExtra("FROM_ACTIVITY", true);
		 		
		startService(mServiceIntent);
		finish();
	}
	
	public void runDemo(View v) {
		// DEMO is added before run is called; run ignores its View argument, so null is passed.
		mServiceIntent.putExtra("DEMO", true);
		run(null);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == PICK_DIR && resultCode == Activity.RESULT_OK) {
        	String current = dir_box.getText().toString();
        	// Example: box "/a" and picked path "/b" give "/a;/b"; an empty box gives "/b" with no
        	// leading semicolon.
        	if (!"".equals(current)) current += ";";
        	current += data.getData().getPath();
        	dir_box.setText(current);
        }
    }
    
    public int convertDpToPixel(float dp)
	{
	    Resources resources = getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Scales dp by densityDpi relative to 160; 10 dp at 240 dpi gives 15 px, and the int cast
	    // drops any fraction.
	    float px = dp * (metrics.densityDpi / 160f);
	    return (int)px;
	}
}
