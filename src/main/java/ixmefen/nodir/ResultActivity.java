/*
 * Shows a live progress log from broadcasts sent with the ACTION string. The receiver registered
 * in onCreate appends each message extra to the terminal view and scrolls so the newest text stays
 * visible. onDestroy unregisters it.
 */
package ixmefen.nodir;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Layout;
import android.widget.TextView;

public class ResultActivity extends Activity {
	public static String ACTION = "NoDir.PROGRESS";
	TextView terminal;
	BroadcastReceiver receiver;
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.popup);
	        
	        terminal = (TextView) findViewById(R.id.terminal);
	        
	        receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					 terminal.append(intent.getStringExtra("ixmefen.nodir.MESSAGE"));
                    Layout layout = terminal.getLayout();
                    // getLayout returns null before the view has been laid out, so scrolling is
                    // skipped until then.
                    if(layout != null){
                        // Keep the newest line in view
                        int scrollDelta = layout.getLineTop(terminal.getLineCount())
                            - terminal.getHeight() + terminal.getPaddingTop() + terminal.getPaddingBottom();
                        if(scrollDelta > 0)
                        	terminal.scrollTo(0, scrollDelta);
                        else
                        	terminal.scrollTo(0, 0);
                    }
				}};
	        registerReceiver(receiver, new IntentFilter(ACTION));
	 }
	 
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 // Pairs with the registration in onCreate so the receiver does not outlive the activity.
		 unregisterReceiver(receiver);
	 }
}
