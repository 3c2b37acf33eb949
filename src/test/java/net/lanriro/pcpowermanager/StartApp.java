/*
 * Starts MainActivity under Robolectric and waits until its refresh button is enabled. It then
 * prints the latest dialog's title and one line per PC in serverItems. It prints for reading and
 * asserts nothing, so it fails only if that wait times out.
 */
package net.lanriro.pcpowermanager;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start: the launcher screen as the phone starts it, then what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitUntil(() -> activity.refreshButton.isEnabled());
		System.out.println("Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		System.out.println("PCs on the main screen:");
		for (DeviceListItem item : activity.serverItems) {
			// Fields are joined with " | "; an item whose advancedAction is exactly the string
			// "true" gets a trailing " | #", while any other value, null included, adds nothing,
			// since equals is called on the literal.
			System.out.println("  " + item.deviceName + " | " + item.userName + " | " + item.ipAddress
					+ " | " + item.osName + ("true".equals(item.advancedAction) ? " | #" : ""));
		}
	}
}
