package net.lanriro.pcpowermanager;

import static net.lanriro.pcpowermanager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import pcserver.PcServer;

/**
 * Installing WidgetHostShadow lets an update sent to the WidgetMedium provider reach the widgets
 * created here through createWidget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WidgetTest {

	@After
	public void tearDown() {
		closePcs();
	}

	private static int image(View widget, int id) {
		// Gives the drawable resource id the ImageView's image was created from, so it can be
		// compared with an R.drawable id.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static Intent nextStarted() {
		// Removes and returns the next activity intent the application started, or null when there
		// is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Opens the widget's command screen as a widget button does, with a short countdown.
	 */
	private static WidgetCommandActivity press(String action) {
		ActivityController<WidgetCommandActivity> controller = Robolectric.buildActivity(
				WidgetCommandActivity.class, new Intent().setAction(action).putExtra("action", action));
		// delayMillis is set on the activity before setup runs its lifecycle, so the countdown
		// already uses 1000 ms when the activity creates it.
		controller.get().delayMillis = 1000;
		return controller.setup().get();
	}

	@Test
	public void widgetShowsTheSavedPcOrItsEmptyState() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		int widget = shadowOf(manager).createWidget(WidgetMedium.class, R.layout.widget_layout_medium);
		View view = shadowOf(manager).getViewFor(widget);
		TextView name = (TextView) view.findViewById(R.id.tv_nazwa);
		// With nothing saved, the name shows widget_empty in red, and both buttons show their
		// disabled drawables.
		assertEquals(view.getContext().getString(R.string.widget_empty), name.getText().toString());
		assertEquals(view.getContext().getColor(R.color.red), name.getCurrentTextColor());
		assertEquals(R.drawable.shutdown_d, image(view, R.id.ib_shut));
		assertEquals(R.drawable.wake_on_lan_d, image(view, R.id.ib_wol));
		// Clicking the widget's root opens MainActivity with widget_empty set to true.
		view.performClick();
		Intent intent = nextStarted();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("widget_empty", false));

		saveWidgetPc("LongComputerName", "127.0.0.2", "AA:BB:CC:DD:EE:01", PIN);
		// A second widget is created after saving, but the first widget's view is read, so the new
		// text reaches it only through the provider-wide update that WidgetHostShadow spreads.
		shadowOf(manager).createWidget(WidgetMedium.class, R.layout.widget_layout_medium);
		view = shadowOf(manager).getViewFor(widget);
		name = (TextView) view.findViewById(R.id.tv_nazwa);
		// The expected text cuts the 16-letter "LongComputerName" to its first seven letters plus
		// "...", followed by the ip in parentheses.
		assertEquals("LongCom... (127.0.0.2)", name.getText().toString());
		assertEquals(view.getContext().getColor(R.color.green), name.getCurrentTextColor());
		assertEquals(R.drawable.shutdown, image(view, R.id.ib_shut));
		assertEquals(R.drawable.wake_on_lan, image(view, R.id.ib_wol));
		// The restart button opens WidgetCommandActivity with the action "restartNow" rather than
		// acting at once.
		view.findViewById(R.id.ib_restart).performClick();
		intent = nextStarted();
		assertEquals(WidgetCommandActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("restartNow", intent.getStringExtra("action"));
	}

	@Test
	public void aButtonCountsDownNamingTheActionThenSendsIt() throws Exception {
		PcServer pc = startPc("127.0.0.2", "Alpha", "1", null);
		saveWidgetPc("Alpha", "127.0.0.2", "00:00:00:00:00:00", PIN);
		WidgetCommandActivity activity = press("hibernateNow");
		AlertDialog countdown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(countdown).getMessage().toString().startsWith("Hibernate will run in"));
		waitUntil(() -> activity.isFinishing());
		// PcServer only records a command from a message that has the right PIN, has "cancel" in
		// field 9 and a non-empty field 6, so this list proves the app sent hibernateNow in that
		// form.
		assertEquals(Collections.singletonList("hibernateNow"), pc.commands);
		assertEquals(activity.getString(R.string.polecenie_wykonano), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelStopsTheCommandAndAWrongSavedPinIsRefused() throws Exception {
		PcServer pc = startPc("127.0.0.2", "Alpha", "1", null);
		saveWidgetPc("Alpha", "127.0.0.2", "00:00:00:00:00:00", "0000");
		WidgetCommandActivity activity = press("shutdownNow");
		// Cancelling on the countdown dialog must finish the activity without sending anything;
		// idleFor(0) runs the click's effects.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertTrue(activity.isFinishing());
		// Sleeping past the 1000 ms countdown gives a command that still ran time to report, so no
		// toast at all shows that nothing was sent.
		Thread.sleep(1500);
		idleFor(0);
		assertEquals(0, ShadowToast.shownToastCount());

		// The saved PIN "0000" differs from the server's 1234, so the server replies bledny_pin,
		// the app shows that text, and no command is recorded.
		WidgetCommandActivity refused = press("shutdownNow");
		waitUntil(() -> refused.isFinishing());
		assertEquals(refused.getString(R.string.bledny_pin), ShadowToast.getTextOfLatestToast());
		assertTrue(pc.commands.isEmpty());
	}

	@Test
	public void wakeOnLanSendsMagicPacketsForTheSavedMacsOrSaysToUpdate() throws Exception {
		PcServer pc = startPc("127.0.0.2", "Alpha", "1", null);
		saveWidgetPc("Alpha", "127.0.0.2", "AA:BB:CC:DD:EE:01,AA:BB:CC:DD:EE:02", PIN);
		WidgetCommandActivity activity = press("wolNow");
		// Both saved MACs are each sent twice, in order, so four packets arrive in all.
		waitUntil(() -> activity.isFinishing() && pc.magicPackets.size() == 4);
		assertEquals(Arrays.asList("AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:02",
				"AA:BB:CC:DD:EE:02"), pc.magicPackets);

		// With a saved MAC list of zeros only, the press finishes at once with the new_version
		// toast, and after 1.5 s still no packet has arrived beyond the four.
		saveWidgetPc("Alpha", "127.0.0.2", "00:00:00:00:00:00", PIN);
		WidgetCommandActivity old = press("wolNow");
		assertTrue(old.isFinishing());
		assertEquals(old.getString(R.string.new_version), ShadowToast.getTextOfLatestToast());
		Thread.sleep(1500);
		assertEquals(4, pc.magicPackets.size());
	}

	@Test
	public void addingAndRemovingTheWidgetKeepMediumIsOn() {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		shadowOf(manager).createWidget(WidgetMedium.class, R.layout.widget_layout_medium);
		android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE);
		// The defaults are the opposite of each expected value, so a preference that was never
		// written fails both checks.
		assertTrue(prefs.getBoolean("mediumIsOn", false));
		new WidgetMedium().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertFalse(prefs.getBoolean("mediumIsOn", true));
	}
}
