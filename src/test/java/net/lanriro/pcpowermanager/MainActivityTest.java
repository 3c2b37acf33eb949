/*
 * Robolectric tests of the launcher: scanning for PcServer instances, the empty list and refresh,
 * opening a PC, the rate reminder's launch rules, the key prompt, the widget help and the market
 * links on the settings screen. Each test closes its PCs and waits for the scan thread to end,
 * because foundItems is static and a late reply could otherwise reach the next test. The row
 * helpers build views through the adapter's getView, just as the list would, and then read their
 * text and icon resource.
 */
package net.lanriro.pcpowermanager;

import static net.lanriro.pcpowermanager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pcserver.PcServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() throws InterruptedException {
		closePcs();
		// Waits so that a scan still running cannot add replies to the shared static lists during
		// the next test.
		waitForScanToEnd();
	}

	private static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.lv_servers);
	}

	private static View row(MainActivity activity, int position) {
		// Passing null builds a fresh row, with no view to reuse.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		return shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertMarket(String packageName, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + packageName, intent.getDataString());
	}

	@Test
	public void scanListsEveryPcThatAnswers() throws Exception {
		startPc("127.0.0.2", "Alpha", "1", null);
		PcServer beta = startPc("127.0.0.3", "Beta", "2", null);
		// Beta holds an armed action, so its row shows "#" and Alpha's row shows nothing.
		beta.armed = "|shutdown|mode=1|";

		MainActivity activity = openMain(new Intent());

		assertEquals(activity.serverItems.toString(), 2, activity.serverItems.size());
		for (int i = 0; i < 2; i++) {
			View row = row(activity, i);
			// The order of replies is not fixed, so each row is matched by its name.
			boolean alpha = text(row, R.id.tv_deviceName).equals("Alpha");
			assertEquals(alpha ? "user-Alpha" : "user-Beta", text(row, R.id.tv_userName));
			assertEquals(alpha ? "127.0.0.2" : "127.0.0.3", text(row, R.id.tv_ipAddress));
			// The two PCs differ in their third startPc argument, and one gets the windows icon
			// while the other gets the linux icon.
			assertEquals(alpha ? R.drawable.windows : R.drawable.linux, icon(row));
			assertEquals(alpha ? "" : "#", text(row, R.id.tv_advAction));
		}
		// Reuses the armed row's view for the other item, so the "#" has to be cleared rather than
		// left over from the reused view.
		int armed = text(row(activity, 0), R.id.tv_deviceName).equals("Beta") ? 0 : 1;
		View recycled = list(activity).getAdapter().getView(1 - armed, row(activity, armed), list(activity));
		assertEquals("", text(recycled, R.id.tv_advAction));
	}

	@Test
	public void refreshFindsAPcStartedAfterAScanThatFoundNone() throws Exception {
		MainActivity activity = openMain(new Intent());
		// An empty scan shows one placeholder row with the unknown icon, and tapping it opens
		// nothing.
		assertEquals(1, activity.serverItems.size());
		View row = row(activity, 0);
		assertEquals(activity.getString(R.string.server_not_found), text(row, R.id.tv_deviceName));
		assertEquals(R.drawable.unknown, icon(row));
		list(activity).performItemClick(row, 0, 0);
		assertNull(nextStarted());

		startPc("127.0.0.2", "Alpha", "1", null);
		activity.refreshButton.performClick();
		// Progress shows and the button stays disabled until the scan ends, so waiting on
		// isEnabled waits for the scan to finish.
		assertEquals(View.VISIBLE, activity.progressButton.getVisibility());
		assertFalse(activity.refreshButton.isEnabled());
		waitUntil(() -> activity.refreshButton.isEnabled());
		assertEquals(View.GONE, activity.progressButton.getVisibility());
		assertEquals(1, activity.serverItems.size());
		assertEquals("Alpha", text(row(activity, 0), R.id.tv_deviceName));
	}

	@Test
	public void tappingAPcOpensItsCommandScreenAndALongPressNothing() throws Exception {
		startPc("127.0.0.2", "Alpha", "1", null);
		MainActivity activity = openMain(new Intent());
		ListView list = list(activity);

		// A long press reports itself handled and starts no activity.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(activity, 0), 0, 0));
		assertNull(nextStarted());

		list.performItemClick(row(activity, 0), 0, 0);
		Intent intent = nextStarted();
		assertEquals(CommandActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs onCreate, which copies the row's fields into CommandActivity's statics;
		// destroy stops its refresh.
		Robolectric.buildActivity(CommandActivity.class, intent).setup().destroy();
		assertEquals("127.0.0.2", CommandActivity.ipAddress);
		assertEquals("Alpha", CommandActivity.remoteName);
	}

	private static Dialog latestRateDialog() {
		Dialog found = null;
		// Several dialogs may have been shown during the test, so the last one holding a rate
		// button is kept.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.d_btnRate) != null) {
				found = dialog;
			}
		}
		return found;
	}

	@Test
	public void rateDialogFromTheSeventhLaunchThreeDaysAfterTheFirst() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE);
		// Ten launches but only two days after the first launch: no dialog.
		prefs.edit().putLong("launch_count", 10).putLong("date_firstlaunch",
				System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
		openMain(new Intent());
		assertNull(latestRateDialog());

		// Four days in with a count of five: no dialog on this launch, but one on the next, in
		// line with the seventh launch the test is named for.
		prefs.edit().putLong("launch_count", 5).putLong("date_firstlaunch",
				System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		openMain(new Intent());
		assertNull(latestRateDialog());

		openMain(new Intent());
		Dialog dialog = latestRateDialog();
		// Later, rate and never each close the dialog; rate also opens the app's market page.
		dialog.findViewById(R.id.d_btnLater).performClick();
		assertFalse(dialog.isShowing());

		openMain(new Intent());
		nextStarted();
		dialog = latestRateDialog();
		dialog.findViewById(R.id.d_btnRate).performClick();
		assertFalse(dialog.isShowing());
		assertMarket("net.lanriro.pcpowermanager", nextStarted());

		openMain(new Intent());
		dialog = latestRateDialog();
		dialog.findViewById(R.id.d_btnNo).performClick();
		assertFalse(dialog.isShowing());
		// "Never" is stored as dialog_dontshowagain.
		assertTrue(prefs.getBoolean("dialog_dontshowagain", false));

		openMain(new Intent());
		// No new rate dialog was shown, so the latest one is still the dialog that was answered
		// with "never".
		assertSame(dialog, latestRateDialog());
	}

	@Test
	public void keyPromptStaysUntilAnsweredAndOpensTheKeysPage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The key prompt is the activity's alertDialog, set only when the key package lookup
		// fails.
		AlertDialog prompt = activity.alertDialog;
		assertTrue(prompt.isShowing());
		// A full press of the back key leaves the prompt showing.
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(prompt.isShowing());

		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertFalse(prompt.isShowing());
		// The positive button opens the key package's market page.
		assertMarket("net.lanriro.pcpowermanagerkey", nextStarted());
	}

	@Test
	public void startedFromTheEmptyWidgetItExplainsHowToSetAPc() throws Exception {
		openMain(new Intent().putExtra("widget_empty", true));
		AlertDialog help = null;
		// Searched by message, because the key prompt and the rate dialog may be showing as well.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage().toString()
					.equals(RuntimeEnvironment.getApplication().getString(R.string.widget_help))) {
				help = (AlertDialog) dialog;
			}
		}
		assertTrue(help.isShowing());
		help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertFalse(help.isShowing());
	}

	@Test
	public void settingsOpenTheMarketPagesAndTheBackArrowClosesThem() throws Exception {
		MainActivity main = openMain(new Intent());
		shadowOf(main).clickMenuItem(0);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup()
				.recreate().get();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
				.findFragmentById(R.id.settings_container);
		ListView preferences = (ListView) fragment.getView().findViewById(android.R.id.list);

		// The first two preferences open the market pages of the app and of the key package.
		preferences.performItemClick(null, 0, 0);
		assertMarket("net.lanriro.pcpowermanager", nextStarted());
		preferences.performItemClick(null, 1, 1);
		assertMarket("net.lanriro.pcpowermanagerkey", nextStarted());

		// With activity checking on, a start with no matching activity fails, so the
		// market_missing toast shows instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		preferences.performItemClick(null, 0, 0);
		assertEquals(settings.getString(R.string.market_missing), ShadowToast.getTextOfLatestToast());

		ViewGroup toolbar = (ViewGroup) settings.findViewById(R.id.toolbar);
		// The toolbar's ImageButton is its home arrow, and clicking it finishes the activity.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(settings.isFinishing());
	}
}
