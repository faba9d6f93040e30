/*
 * Builds an on/off switch with a tappable text hint on each side, used here for settings screens
 * such as the schedule toggle. The switch reports changes to onCheckedChanged, which enlarges,
 * bolds and colours the hint for the current state and resets the other one. Touching a hint sets
 * the switch through onTouch, which then goes through the same restyling. Callers read the state
 * as a boolean or as 0/1, and can add help text below the switch with setHelpText.
 */
package ixmefen.nodir;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.jraf.android.backport.switchwidget.Switch;

public class ToggleSlider extends RelativeLayout
	implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener
	{
	private Switch bar;
	private TextView hint_left, hint_right;
	/**
	 * Kept so onCheckedChanged can rebuild the plain and bold form of each hint.
	 */
	private String left_text, right_text;
	private final int TEXT_COLOR = 0xffcccccc;
		
	public ToggleSlider(Context context, String header, String left, String right) {
		super(context);
		
		right_text = right;
		left_text = left;
		this.setLayoutParams(new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		
		//build checkbox/bar
		bar = new Switch(context);
		// Both states show the header, so the switch's own text does not change with its state.
		bar.setTextOff(header);
		bar.setTextOn(header);
		bar.setOnCheckedChangeListener(this);
		RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		center.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bar.setLayoutParams(center);
		// A fixed id lets the hints and any help text be placed relative to the switch by
		// RelativeLayout rules.
		bar.setId(1234567);
		
		//build toggle text hints
		hint_left = new TextView(context);
		hint_left.setTextSize(14);
		hint_left.setTextColor(TEXT_COLOR);
		hint_left.setOnTouchListener(this);
		hint_left.setPadding(0, 0, convertDpToPixel(10), 0);
		RelativeLayout.LayoutParams toLeft = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		toLeft.addRule(RelativeLayout.LEFT_OF, bar.getId());
		hint_left.setLayoutParams(toLeft);
		hint_left.setText(left);
		
		hint_right = new TextView(context);
		hint_right.setTextSize(14);
		hint_right.setTextColor(TEXT_COLOR);
		hint_right.setOnTouchListener(this);
		hint_right.setPadding(convertDpToPixel(10), 0, 0, 0);
		RelativeLayout.LayoutParams toRight = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		toRight.addRule(RelativeLayout.RIGHT_OF, bar.getId());
		hint_right.setLayoutParams(toRight);
		hint_right.setText(right);
		
		addView(bar);
		addView(hint_left);
		addView(hint_right);
		
		//toggle through both states so the hint texts get styled
		setChecked(true);
		setChecked(false);
		// Ends checked, so a new slider starts on until the caller sets its state.
		setChecked(true);
	}
	
	public void setChecked(boolean c) { bar.setChecked(c); }
	
	public void setProgress(int p) {
		// 0 turns the switch off; any other value, negative ones included, turns it on.
		if(p == 0) bar.setChecked(false);
		else bar.setChecked(true); }
	
	public int getIntValue() {
		if (bar.isChecked()) return 1;
		else return 0;
	}
	
	public boolean getBooleanValue() {
		return bar.isChecked();
	}
	
	/**
	 * Each call adds another TextView below the switch rather than replacing an earlier one.
	 */
	public void setHelpText(String str) {
		TextView help = new TextView(getContext());
		RelativeLayout.LayoutParams mid = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mid.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mid.addRule(RelativeLayout.CENTER_VERTICAL);
		mid.addRule(RelativeLayout.BELOW, bar.getId());
		help.setLayoutParams(mid);
		help.setTextColor(0xff999999);
		help.setPadding(convertDpToPixel(20), convertDpToPixel(10), convertDpToPixel(20), convertDpToPixel(15));
		help.setText(str);
		addView(help);
	}
	
	/**
	 * toString keeps only the characters, so any styling in the Spanned is not shown.
	 */
	public void setHelpText(Spanned s) {
		setHelpText(s.toString());
	}
	
	public int convertDpToPixel(float dp){
	    Resources resources = getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Scales by densityDpi / 160 and truncates; e.g. 10 dp at 240 dpi is 15 px, and 10 dp at
	    // 213 dpi is 13.3, which becomes 13.
	    float px = dp * (metrics.densityDpi / 160f);
	    return (int) px;
	}

	@Override
	public void onCheckedChanged(CompoundButton bar, boolean checked) {
		// Unchecked highlights the left hint and checked the right one, in blue, 16 sp and bold,
		// while the other hint goes back to grey, 14 sp plain text.
		if(checked != true) {
			hint_left.setTextColor(0xff007ed8);
			hint_left.setTextSize(16);
			hint_left.setText(Html.fromHtml("<b>" + left_text + "</b>"));
			hint_right.setTextColor(TEXT_COLOR);
			hint_right.setTextSize(14);
			hint_right.setText(right_text);
		}
		else {
			hint_right.setTextColor(0xff007ed8);
			hint_right.setTextSize(16);
			hint_right.setText(Html.fromHtml("<b>" + right_text + "</b>"));
			hint_left.setTextColor(TEXT_COLOR);
			hint_left.setTextSize(14);
			hint_left.setText(left_text);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean handled = false;
		if(e.getAction() == MotionEvent.ACTION_DOWN) {
			if(v.equals(hint_left)) bar.setChecked(false);
			else if(v.equals(hint_right)) bar.setChecked(true);
			handled = true;
		}
		return handled;
	}
}
