package ixmefen.nodir;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void launcherStartsMenuWithTotals() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ixmefen.nodir");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<?> launcher = Class.forName(info.activityInfo.name);
		Menu menu = (Menu) Robolectric.buildActivity(launcher.asSubclass(Menu.class)).setup().get();
		assertEquals("Totals: 0 files, 0 B", ((TextView) menu.findViewById(R.id.totaldeleted)).getText().toString());
	}
}
