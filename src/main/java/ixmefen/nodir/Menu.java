/*
 * Runs the main menu: it shows running totals of deleted files and bytes from the default shared
 * preferences and refreshes them on create and on each resume. It shows a one-time warning dialog,
 * routes button taps by their view tag to the tool and settings screens, and opens the log file on
 * external storage in a text viewer.
 */
package ixmefen.nodir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class Menu extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        updateTotalDeleted();
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	// Totals are read again on every resume, so counts written while another screen was open
    	// appear on return.
    	updateTotalDeleted();
    }
    
    private void updateTotalDeleted()
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	// DELETED and SIZE_DELETED default to zero before anything has been deleted.
    	int total_del = prefs.getInt("DELETED", 0);
    	long size_del = prefs.getLong("SIZE_DELETED", 0);
    	
    	((TextView) findViewById(R.id.totaldeleted)).setText("Totals: " + total_del + " files, " + humanReadableByteCount(size_del, true) );
    	
    	//One-time warning dialog, shown until it has been seen once
    	if(!prefs.getBoolean("3.00_seen", false))
    	{
    		// The flag is committed before the dialog is built, so later resumes skip the warning
    		// however this one is closed.
    		prefs.edit().putBoolean("3.00_seen", true).commit();
        	
    		new AlertDialog.Builder(this)
            .setTitle("A short message")
            .setMessage("Please read me!\n\nNoDir is a powerful app, capable of deleting many files! However, it will only delete WHAT YOU TELL IT TO. If you don't know what you're doing, I suggest you don't use the app!\n\nKeep in mind there is also a Demo button that will show you what will be deleted without actually deleting anything!")
            .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                }
            })
            .create().show();
    	}
    }
    
    public void goTo(View v)
    {
    	// Routing depends on the tapped view's tag, and only these five tags set a target class
    	// before startActivity.
    	String tag = v.getTag().toString();
    	Intent i= new Intent();

    	if(tag.equals("Dir-leter"))
    	{
    		i.setClass(this, DirleterConfig.class);
    	}
    	else if(tag.equals("Size-alyzer"))
    	{
            i.setClass(this, SizelayzerConfig.class);
    	}
    	else if(tag.equals("Dupe-tector"))
    	{
            i.setClass(this, DupetectorConfig.class);
    	}
    	else if(tag.equals("App-zapper"))
    	{
            i.setClass(this, AppzapperConfig.class);
    	}
    	else if(tag.equals("Settings"))
    	{
            i.setClass(this, Settings.class);
    	}
    	
    	startActivity(i);
    }
    
    public String humanReadableByteCount(long bytes, boolean si) 
    {
        // si picks decimal steps of 1000 or binary steps of 1024, and values under one step print
        // as plain bytes.
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp counts the whole steps that fit. For 1,500,000 with si, log(1500000)/log(1000) is
        // about 2.06, so exp is 2, the prefix is M, and 1500000/1000^2 prints as 1.5 MB.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // Binary prefixes get an i suffix, giving KiB, MiB and so on.
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
       
        return String.format("%.1f %sB", bytes/Math.pow(unit, exp), pre);
    }
    
    public void viewLog(View view)
    {
    	 
     	// The log is opened only when storage is mounted read-write or read-only; otherwise a
     	// toast says the card is unavailable.
     	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED_READ_ONLY)) 
     	{
     		Intent intent = new Intent();
     		intent.setAction(android.content.Intent.ACTION_VIEW);
     		File file = new File(Environment.getExternalStorageDirectory(), "NoDirLog.txt");
     		intent.setDataAndType(Uri.fromFile(file), "text/*");
     		startActivity(intent);
     	}
     	else
     	{
     		Toast.makeText(this, "SD card is unavailable!", Toast.LENGTH_SHORT).show();
     	}
    }
    
 }
