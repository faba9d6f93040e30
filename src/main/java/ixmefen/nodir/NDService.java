/*
 * Runs one of four storage cleanup tools as a background IntentService. The tools remove empty
 * folders, remove files at or below a byte limit, remove one file of each same-named pair, and
 * remove data folders of apps that are not installed. onHandleIntent takes its settings from
 * intent extras when an activity started it, and otherwise from per-tool keys in the default
 * SharedPreferences. It then opens the append log and a notification, splits the target on ";" and
 * runs the chosen tool on each directory. Each run gathers candidates into the shared filelist,
 * removes them through deleteFile (which only counts in demo mode), and ends in done(), which
 * reports totals and resets the shared state.
 */
package ixmefen.nodir;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import org.apache.commons.io.FilenameUtils;

/**
 * IntentService handles intents one at a time on a worker thread, so these fields carry state
 * between the tool methods of a run, and done() resets the counters and lists before the next
 * target.
 */
public class NDService extends IntentService {
	
	final static String TAG = "NDService";
	final static String LOG_NAME = "NoDirLog.txt";
	boolean doLog = false;
	boolean doExclude = false;
	boolean demo = false;
	boolean memerror = false;		//whether we encountered a memory error
	boolean doNotif = true;
	/**
	 * Random per intent so the "Running" and "Finished" notifications of one run share one ID and
	 * the second replaces the first.
	 */
	int notif_id;
	NotificationManager notif_man;
	String exclude_rules = "";
	String tool = "";
	/**
	 * Stays null when logging is off or the log file could not be opened; writeLog checks for
	 * that.
	 */
	BufferedWriter writer = null; // the log
	/**
	 * Dir-leter reads it to pick a classic or recursive scan; Dupe-tector only writes it into its
	 * log line.
	 */
	int current_mode;			//regardless of tool, what mode are we executing?
	
	/**
	 * Shared candidate list, filled by addContents or addFoldersOnly in pre-order (a folder before
	 * its contents) and emptied by done().
	 */
	ArrayList<File>filelist;
	File logfile;
	Context context;
	Handler handler = new Handler();

	PackageManager pm;
	int numdeleted = 0;
	int orig_size;
	long size_deleted = 0; //total deleted bytes

	/**
	 * Each matching pair is stored twice, as (a,b) and (b,a), because the comparison loop visits
	 * every ordered pair i != j.
	 */
	ArrayList<File[]> dupegroups = new ArrayList<File[]>(); 
	/**
	 * Filled only by deleteFile in demo mode; otherwise empty, so the checks against it in
	 * Dupe-tector pass.
	 */
	HashSet<File> demo_deleted = new HashSet<File>(); //files a demo run counted as deleted
	
	
	//Special cases (for appzapper):
	final String[] SPECIAL_FOLDERS = { "/data/beautifulwidgets",
										"/data/colornote",
										"/dynamicg",
										"/grooveMobile",
										"/games/com.Mojang/minecraftWorlds" };
	/**
	 * Index-parallel to SPECIAL_FOLDERS: entry i holds one or more package names joined by ";;",
	 * and folder i is cleared only when none of them is installed.
	 */
	final String[] SPECIAL_PACKAGES = {"com.levelup.beautifulwidgets",
			"com.socialnmobile.dictapps.notepad.color.note",
			"com.dynamicg.timerecording;;com.dynamicg.timerecording.pro",
			"com.groove.mobile2",
			"com.mojang.minecraftpe;;com.mojang.minecraftpe.demo" };
	
	
	//holders for setting variables
	int data = 0;
	/**
	 * data is the byte limit for Size-alyzer and the delete mode for Dupe-tector; extra_data is
	 * Dupe-tector's extension flag, where 0 means names are compared without their extensions.
	 */
	int extra_data = 0;
	
	
    /**
     * Android creates services through the public no-argument constructor, so this one must exist;
     * the worker thread name is left empty.
     */
    public NDService() {
        super("");
    }
    
    public NDService(String name){
    	super(name);
    }
    
    protected void onHandleIntent(Intent intent) {
    	notif_id = (new Random()).nextInt(99999);
    	Log.i(TAG,"Handling intent..");
    	String target_dir = "/NULL"; //target directory
    	if (intent.getBooleanExtra("FROM_ACTIVITY", false)){
    		
    		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service. The one-second
    		// sleep gives ResultActivity time to register before the progress broadcasts begin,
    		// since a plain broadcast is lost when no receiver is listening.
    		synchronized(this){
             Intent activity = new Intent(this, ResultActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(activity);
             SystemClock.sleep(1000);
    		}
    		
    		tool = intent.getStringExtra("TOOL");
    		current_mode = intent.getIntExtra("MODE", 0);
    		doNotif = intent.getBooleanExtra("DONOTIF", true);
    		data = intent.getIntExtra("DATA", 0);
        	extra_data = intent.getIntExtra("EXTRA_DATA", 0);
        	target_dir = intent.getStringExtra("TARGET");
        	doLog = intent.getBooleanExtra("LOGGING", true);
             
             doExclude = intent.getBooleanExtra("EXCLUDE", false);
             exclude_rules = intent.getStringExtra("EX_LIST");
             demo = intent.getBooleanExtra("DEMO", false);
    	}else{
    		Log.i(TAG,"Called from service..");
    		demo = false; //a scheduled run is never a demo
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    		tool = intent.getStringExtra("TOOL");
    		doNotif = prefs.getBoolean("DONOTIF", true);
    		
    		// These tool names must match the ones compared when dispatching below, or no tool
    		// runs.
    		if (tool.equals("Size-alyzer")){
    			data = prefs.getInt("SIZEALYZER_BYTES", 0);
    			doLog = prefs.getBoolean("SIZEALYZER_LOG",true);
    			doExclude = prefs.getBoolean("SIZEALYZER_DOEXCLUDE",false);
    			exclude_rules = prefs.getString("SIZEALYZER_EXCLUDELIST","");
    			target_dir = prefs.getString("SIZEALYZER_TARGETDIR", Environment.getExternalStorageDirectory().getPath());
    		}else if (tool.equals("Dir-leter")){
    			doLog = prefs.getBoolean("DIRLETER_LOG",true);
    			doExclude = prefs.getBoolean("DIRLETER_DOEXCLUDE",false);
    			// Defaults to the recursive walk.
    			current_mode = prefs.getInt("DIRLETER_MODE", DirleterConfig.MODE_AGGRESSIVE);
    			exclude_rules = prefs.getString("DIRLETER_EXCLUDELIST","");
    			target_dir = prefs.getString("DIRLETER_TARGETDIR", Environment.getExternalStorageDirectory().getPath());
    		}else if (tool.equals("Dupe-tector")){
    			doLog = prefs.getBoolean("DUPETECTOR_LOG", true);
    			doExclude = prefs.getBoolean("DUPETECTOR_DOEXCLUDE", false);
    			data = prefs.getInt("DUPETECTOR_DELETEMODE", DupetectorConfig.DELETEMODE_OLD);
    			extra_data = prefs.getInt("DUPETECTOR_IGNOREEXT", 0);
    			exclude_rules = prefs.getString("DUPETECTOR_EXCLUDELIST", "");
    			target_dir = prefs.getString("DUPETECTOR_TARGETDIR", Environment.getExternalStorageDirectory().getPath());
    		}else if (tool.equals("App-zapper")){
    			doLog = prefs.getBoolean("APPZAPPER_LOG", true);
    			doExclude = prefs.getBoolean("APPZAPPER_DOEXCLUDE", false);
    			exclude_rules = prefs.getString("APPZAPPER_EXCLUDELIST", "");
    			target_dir = prefs.getString("APPZAPPER_TARGETDIR", Environment.getExternalStorageDirectory().getPath());
    		}
    	}
    	
    	// One fixed log in the root of external storage, appended to by every run.
    	logfile = new File(Environment.getExternalStorageDirectory(), LOG_NAME);
        filelist = new ArrayList<File>();
        
        // Must come before any writeLog call, because writeLog does nothing until writer is set.
        setLogging();
        
        if (doNotif){
        NotificationCompat.Builder b = new NotificationCompat.Builder(this)
		.setSmallIcon(android.R.drawable.stat_notify_sync)
		.setContentTitle("NoDir: "+tool)
		.setContentText("Running!")
		.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0));
			

	notif_man = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	notif_man.notify(notif_id, b.build());
        }
                
        if (demo){
			publishProgress("\n- - - - - - DEMO MODE - - - - - -\n- - - Nothing will be deleted! - - -");
		}
        
        // "a;b" gives two runs. Each ends in done(), so counts, lists and the lifetime totals are
        // updated per target.
        String[] dirs = target_dir.split(";");
        
        if (tool.equals("App-zapper")){
        	
        	for (String target: dirs){
        		runAppzapper(target);
        	}
        	
        }else if (tool.equals("Dir-leter")){
        	
        	for (String target: dirs){
        		runDirleter(target);
        	}

        }else if (tool.equals("Size-alyzer")){

        	for (String target: dirs){
        		runSizealyzer(target);
        	}

        }else if (tool.equals("Dupe-tector")){
        	
        	for (String target: dirs){
        		runDupetector(target);
        	}
        }
        
		// The writer is flushed and closed only once all targets are done, so log text stays
		// buffered until here.
		if (writer != null){
			try {
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
    
    
    /**
     * Ends one target's run: it logs and broadcasts the totals, replaces the notification and adds
     * this run's counts to the lifetime totals. It then clears every per-run list and counter, so
     * the next target starts from zero.
     */
    public void done(){
    	writeLog("\n** Checked "+filelist.size()+" files.\n** Deleted "+numdeleted+" files.");
		if (demo){
			writeLog("\n** DEMO MODE. NOTHING WAS DELETED **");
		}
    	publishProgress("\nFinished. Deleted "+numdeleted+" files with a size of "+humanReadableByteCount(size_deleted, true)+".");
    	if (memerror){
    		publishProgress("\nWe also caught an ERROR. It's okay though, your phone just ran out of memory, and we had to skip some files. You may want to re-run this tool!");
    	}
    	if (demo){
			publishProgress("\n\n- - - - - - DEMO MODE - - - - - -\n- - - Nothing will be deleted! - - -");
		}
    	//updating notification
    	if (doNotif){
    	try{
    	
    	NotificationCompat.Builder b = new NotificationCompat.Builder(this)
		.setSmallIcon(android.R.drawable.checkbox_on_background)
		.setContentTitle("NoDir: "+tool)
		.setContentText("Finished! Deleted "+numdeleted+" files.");
		
    	notif_man.notify(notif_id,b.build());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	}
    	
    	//update number of deleted
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The lifetime totals accumulate across all runs; commit writes them synchronously before
        // this method returns.
        int total_del = prefs.getInt("DELETED", 0);
        long size_del = prefs.getLong("SIZE_DELETED", 0);
        total_del = total_del + numdeleted;
        size_del = size_del + size_deleted;
        prefs.edit().putInt("DELETED", total_del).putLong("SIZE_DELETED", size_del).commit();
        // The next target, or the next intent, starts from empty counts and lists, with no memory error.
        filelist.clear();
        dupegroups.clear();
        demo_deleted.clear();
        memerror = false;
        numdeleted = 0;
        size_deleted = 0;
    }
    
    
    /*
     * Format a byte size number
     */
    public String humanReadableByteCount(long bytes, boolean si) {
        // For example, 1500000 with si gives unit 1000 and exp = floor(log 1500000 / log 1000) =
        // 2, so prefix 'M' and "1.5 MB". 2048 without si gives unit 1024, exp 1 and "2.0 KiB".
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ((si ? "kMGTPE" : "KMGTPE").charAt(exp-1)) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
    
    
    /*
     * Run appzapper
     */
     private void runAppzapper(String target_dir){
    	
    	 Log.i(TAG,"Running AppZapper..");
    	File dir = new File(target_dir);
		if (dir.exists()){
			// checkIsInstalled uses pm, so it has to be set before the first check.
			pm=getPackageManager(); 
			writeLog("\n----------------------------");
        	writeLog("\n["+ new Date().toString()+"] Running App-zapper on dir "+target_dir);
        	if (doExclude){ writeLog(" using exclusion string: "+exclude_rules);}
			publishProgress("\n\nScanning "+target_dir+"...");
        	// Only the first-level folders under Android/data and Android/obb are collected; each
        	// folder name is treated as a package name.
        	File datadir =new File(target_dir+"/Android/data");
			if (datadir.exists()){ //This directory may not exist
				addFoldersOnly(datadir, filelist, false);
			}
			File obbDir = new File(target_dir+"/Android/obb");
			if (obbDir.exists()){ //This directory may not exist
				addFoldersOnly(obbDir, filelist, false);
			}
			publishProgress("\nScanning /Android directory..");
			ArrayList<File> deleteme = new ArrayList<File>();
			
			//check to see if each of these folders is an installed app
			for (File folder : filelist){
				// A folder named "com.example.app" is queued, with all its contents, when no
				// installed package has that name.
				if (!checkIsInstalled(folder.getName())){
					
					addContents(folder,deleteme);
				}
			}
			publishProgress("\nDiscovered "+deleteme.size()+" unused files.");
			
			// addContents adds a folder before its contents. Reversing puts children first, so
			// each folder is already empty when its turn comes, because File.delete removes only
			// empty directories.
			Collections.reverse(deleteme);
			
			for (File currfile : deleteme){
				deleteFile(currfile);
			}
			
			// Empties the first-phase list so the special-case phase collects into a fresh list.
			filelist.clear();
			
			/*
			 * Check for "special cases"
			 */
			publishProgress("\nScanning for special cases..");
			for (int i=0; i<SPECIAL_PACKAGES.length; i++){
				if (!checkIsInstalled(SPECIAL_PACKAGES[i])){
					// Each special folder path is relative to the target, e.g. target +
					// "/data/colornote".
					File folder = new File(target_dir+SPECIAL_FOLDERS[i]);
					if (folder.exists()){
						addContents(folder, filelist);
					}
				}
			}
			
			publishProgress("\nDiscovered "+filelist.size()+" unused files.");
			publishProgress("\nAttempting to delete files..");
			Collections.reverse(filelist);  //We have to reverse so that the folders are empty when we get to them for deletion
		
		
			for (File currfile : filelist){
				deleteFile(currfile);
			}
		
			done();
		
		}else{
			publishProgress("Target directory does not exist!");
			done();
		}
		
    }
    
    
    
    
    /*
     * Run direleter
     */
    private void runDirleter(String target_dir){
    	
    	Log.i(TAG,"Running Dir-Leter..");
    	File target = new File(target_dir);
		if (target.exists()){
			writeLog("\n----------------------------");
        	writeLog("\n["+ new Date().toString()+"] Running Dir-leter mode["+current_mode+"] on dir "+target_dir);
        	if (doExclude){ writeLog(" using exclusion string: "+exclude_rules);}
			publishProgress("\n\nScanning "+target_dir+"...");

			// MODE_CLASSIC takes only the immediate subfolders; any other mode walks the whole tree.
			if (current_mode==DirleterConfig.MODE_CLASSIC){
				// Both calls leave out the target itself, so only folders inside it can be
				// removed.
				addFoldersOnly(new File(target_dir), filelist, false);
			}else{
				addFoldersOnly(new File(target_dir), filelist, true);
			}

			
			publishProgress("\nDiscovered "+filelist.size()+" files.");
			publishProgress("\nAttempting to delete files..");
			// Deepest folders come first. A folder whose subfolders were all empty therefore
			// becomes empty once they are removed, and is deleted too; non-empty folders fail
			// File.delete and are not counted.
			Collections.reverse(filelist);  //We have to reverse so that the folders are empty when we get to them for deletion

			for (File currfile : filelist){
				// Nothing is removed in demo mode, so only folders that are already empty are
				// counted. A parent that holds only empty folders is counted by a real run but not
				// by a demo.
				if (demo){
					// list() returns null for a non-directory or an unreadable one, which is not
					// counted.
					if (currfile.list() != null && currfile.list().length<=0){ //Only count directories that are empty
						numdeleted++;
						publishProgress("\nDeleted "+currfile.getPath());
						writeLog("\nDELETED "+currfile.getPath());
					}
				}else{
					deleteFile(currfile);
				}
				
			}


			done();
		}else{
			publishProgress("Target directory does not exist!");
			done();
		}
        
    }
    
    /*
     * Run sizealyzer
     */
     private void runSizealyzer(String target_dir){
    	
    	 Log.i(TAG,"Running Size-alyzer..");
    	if (!new File(target_dir).exists()){
			publishProgress("Target directory does not exist!");
			done();
    	}else{
        	writeLog("\n----------------------------");
        	writeLog("\n["+ new Date().toString()+"] Running Size-alyzer limit "+data+"B on dir "+target_dir);
        	if (doExclude){ writeLog(" using exclusion string: "+exclude_rules);}
			publishProgress("\n\nScanning "+target_dir+"...");
			
			// listFiles returns null when the target cannot be read or is not a directory.
			File[] onroot = (new File(target_dir)).listFiles();
			if (onroot != null){

			for (File f : onroot){
				// Collects every file and folder below the target, but not the target itself.
				addContents(f, filelist);
			}
			
			
			orig_size = filelist.size();
			publishProgress("\nDiscovered "+orig_size+" files.");
			publishProgress("\nRemoving files that are above the limit ("+data+"B)..");
			// Keeps entries no larger than the limit. With data 1024, a 500-byte file stays and is
			// deleted, while a 2000-byte file is dropped; with data 0 only empty files stay.
			for (Iterator<File> it = filelist.iterator(); it.hasNext();){
				File currfile = it.next();
				if (currfile.length() >data){
					it.remove();
				}
			}
			
			publishProgress("\nFile list is now "+filelist.size());
			
			if (filelist.size()==0){
				done();
				return;
			}
			
			for (File currfile : filelist){
				// Folders can pass the size filter but are never deleted here.
				if (!currfile.isDirectory()){
					deleteFile(currfile);
				}
				
			}
			
			done();
		}else{
			publishProgress("Unable to retrieve files from "+target_dir);
			done();
		}
    	
		}
    	
        
    }
    
    
    /*
     * Run Dupetector
     */
     private void runDupetector(String target_dir){
    	 Log.i(TAG,"Running Dupetector..");

    	if (!new File(target_dir).exists()){
			publishProgress("Target directory does not exist!");
			done();
		}else{
			writeLog("\n----------------------------");
        	writeLog("\n["+ new Date().toString()+"] Running Dupe-tector detectmode["+current_mode+"] deletemode["+data
        			+"] on dir "+target_dir+", and ingore extensions["+extra_data+"]");
        	if (doExclude){ writeLog(" using exclusion string: "+exclude_rules);}
			publishProgress("\n\nScanning "+target_dir+"...");
			
			if (extra_data==0){
				publishProgress("\nWe are ignoring extensions...");
			}

			File[] onroot = (new File(target_dir)).listFiles();
			if (onroot != null){
				for (File f : onroot){
					addContents(f, filelist);
				}

				publishProgress("\nDiscovered "+filelist.size()+" files.");
				
				
				/*
				 *  First: populate the File[] groups of duplicates
				 */
				publishProgress("\nComparing files for duplicates..");
				// Compares names only, not contents or paths, so two "notes.txt" files in
				// different folders match. Folders take part too, since addContents adds them.
				int size = filelist.size();
				
				for (int i=0; i<size; i++){
					File checking_file = filelist.get(i);
					for (int j=0; j<size; j++){
						if (i!=j){ //don't compare myself
							//check if we're ignoring extensions or not
							String checking_file_noext, other_file_noext;
							if (extra_data == 0){
								// removeExtension drops only the last extension, so "a.jpg" and
								// "a.png" both become "a" and match, and "x.tar.gz" becomes
								// "x.tar".
								checking_file_noext = FilenameUtils.removeExtension(checking_file.getName());
								other_file_noext = FilenameUtils.removeExtension(filelist.get(j).getName());
							}else{
								checking_file_noext = checking_file.getName();
								other_file_noext = filelist.get(j).getName(); 
							}
							
							if (checking_file_noext.equals(
									other_file_noext)){
								try{
									dupegroups.add(new File[]{checking_file, filelist.get(j)});
								}catch (OutOfMemoryError e){
									// When memory runs out, the pair is dropped, the run is
									// flagged for done() and comparison goes on.
									memerror=true;
									continue;
								}
							}
						}
					}
				}
				
				if (dupegroups.size()==0){
					publishProgress("\nNo duplicates.. exiting.");
					done();
					return;
				}
				
				//If we get to here, duplicates were detected
				
				if (data == DupetectorConfig.DELETEMODE_OLD){
					publishProgress("\nDeleting duplicates by comparing age..");
				}else if (data == DupetectorConfig.DELETEMODE_SMALL){
					publishProgress("\nDeleting duplicates by comparing size..");
				}
				 
				
				
				//now delete duplicates
				for (File[] group : dupegroups){
					// This skips the mirrored entry once its partner was deleted (or, in demo mode,
					// counted as deleted), so a pair loses only one file.
					if (group[0].exists() && group[1].exists() && !demo_deleted.contains(group[0]) && !demo_deleted.contains(group[1])){
						
						// Example with three same-named files x, y and z, oldest first. (x,y)
						// deletes x, and every pair holding x is then skipped. (y,z) deletes y, so
						// only z is left.
						if (data == DupetectorConfig.DELETEMODE_OLD){ //time
								long date0 = group[0].lastModified();
								long date1 = group[1].lastModified();
							
								// On equal times the second file of the pair is deleted, and its
								// mirrored pair is then skipped.
								if (date0 < date1){
									deleteFile(group[0]);
								}else{
									//Delete 1, even if they're equal
									deleteFile(group[1]);
								}

							}else if (data == DupetectorConfig.DELETEMODE_SMALL){ //size
								long size0 = group[0].length();
								long size1 = group[1].length();
								// The smaller file is deleted; on equal sizes the second one goes.
								// Any other data value deletes nothing.
								if (size0 < size1){
									deleteFile(group[0]);
								}else{
									deleteFile(group[1]);
								}
						}
						
					}
				}//end for each dupe group
				
				done();
			}else{
				publishProgress("Unable to retrieve files from "+target_dir);
				done();
			}
		}
        
    }
    
    /**
     * Adds subfolders in pre-order, and recursion is needed for Dir-leter's deepest-first reversal
     * to work.
     */
    void addFoldersOnly(File dir, ArrayList<File> which, boolean recursive){
		if (!dir.isDirectory()){
			return;
		}
		try{
		// listFiles returns null for an unreadable folder. The loop then throws, the catch below
		// swallows it, and that folder's children are skipped.
		for (File f : dir.listFiles()){
			// An excluded folder is not descended into.
			if (f.isDirectory()&&(!doExclude||(!isExcluded(f.getName())))){
				which.add(f);
				if (recursive){
					addFoldersOnly(f, which, true);
				}
			}
		}
		}catch (Exception e){
			// unreadable directories are skipped
		}
	}
    
    /**
     * Adds the file itself and then, depth-first, everything beneath it. An excluded name drops
     * the whole subtree.
     */
    void addContents(File file, ArrayList<File> which){
		if (!doExclude||(!isExcluded(file.getName()))){
			try{
				which.add(file);
				File[] contents = null;
				if (file.isDirectory()){
					try{
					contents = file.listFiles();
					}catch (Exception e){
						System.out.println("Couldn't get contents of dir "+file.getPath());
					}
					
					if (contents!=null){
						int len = contents.length;
						for (int i=0; i<len; i++){
							addContents(contents[i], which);
						}
					}
				}
			}catch (StackOverflowError e){
				// A very deep tree can overflow the stack. Entries added so far stay in the list,
				// and the run is flagged so done() can advise a rerun.
				memerror=true;
			}
			
		}
	}
    
    
    /**
     * A name is excluded when it contains any of the space-separated rules, such as "_important"
     * or ".jpg". Empty rules, from extra spaces, exclude nothing.
     */
    boolean isExcluded(String name){
		for (String rule : exclude_rules.split(" ")){
			if (!rule.equals("") && name.contains(rule)){
				return true;
			}
		}
		return false;
	}
    
	/**
	 * Appends to the buffered writer, which is flushed only at the end of onHandleIntent. It is
	 * silently a no-op when logging is off.
	 */
	protected void writeLog(String msg){
		if (doLog && writer != null){
			try{
				writer.append(msg);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    
	public void deleteFile(File file){
		long size = 0;
		// The size is read before deleting, because a removed file reports length 0; folders
		// always add 0 bytes.
		if (!file.isDirectory()){ size = file.length(); }
		
		boolean deleted = true;
		// In demo mode a file is counted and reported as deleted, once, but left in place.
		if (!demo){ deleted=file.delete(); }else{ deleted=demo_deleted.add(file); }
	
		if (deleted){
			numdeleted++;
			size_deleted += size;
			publishProgress("\nDeleted "+file.getPath());
			writeLog("\nDELETED "+file.getPath());
		}
	}
    
    /**
     * Messages are not stored anywhere; only a receiver registered for ResultActivity.ACTION at
     * that moment sees them.
     */
    public void publishProgress(String msg){
		Intent intent = new Intent();
		intent.setAction(ResultActivity.ACTION);
		intent.putExtra("ixmefen.nodir.MESSAGE", msg);
		sendBroadcast(intent);
	}
    
    private boolean checkIsInstalled(String pack){
		// "com.mojang.minecraftpe;;com.mojang.minecraftpe.demo" counts as installed when either
		// package is found. getApplicationInfo throws NameNotFoundException for a missing one.
		String[] packs = pack.split(";;");
		boolean ret = false;
		for (String curr_pack : packs){
			try {
			    pm.getApplicationInfo(curr_pack, 0);
			    ret=true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		System.out.println("checkIsInstalled("+pack+") returned "+ret);
		return ret;
	    
    }
    
    /**
     * Opens the shared log for appending, before the tools run.
     */
    public void setLogging(){
        if (doLog){
        	boolean created = false;
        	try {
				// createNewFile returns true only when the file did not exist, so the header line
				// is written once per log file.
				created = logfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				publishProgress("\nSorry.. couldn't create log file! Please contact developer.");
			}
        	
        	FileWriter fw = null;
        	try {
				// Append mode keeps the entries of earlier runs.
				fw = new FileWriter(logfile,true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (fw != null){
				writer = new BufferedWriter(fw);
		        if (created){
		        	writeLog("ixmefen.nodir ** NoDirLog.txt ** created "+(new Date().toString()));
		        }
			}else{
				publishProgress("\nSorry.. couldn't open log file! Please contact developer.");
			}
        }
        
    }
    
	


}
