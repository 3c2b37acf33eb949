package net.lanriro.pcpowermanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pcserver.PcServer;

/**
 * Stand-in PCs on loopback, and waits that let the app's threads and main looper run.
 */
class TestSupport {

	/**
	 * The PIN every PC started by startPc expects; passing it to saveWidgetPc stores a PIN the
	 * server accepts, and any other value gets a wrong-PIN reply.
	 */
	static final String PIN = "1234";

	/**
	 * Static, so PCs stay listed across tests until closePcs clears them.
	 */
	static final List<PcServer> servers = new ArrayList<PcServer>();

	static PcServer startPc(String ip, String name, String os, String macList) throws Exception {
		// Every PC shares port 7574 and the MAC "00:11:22:33:44:55", so tests tell PCs apart by
		// ip. The same MAC is the key id that openCommand and saveWidgetPc pass, and the user is
		// "user-" plus the name, as openCommand builds it.
		PcServer pc = new PcServer(ip, 7574, name, "user-" + name, os, PIN, "00:11:22:33:44:55",
				macList).start();
		servers.add(pc);
		return pc;
	}

	static void closePcs() {
		for (PcServer pc : servers) {
			pc.close();
		}
		// Clearing keeps the next closePcs from closing the same servers again and stops the list
		// from growing over a test run.
		servers.clear();
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs whatever background threads have posted to the main looper before
			// testing the condition, so a condition that already holds returns without any sleep;
			// the 10 ms sleep gives those threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which is what ends this otherwise endless loop.
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	static void idleFor(long millis) {
		// Advances Robolectric's main-looper clock by millis and runs the messages due in that
		// span; with 0 it runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Waits until the main screen's scan has ended and its thread has stopped, so that the thread
	 * cannot run on into the next test's scan.
	 */
	static void waitForScanToEnd() throws InterruptedException {
		waitUntil(() -> !MainActivity.pollingEnabled);
		// Every live thread's stack is searched for a ServerDiscovery frame, and each thread found
		// is joined; a thread with several such frames is joined again, which returns at once once
		// it has ended.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals(ServerDiscovery.class.getName())) {
					thread.getKey().join();
				}
			}
		}
	}

	/**
	 * The command screen of a PC, opened as the main screen's row opens it.
	 */
	static CommandActivity openCommand(String ip, String name, String macList) {
		// The row's item travels as its string form under "server", with os "Windows" and
		// advancedAction "false".
		Intent intent = new Intent().putExtra("server", new DeviceListItem(ip, name, "user-" + name,
				"Windows", "false", "00:11:22:33:44:55", macList).toString());
		return Robolectric.buildActivity(CommandActivity.class, intent).setup().get();
	}

	/**
	 * One second of the command screen: its status refresh, and the ping that it starts.
	 */
	static void tick(CommandActivity activity) throws InterruptedException {
		// The order matters: the one-second idle fires the refresh that starts discoveryThread,
		// join waits for its ping to finish, and only then does idleFor(0) run what that thread
		// posted back to the main looper.
		idleFor(1000);
		activity.discoveryThread.join();
		idleFor(0);
	}

	/**
	 * Saves a PC for the widget as the command screen does.
	 */
	static void saveWidgetPc(String name, String ip, String macList, String pin) throws Exception {
		// The same 16 UTF-8 bytes that PcServer uses as its AES key. Both the preference name and
		// the PIN are stored encrypted with it, and commit writes synchronously, so the widget can
		// read the values at once.
		byte[] key = "CHANGE_ME_16BYTE".getBytes("UTF-8");
		RuntimeEnvironment.getApplication().getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE)
				.edit().putString("w_ipAddress", ip).putString("w_name", name).putString("w_keyId", "00:11:22:33:44:55")
				.putString("w_strMAClist", macList).putInt("w_portNo", 7574)
				.putString(ServerDiscovery.encrypt(key, "PIN_widget"), ServerDiscovery.encrypt(key, pin)).commit();
	}

	/**
	 * Starts the main screen and closes the unlock-key prompt with its cancel button, as a user
	 * without the key does; then waits for the first scan to end.
	 */
	static MainActivity openMain(Intent intent) throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Clicking the negative button relies on setup having shown the unlock-key prompt as
		// alertDialog.
		activity.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Waiting for both states, the prompt closed and the refresh button enabled, means the
		// first scan has finished before the caller goes on.
		waitUntil(() -> !activity.alertDialog.isShowing() && activity.refreshButton.isEnabled());
		return activity;
	}
}
