/*
 * The command screen for one PC, with its whole state kept in static fields so that listeners,
 * timers and ServerDiscoveryTask's threads all reach the same values. onCreate splits the "server"
 * row, binds views and listeners, then posts StatusRefreshRunnable, which keeps pinging until
 * onDestroy clears discoveryRunning. A send passes through sendCommand twice: first with the
 * button's view, to show the countdown dialog, then from DelayedSendThread with null, to either
 * wake the PC or build a request through prepareCommand. runCommand waits for the ping in flight,
 * turns pingMode off and runs the task once; clearStatus and refreshStatus turn pinging back on
 * once awaitingResponse is false.
 */
package net.lanriro.pcpowermanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The command screen of one PC: its live status, and the actions sent to it, now or armed on the
 * PC as an advanced action. ServerDiscoveryTask pings the PC and sends the commands.
 */
public class CommandActivity extends Activity {

	/**
	 * Indexed by actionIndex for positions 0 to 4; sendCommand handles position 5 as wake-on-LAN
	 * and only reads this array in its other branch.
	 */
	static final String[] COMMANDS = {"shutdown", "restart", "suspend", "hibernate", "logoff"};

	/**
	 * The newest activity and its application context, for callers that are static;
	 * refreshInfoView formats with appContext.
	 */
	static Context context;
	static Context appContext;
	static int sdkVersion;

	/**
	 * The PC, and the server's port.
	 */
	static String ipAddress = "";
	/**
	 * Nothing in this class changes it; setWidget stores it as w_portNo.
	 */
	static int port = 7574;

	/**
	 * The request that ServerDiscoveryTask sends: a ping while pingMode is true, else a command
	 * whose reply it hands on while awaitingResponse is true.
	 */
	static String conditionOperator = "";
	/**
	 * prepareCommand fills these from the four fields of a command string; secondaryCondition
	 * holds the typed PIN.
	 */
	static String primaryCondition = "";
	static String secondaryCondition = "";
	static String requestAction = "";
	static String requestParameter = "";
	/**
	 * Volatile because runCommand's thread clears it while the UI thread sets it back in
	 * clearStatus and refreshStatus.
	 */
	static volatile boolean pingMode = true;
	static volatile boolean awaitingResponse;
	/**
	 * True from onCreate until onDestroy, which also removes the handler's queued callbacks.
	 */
	static volatile boolean discoveryRunning;
	/**
	 * Reset to zero for each opened PC so that misses counted against an earlier PC do not carry
	 * over.
	 */
	static volatile int failedPingCount;

	static String lastResponse = "";
	/**
	 * Cleared by runCommand before each send; resetForm keeps the command text only when it equals
	 * the success reply.
	 */
	static String resultCode = "";
	static String pendingResult = "";
	/**
	 * resetCommand marks its request by setting this to "cancel".
	 */
	static String pendingCommand = "";
	static String pendingDetail = "";

	/**
	 * Shown until a stats reply arrives; onCreate resets all three to "?" so the figures of a PC
	 * opened earlier never show.
	 */
	static String cpuLoad = "?";
	static String uploadSpeed = "?";
	static String downloadSpeed = "?";

	static String remoteName;
	static String remoteUser;
	static String remoteSystem;
	/**
	 * Copies of the remote values, taken by refreshStatus at each tick before its ping.
	 */
	static String nameText;
	static String userText;
	static String systemText;
	static boolean autoRefresh = true;
	static boolean refreshing;

	/**
	 * Set by the date dialogs; formCommand writes these numbers after at= and from=, and the text
	 * fields only decide whether each part is included.
	 */
	static long delayTime;
	static long scheduleTime;

	/**
	 * Spinner positions kept by the selection listeners; actionIndex 5 is wake-on-LAN, and
	 * modeIndex 0 sends at once while any other mode arms an advanced action.
	 */
	static int actionIndex;
	static int modeIndex;
	static int unitIndex;
	static int valueUnitIndex;
	static int timeUnitIndex;
	static int timerValueUnitIndex;
	static int extraConditionSelection;

	/**
	 * Views of the current screen, kept static for the listeners; each onCreate rebinds them, so
	 * they always point at the newest CommandActivity.
	 */
	static View statusIndicator;
	static View sizeReferenceView;
	static TextView nameView;
	static TextView userView;
	static TextView systemView;
	static TextView infoTextView;
	static Button sendButton;
	static TextView commandInput;

	static View actionExtraRow;
	static View modeExtraRow;
	static View optionsLayout;
	static View optionsExtraLayout;
	static View valueLayout;
	static View secondaryLayout;
	static View conditionLayout;
	static View operatorRow;
	static View extraConditionView;
	static View unitRow;
	static View timerUnitRow;
	static View speedLabel;
	static View timerSpeedLabel;
	static Spinner unitSpinner;
	static Spinner conditionOperatorSpinner;

	static TextView scheduleDateField;
	static TextView delayDateField;
	static TextView minutesEdit;
	static TextView timerEdit;
	static TextView valueText;
	static TextView primaryInput;
	static TextView secondaryInput;
	static TextView valueInput;
	static TextView timerMinutes;
	static TextView timerSeconds;
	static TextView timerSpeed;

	/**
	 * The main screen's row: address, name, user, system, armed, MAC, MAC list.
	 */
	String[] server;

	EditText pinInput;
	Button addConditionButton;
	ScrollView scrollView;
	/**
	 * Runs StatusRefreshRunnable on the UI thread; onDestroy drops everything it still has queued.
	 */
	Handler handler;

	/**
	 * The ping that the last status refresh started.
	 */
	static Thread discoveryThread;

	/**
	 * True from a command's send until ResetThread shows its result.
	 */
	boolean busy;
	/**
	 * Cleared before each countdown starts, so a cancel from an earlier countdown does not carry
	 * over to this one.
	 */
	boolean delayCancelled;
	/**
	 * Length of the countdown dialog in milliseconds, passed to DelayDialogTimer together with
	 * one-second ticks.
	 */
	long sendDelayMs = 4000;

	/**
	 * Splits on commas with no trimming, so "A, B" gives "A" and " B"; sendCommand reads only the
	 * first entry for its check.
	 */
	static List<String> splitMacList(String macList) {
		return Arrays.asList(macList.split(","));
	}

	/**
	 * Sends the prepared request as a command as soon as the ping in flight has its reply;
	 * ServerDiscoveryTask hands on the command's reply.
	 */
	static void runCommand() {
		// Cleared first, so a result left over from an earlier send is not mistaken for this
		// one's.
		resultCode = "";
		// Set before the thread starts, so refreshStatus does not turn pingMode back on while this
		// command waits.
		awaitingResponse = true;
		// Captured now because a later refresh may replace discoveryThread; this thread waits only
		// for the ping running at this moment.
		final Thread ping = discoveryThread;
		new Thread() {
			@Override
			public void run() {
				try {
					if (ping != null) {
						// Joining keeps the ping and the command from using the shared request
						// fields at the same time; pingMode changes only after that ping is done.
						ping.join();
					}
				} catch (InterruptedException ignored) {
				}
				pingMode = false;
				ServerDiscoveryTask.getInstance().run();
			}
		}.start();
	}

	/**
	 * The PC holds an armed action: the send button resets it.
	 */
	static void showServerInfo(String name, String mac) {
		remoteName = name;
		sendButton.setText(R.string.btn_reset);
	}

	static void refreshInfoView() {
		// The info string takes load, upload and download in that order; appContext is used
		// because this method is static.
		infoTextView.setText(appContext.getString(R.string.info, cpuLoad, uploadSpeed, downloadSpeed));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.command);
		context = this;
		appContext = getApplicationContext();
		sdkVersion = Build.VERSION.SDK_INT;

		// The limit -1 keeps empty trailing fields, so "ip|name|user|os|armed|mac|" still gives
		// seven entries; server[5] and server[6] are read later.
		server = getIntent().getStringExtra("server").split("\\|", -1);
		ipAddress = server[0];
		remoteName = server[1];
		remoteUser = server[2];
		remoteSystem = server[3];
		conditionOperator = "";
		cpuLoad = uploadSpeed = downloadSpeed = "?";
		failedPingCount = 0;
		// Static on ServerDiscoveryTask, so it is reset for every opened PC rather than left from
		// the previous one.
		ServerDiscoveryTask.advancedAction = "false";
		// The static flags outlive the previous screen, so a command wait left over from another
		// PC is cleared here.
		clearStatus();

		scrollView = (ScrollView) findViewById(R.id.sv_command);
		statusIndicator = findViewById(R.id.v_status);
		nameView = (TextView) findViewById(R.id.tv_name);
		sizeReferenceView = nameView;
		userView = (TextView) findViewById(R.id.tv_user);
		systemView = (TextView) findViewById(R.id.tv_system);
		infoTextView = (TextView) findViewById(R.id.tv_info);
		pinInput = (EditText) findViewById(R.id.et_pin);
		sendButton = (Button) findViewById(R.id.btn_send);
		commandInput = (TextView) findViewById(R.id.tv_command);
		addConditionButton = (Button) findViewById(R.id.btn_add_condition);

		// Rows that two names show and hide.
		actionExtraRow = secondaryLayout = findViewById(R.id.tv_action_extra);
		modeExtraRow = optionsExtraLayout = findViewById(R.id.lay_repeat);
		operatorRow = extraConditionView = findViewById(R.id.tv_or);
		optionsLayout = findViewById(R.id.lay_options);
		valueLayout = findViewById(R.id.lay_value);
		conditionLayout = findViewById(R.id.lay_conditions);
		unitRow = findViewById(R.id.lay_unit);
		timerUnitRow = findViewById(R.id.lay_timer_unit);
		speedLabel = findViewById(R.id.sp_value_unit);
		timerSpeedLabel = findViewById(R.id.sp_timer_value_unit);
		unitSpinner = (Spinner) findViewById(R.id.sp_compare);
		conditionOperatorSpinner = (Spinner) findViewById(R.id.sp_operator);
		scheduleDateField = (TextView) findViewById(R.id.et_date);
		delayDateField = (TextView) findViewById(R.id.et_delay_date);
		minutesEdit = (TextView) findViewById(R.id.et_minutes);
		timerEdit = (TextView) findViewById(R.id.et_timer);
		valueText = (TextView) findViewById(R.id.et_value);
		primaryInput = (TextView) findViewById(R.id.et_primary);
		secondaryInput = (TextView) findViewById(R.id.et_secondary);
		valueInput = (TextView) findViewById(R.id.et_value_input);
		timerMinutes = (TextView) findViewById(R.id.et_timer_minutes);
		timerSeconds = (TextView) findViewById(R.id.et_timer_seconds);
		timerSpeed = (TextView) findViewById(R.id.et_timer_speed);

		((Spinner) findViewById(R.id.sp_action)).setOnItemSelectedListener(new ActionSelectedListener(this));
		((Spinner) findViewById(R.id.sp_mode)).setOnItemSelectedListener(new ModeSelectedListener(this));
		((Spinner) findViewById(R.id.sp_unit)).setOnItemSelectedListener(new UnitSelectedListener(this));
		((Spinner) speedLabel).setOnItemSelectedListener(new ValueUnitListener(this));
		((Spinner) findViewById(R.id.sp_time_unit)).setOnItemSelectedListener(new TimeUnitSelectedListener(this));
		((Spinner) timerSpeedLabel).setOnItemSelectedListener(new ValueUnitSelectedListener(this));
		conditionOperatorSpinner.setOnItemSelectedListener(new ConditionOperatorListener(this));
		((CheckBox) findViewById(R.id.cb_minutes)).setOnCheckedChangeListener(new MinutesCheckedListener(this));
		((CheckBox) findViewById(R.id.cb_timer)).setOnCheckedChangeListener(new TimerCheckedListener(this));
		findViewById(R.id.btn_options).setOnClickListener(new OptionsToggleListener(this));
		findViewById(R.id.btn_conditions).setOnClickListener(new AddConditionToggleListener(this));
		addConditionButton.setOnClickListener(new ConditionToggleListener(this));
		scheduleDateField.setOnClickListener(new OptionsClickListener(this));
		delayDateField.setOnClickListener(new OptionsButtonListener(this));
		sendButton.setOnClickListener(new ResetOrSendListener(this));

		// Posted so that it runs once the view is attached and laid out, when it has a size.
		sizeReferenceView.post(new ImageSizeRunnable(this));
		handler = new Handler();
		// Set before the first refresh is posted, so that refresh already sees it as true.
		discoveryRunning = true;
		handler.post(new StatusRefreshRunnable(this));
	}

	@Override
	protected void onDestroy() {
		// The flag stops a refresh that is already running, and the removal stops one still
		// waiting in the queue.
		discoveryRunning = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.set_widget);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		setWidget();
		return true;
	}

	/**
	 * Saves this PC for the widget, the PIN as the widget reads it, and updates the widget.
	 */
	void setWidget() {
		// setWidget and the widget's reader must use the same bytes, or the stored PIN cannot be
		// decrypted.
		byte[] key = "CHANGE_ME_16BYTE".getBytes(StandardCharsets.UTF_8);
		// The same preferences file that MainActivity uses, so both screens share one store.
		getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE).edit()
				.putString("w_ipAddress", ipAddress)
				.putString("w_name", server[1])
				.putString("w_keyId", server[5])
				.putString("w_strMAClist", server[6])
				.putInt("w_portNo", port)
				.putString(ServerDiscovery.encrypt(key, "PIN_widget"),
						ServerDiscovery.encrypt(key, pinInput.getText().toString()))
				.commit();
		sendBroadcast(new Intent(this, WidgetMediumIntentReceiver.class)
				.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, R.xml.widget_provider_medium));
	}

	/**
	 * Each tick, before its ping: back to pinging once a command's reply came, and the status to
	 * show.
	 */
	void refreshStatus() {
		// While a command waits for its reply, pingMode stays false so the pending command is not
		// turned back into a ping.
		if (!awaitingResponse) {
			pingMode = true;
		}
		nameText = remoteName;
		userText = remoteUser;
		systemText = remoteSystem;
		refreshInfoView();
	}

	/**
	 * Ends a command's wait for its reply.
	 */
	void clearStatus() {
		awaitingResponse = false;
		pingMode = true;
	}

	/**
	 * After each change of the form: the send button names the action unless it resets.
	 */
	void updateForm() {
		// Compared with the reset label, so the reset button of an armed action keeps its label.
		if (!sendButton.getText().toString().equals(getString(R.string.btn_reset))) {
			cancelCommand();
		}
	}

	/**
	 * The PC holds no armed action any more: the send button names the action again.
	 */
	void cancelCommand() {
		// The label comes from R.array.sp_action at actionIndex, so that array needs one entry per
		// position of the action spinner, including wake-on-LAN.
		sendButton.setText(getResources().getStringArray(R.array.sp_action)[actionIndex]);
	}

	/**
	 * After a result: a command that did not run is not sent again.
	 */
	void resetForm() {
		// Only the exact success reply keeps the text; any other value, including the empty string
		// runCommand sets, clears it.
		if (!resultCode.equals("polecenie wykonano")) {
			commandInput.setText("");
		}
	}

	/**
	 * The request from a command "operator|command|when|conditions" and the PIN.
	 */
	void prepareCommand(String command) {
		// The limit -1 keeps empty fields: "||cancel|" gives "", "", "cancel", "". A string with
		// fewer than three bars throws ArrayIndexOutOfBoundsException.
		String[] fields = command.split("\\|", -1);
		conditionOperator = fields[0];
		primaryCondition = fields[1];
		requestAction = fields[2];
		requestParameter = fields[3];
		// The PIN is read at send time, so a change made during the countdown still counts.
		secondaryCondition = pinInput.getText().toString();
	}

	void prepareCommand() {
		prepareCommand(commandInput.getText().toString());
	}

	/**
	 * The advanced command that the form describes: its mode and options, then its conditions.
	 */
	String formCommand() {
		// Each part is added only when its field is shown and not empty; for example, mode 1 with
		// a date set and a timer of 15 gives "mode=1;at=" + scheduleTime + ";timer=15".
		String when = "mode=" + modeIndex + part("at=", scheduleDateField, scheduleTime)
				+ part("timer=", timerEdit, timerEdit.getText()) + part("from=", delayDateField, delayTime)
				+ part("every=", minutesEdit, minutesEdit.getText()) + part("note=", valueText, valueText.getText());
		String conditions = "";
		// isShown needs the layout and all of its parents to be visible, so hidden conditions add
		// nothing even when their fields hold text.
		if (conditionLayout.isShown()) {
			conditions = "unit=" + unitIndex + part("min=", primaryInput, primaryInput.getText())
					+ part("s=", secondaryInput, secondaryInput.getText())
					+ part("v" + valueUnitIndex + unitSpinner.getSelectedItem(), valueInput, valueInput.getText());
			// A second condition follows only when an operator is set, for example
			// ";AND;unit=2;v2>50", where "v" + 2 + ">" makes the key.
			if (!conditionOperator.equals("")) {
				Object compare = ((Spinner) findViewById(R.id.sp_timer_compare)).getSelectedItem();
				conditions += ";" + conditionOperator + ";unit=" + timeUnitIndex
						+ part("min=", timerMinutes, timerMinutes.getText())
						+ part("s=", timerSeconds, timerSeconds.getText())
						+ part("v" + timerValueUnitIndex + compare, timerSpeed, timerSpeed.getText());
			}
		}
		// Four fields joined by "|", which prepareCommand splits again; with no operator the first
		// field is empty, as in "|shutdown|mode=2|".
		return conditionOperator + "|" + COMMANDS[actionIndex] + "|" + when + "|" + conditions;
	}

	private static String part(String key, TextView field, Object value) {
		// The value comes from the caller, not from the field, so a date field only decides
		// inclusion while its time is written in milliseconds; a hidden or empty field gives "".
		return field.isShown() && field.length() > 0 ? ";" + key + value : "";
	}

	/**
	 * The send button starts the countdown; DelayedSendThread calls again without a view to send.
	 */
	void sendCommand(View view) {
		if (view != null) {
			// Only the first MAC is checked; when it is "00:00:00:00:00:00", the new_version
			// dialog shows and nothing is sent.
			if (actionIndex == 5 && splitMacList(server[6]).get(0).equals("00:00:00:00:00:00")) {
				AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.new_version).create();
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
						new DialogDismissListener(this, dialog));
				dialog.show();
				return;
			}
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.delay_dialog_title)
					.setMessage(sendButton.getText())
					.setCancelable(false)
					.create();
			// DelayDialogTimer gets the dialog and the button so it can update them once a second
			// for sendDelayMs.
			CountDownTimer timer = new DelayDialogTimer(this, sendDelayMs, 1000, dialog, sendButton);
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
					new DelayDialogCancelListener(this, timer, dialog));
			dialog.show();
			delayCancelled = false;
			timer.start();
			// Started right away, beside the countdown; it calls this method again with a null
			// view.
			new DelayedSendThread(this, null).start();
		} else if (actionIndex == 5) {
			List<String> addresses = new ArrayList<String>();
			addresses.add(ipAddress);
			// One array holds both lists: the MAC list first, then a list holding only ipAddress.
			new WakeOnLanTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new List[] {splitMacList(server[6]), addresses});
		} else {
			busy = true;
			// Mode 0 runs the action at once as "|" + command + "Now|cancel|", for example
			// "|restartNow|cancel|", and the command field is emptied.
			if (modeIndex == 0) {
				commandInput.setText("");
				prepareCommand("|" + COMMANDS[actionIndex] + "Now|cancel|");
			} else {
				// Other modes keep the armed command in commandInput, which prepareCommand then
				// reads back.
				commandInput.setText(formCommand());
				prepareCommand();
			}
			runCommand();
			// ResetThread runs beside the command and shows its result; busy stays true until
			// then.
			new ResetThread(this).start();
		}
	}

	/**
	 * Cancels the PC's armed action; ResultToastRunnable finishes it once the PC confirms.
	 */
	void resetCommand() {
		// The same steps as a send, with an empty command field and "cancel" as the action.
		busy = true;
		pendingCommand = "cancel";
		prepareCommand("||cancel|");
		runCommand();
		new ResetThread(this).start();
	}
}
