/*
 * Robolectric tests that run CommandActivity against PcServer instances on loopback addresses,
 * started through TestSupport and closed after each test. They cover the status indicator and
 * stats, the countdown before a send, a wrong PIN and a PC that is gone, cancelling the countdown,
 * arming an advanced action from options and conditions, resetting it, wake-on-LAN, and saving the
 * PC for the widget. Commands run on background threads, so sends click the button and wait for a
 * toast, while helpers such as tick and idleFor move the activity on between checks.
 */
package net.lanriro.pcpowermanager;

import static net.lanriro.pcpowermanager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import pcserver.PcServer;

@RunWith(RobolectricTestRunner.class)
public class CommandActivityTest {

	@After
	public void tearDown() {
		// Closes the PCs this test started, so the next test starts with none listening.
		closePcs();
	}

	private static int indicator() {
		// Reads the drawable resource the background was created from, so tests compare resource
		// ids rather than colours.
		return shadowOf(CommandActivity.statusIndicator.getBackground()).getCreatedFromResId();
	}

	private static void select(CommandActivity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		// Gives the spinner's selection listener time to run before the test goes on.
		idleFor(100);
	}

	/**
	 * Presses send with the PIN and waits for the result's toast.
	 */
	private static String send(CommandActivity activity, String pin) throws InterruptedException {
		// Taken before sending, so the wait below ends on this send's toast and not on an earlier
		// one.
		int toasts = ShadowToast.shownToastCount();
		activity.pinInput.setText(pin);
		// A short countdown, so the send follows quickly.
		activity.sendDelayMs = 100;
		CommandActivity.sendButton.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void statusIsGreenWithTheRepliesLoadAndRedAfterFiveMissedPings() throws Exception {
		PcServer pc = startPc("127.0.0.2", "Alpha", "1", null);
		CommandActivity activity = openCommand("127.0.0.2", "Alpha", "00:00:00:00:00:00");
		tick(activity);
		assertEquals(R.drawable.rb_green_white, indicator());
		// The stats are read after the first tick and checked after the second, because
		// refreshStatus shows the info before its ping, that is, the previous reply's figures.
		String[] stats = pc.lastStats.split("\\|");
		tick(activity);
		assertEquals(activity.getString(R.string.info, stats[0], stats[1], stats[2]),
				CommandActivity.infoTextView.getText().toString());
		assertEquals("Alpha", CommandActivity.nameView.getText().toString());

		pc.close();
		// Each of the five missed pings still shows green before it; the indicator turns red only
		// after the fifth.
		for (int i = 0; i < 5; i++) {
			assertEquals(R.drawable.rb_green_white, indicator());
			tick(activity);
		}
		assertEquals(R.drawable.rb_red_white, indicator());
		// One more tick puts "?" on the name, user and system lines.
		tick(activity);
		for (TextView line : new TextView[] {CommandActivity.nameView, CommandActivity.userView,
				CommandActivity.systemView}) {
			assertEquals("?", line.getText().toString());
		}
	}

	@Test
	public void sendCountsDownThenSendsTheActionOnce() throws Exception {
		PcServer pc = startPc("127.0.0.2", "Alpha", "1", null);
		CommandActivity activity = openCommand("127.0.0.2", "Alpha", "00:00:00:00:00:00");
		select(activity, R.id.sp_action, 1);
		activity.pinInput.setText(PIN);
		// Two seconds, so the dialog shows a first message and then a changed one a second later.
		activity.sendDelayMs = 2000;
		CommandActivity.sendButton.performClick();
		idleFor(0);
		AlertDialog countdown = ShadowAlertDialog.getLatestAlertDialog();
		String first = shadowOf(countdown).getMessage().toString();
		// [12] allows for a first tick that already ran before the message is read.
		assertTrue(first, first.matches("Restart will run in [12]s\\."));
		idleFor(1000);
		// After one second the number drops by one: 2s becomes 1s, or 1s becomes 0s.
		assertEquals(first.contains("2s") ? first.replace("2s", "1s") : first.replace("1s", "0s"),
				shadowOf(countdown).getMessage().toString());

		waitUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(activity.getString(R.string.polecenie_wykonano), ShadowToast.getTextOfLatestToast());
		// Action position 1 is "restart", sent once with the "Now" suffix that mode 0 adds.
		assertEquals(Collections.singletonList("restartNow"), pc.commands);
	}

	@Test
	public void aWrongPinOrNoAnswerGivesItsToast() throws Exception {
		PcServer pc = startPc("127.0.0.2", "Alpha", "1", null);
		CommandActivity activity = openCommand("127.0.0.2", "Alpha", "00:00:00:00:00:00");
		// A wrong PIN gives the bledny_pin toast and runs nothing; once the PC is closed, the send
		// gives polecenia_nie_wykonano.
		assertEquals(activity.getString(R.string.bledny_pin), send(activity, "0000"));
		assertTrue(pc.commands.isEmpty());
		pc.close();
		assertEquals(activity.getString(R.string.polecenia_nie_wykonano), send(activity, PIN));
	}

	@Test
	public void cancellingTheCountdownSendsNothing() throws Exception {
		PcServer pc = startPc("127.0.0.2", "Alpha", "1", null);
		CommandActivity activity = openCommand("127.0.0.2", "Alpha", "00:00:00:00:00:00");
		activity.pinInput.setText(PIN);
		activity.sendDelayMs = 500;
		CommandActivity.sendButton.performClick();
		idleFor(0);
		AlertDialog countdown = ShadowAlertDialog.getLatestAlertDialog();
		countdown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertFalse(countdown.isShowing());
		// Waits past the 500 ms countdown and lets the main loop run, so a send that was not
		// cancelled would have reached the PC before the checks.
		Thread.sleep(1000);
		idleFor(0);
		Thread.sleep(300);
		assertTrue(pc.commands.isEmpty());
		assertNull(pc.armed);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void optionsAndConditionsArmOneAdvancedAction() throws Exception {
		PcServer pc = startPc("127.0.0.2", "Alpha", "1", null);
		CommandActivity activity = openCommand("127.0.0.2", "Alpha", "00:00:00:00:00:00");
		activity.findViewById(R.id.btn_options).performClick();

		CommandActivity.scheduleDateField.performClick();
		Dialog dateDialog = ShadowDialog.getLatestDialog();
		DatePicker datePicker = (DatePicker) dateDialog.findViewById(R.id.date_picker);
		// A past date gives the wrong_date toast and leaves the dialog open.
		datePicker.updateDate(2020, 0, 1);
		dateDialog.findViewById(R.id.d_btn_ok).performClick();
		assertEquals(activity.getString(R.string.wrong_date), ShadowToast.getTextOfLatestToast());
		assertTrue(dateDialog.isShowing());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Tomorrow at 15:00 is accepted, and the field shows the time at its end.
		datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
				tomorrow.get(Calendar.DAY_OF_MONTH));
		TimePicker timePicker = (TimePicker) dateDialog.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		timePicker.setHour(15);
		timePicker.setMinute(0);
		dateDialog.findViewById(R.id.d_btn_ok).performClick();
		assertFalse(dateDialog.isShowing());
		assertTrue(CommandActivity.scheduleDateField.getText().toString().endsWith(" 15:00"));

		((CheckBox) activity.findViewById(R.id.cb_timer)).setChecked(true);
		CommandActivity.timerEdit.setText("15");
		// Adding a condition sets the operator to "OR"; choosing position 1 of sp_operator below
		// makes it "AND".
		activity.addConditionButton.performClick();
		idleFor(100);
		assertEquals("OR", CommandActivity.conditionOperator);
		CommandActivity.primaryInput.setText("10");
		select(activity, R.id.sp_operator, 1);
		select(activity, R.id.sp_time_unit, 2);
		select(activity, R.id.sp_timer_value_unit, 2);
		select(activity, R.id.sp_timer_compare, 1);
		CommandActivity.timerSpeed.setText("50");
		// Mode 1 arms the action on the PC instead of running it.
		select(activity, R.id.sp_mode, 1);

		assertEquals(activity.getString(R.string.polecenie_wykonano), send(activity, PIN));
		// Built by formCommand: operator AND and action 0, shutdown; mode 1 with the date's time
		// and timer 15; then unit 0 with min 10, followed by the second condition, unit 2 and
		// v2>50.
		assertEquals("AND|shutdown|mode=1;at=" + CommandActivity.scheduleTime + ";timer=15|"
				+ "unit=0;min=10;AND;unit=2;v2>50", pc.armed);
		// Arming runs no command yet.
		assertTrue(pc.commands.isEmpty());
	}

	@Test
	public void resetCancelsTheArmedActionOnThePc() throws Exception {
		PcServer pc = startPc("127.0.0.2", "Alpha", "1", null);
		CommandActivity activity = openCommand("127.0.0.2", "Alpha", "00:00:00:00:00:00");
		// Mode 2 with no options or conditions gives an empty operator, no extra parts after the
		// mode, and an empty conditions field.
		select(activity, R.id.sp_mode, 2);
		send(activity, PIN);
		assertEquals("|shutdown|mode=2|", pc.armed);
		assertEquals("|shutdown|mode=2|", CommandActivity.commandInput.getText().toString());
		// After one tick the PC reports its armed action, and the button becomes the reset button.
		tick(activity);
		assertEquals(activity.getString(R.string.btn_reset), CommandActivity.sendButton.getText().toString());

		int toasts = ShadowToast.shownToastCount();
		// The reset clears the PC's armed action, puts back the Shutdown label and empties the
		// command field.
		CommandActivity.sendButton.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertNull(pc.armed);
		assertEquals("Shutdown", CommandActivity.sendButton.getText().toString());
		assertEquals("", CommandActivity.commandInput.getText().toString());
	}

	@Test
	public void wakeOnLanSendsMagicPacketsForEveryMacOrSaysToUpdate() throws Exception {
		PcServer pc = startPc("127.0.0.2", "Alpha", "1", null);
		CommandActivity activity = openCommand("127.0.0.2", "Alpha", "AA:BB:CC:DD:EE:01,AA:BB:CC:DD:EE:02");
		select(activity, R.id.sp_action, 5);
		activity.sendDelayMs = 100;
		CommandActivity.sendButton.performClick();
		// Two MACs give four packets, each MAC twice, in the order of the list.
		waitUntil(() -> pc.magicPackets.size() == 4);
		assertEquals(Arrays.asList("AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:02",
				"AA:BB:CC:DD:EE:02"), pc.magicPackets);
		// The activity finishes after waking the PC.
		waitUntil(activity::isFinishing);

		// A row whose first MAC is all zeros gets the new_version dialog, which OK dismisses.
		activity = openCommand("127.0.0.2", "Alpha", "00:00:00:00:00:00");
		select(activity, R.id.sp_action, 5);
		CommandActivity.sendButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.new_version), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	@Config(shadows = WidgetHostShadow.class)
	public void setOnWidgetSavesThePcAndShowsItOnTheWidget() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// A medium widget exists before the menu item is clicked, so the update broadcast has a
		// widget to draw.
		int widget = shadowOf(manager).createWidget(WidgetMedium.class, R.layout.widget_layout_medium);
		CommandActivity activity = openCommand("127.0.0.2", "Alpha", "AA:BB:CC:DD:EE:01");
		activity.pinInput.setText(PIN);
		shadowOf(activity).clickMenuItem(0);
		idleFor(0);

		SharedPreferences prefs = activity.getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE);
		// The same key bytes as setWidget, used here to decrypt the stored PIN.
		byte[] key = "CHANGE_ME_16BYTE".getBytes("UTF-8");
		assertEquals("127.0.0.2", prefs.getString("w_ipAddress", null));
		assertEquals("Alpha", prefs.getString("w_name", null));
		// w_keyId is server[5], the field openCommand fills with this value.
		assertEquals("00:11:22:33:44:55", prefs.getString("w_keyId", null));
		assertEquals("AA:BB:CC:DD:EE:01", prefs.getString("w_strMAClist", null));
		assertEquals(7574, prefs.getInt("w_portNo", 0));
		assertEquals(PIN, ServerDiscovery.decrypt(key, prefs.getString(ServerDiscovery.encrypt(key, "PIN_widget"), null)));
		View view = shadowOf(manager).getViewFor(widget);
		// The widget shows the name, followed by the address in brackets.
		assertEquals("Alpha (127.0.0.2)", ((TextView) view.findViewById(R.id.tv_nazwa)).getText().toString());
	}
}
