/*
 * The launcher screen: it scans for PCs, lists them and opens one in CommandActivity.
 * refreshServers clears the static lists, sets pollingEnabled and starts ServerDiscovery on its
 * own thread together with SplashThread. The scan fills ipAddresses and foundItems through
 * addIpAddress and updateServerEntry, and populateServerList later copies foundItems into the
 * adapter's list. Because the scan thread shares these statics, they are Vectors and
 * updateServerEntry is synchronized. onCreate also shows the rate reminder, the widget help when
 * the intent asks for it, and a prompt that cannot be cancelled when a separate key package is not
 * installed.
 */
package net.lanriro.pcpowermanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.Vector;

/**
 * The launcher screen: lists the PCs that answer a scan and opens one of them.
 */
public class MainActivity extends Activity {

	/**
	 * Set in onCreate; saveLong and saveBoolean need a MainActivity to have been created before
	 * they are called.
	 */
	static SharedPreferences prefs;

	/**
	 * ServerDiscovery scans while this is true.
	 */
	static volatile boolean pollingEnabled;

	/**
	 * Filled by the scan's thread; the list shows them once the scan ends.
	 */
	static final Vector<String> ipAddresses = new Vector<String>();
	static final Vector<DeviceListItem> foundItems = new Vector<DeviceListItem>();

	Vector<DeviceListItem> serverItems = new Vector<DeviceListItem>();
	DeviceListAdapter adapter;

	Button refreshButton;
	ProgressBar progressButton;

	AlertDialog alertDialog;

	/**
	 * commit writes synchronously, so the value is stored when the call returns.
	 */
	static void saveLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	static void saveBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	static void addIpAddress(String ipAddress) {
		// Keeps each address once, in the order it was first seen.
		if (!ipAddresses.contains(ipAddress)) {
			ipAddresses.add(ipAddress);
		}
	}

	/**
	 * Keeps the latest reply of each address; synchronized, as a scan that ends may still add its
	 * last reply while the next one starts.
	 */
	static synchronized void updateServerEntry(String ipAddress, String name, String user,
			String os, String advancedAction, String mac, String macList) {
		DeviceListItem item = new DeviceListItem(ipAddress, name, user, os, advancedAction, mac, macList);
		// Linear search by address: a repeated reply replaces the item in place and keeps its
		// position in the list.
		for (int i = 0; i < foundItems.size(); i++) {
			if (foundItems.get(i).ipAddress.equals(ipAddress)) {
				foundItems.set(i, item);
				return;
			}
		}
		foundItems.add(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE);
		setContentView(R.layout.main);

		refreshButton = (Button) findViewById(R.id.btn_refresh);
		progressButton = (ProgressBar) findViewById(R.id.pb_scan);
		refreshButton.setOnClickListener(new MainClickListener(this));

		ListView listView = (ListView) findViewById(R.id.lv_servers);
		// The adapter holds serverItems itself, so populateServerList changes that list in place
		// and notifies the adapter rather than building a new list.
		adapter = new DeviceListAdapter(this, R.layout.list_item, serverItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));

		RateManager.checkRateReminder(this);

		if (getIntent().getBooleanExtra("widget_empty", false)) {
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.widget_help).create();
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
					new DismissDialogListener(this, dialog));
			dialog.show();
		}

		try {
			// Only a failed lookup matters; the package info itself is not used.
			getPackageManager().getPackageInfo("net.lanriro.pcpowermanagerkey", 0);
		} catch (PackageManager.NameNotFoundException e) {
			alertDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.key_title)
					.setMessage(R.string.key_message)
					.setPositiveButton(R.string.key_get, new ConfirmKeyListener(this))
					.setNegativeButton(R.string.cancel, new CancelDialogListener(this))
					.setOnKeyListener(new KeyBlockListener(this))
					.setCancelable(false)
					.show();
		}

		// Every creation of the screen starts a new scan.
		refreshServers();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, SettingsActivity.class));
		return true;
	}

	/**
	 * Scans for a second: ServerDiscovery collects the replies, SplashThread ends the scan and
	 * shows them.
	 */
	void refreshServers() {
		// Cleared before polling starts, so the list shows only replies from this scan.
		ipAddresses.clear();
		foundItems.clear();
		progressButton.setVisibility(View.VISIBLE);
		// Disabled until the scan ends, so a second scan cannot start while one is running.
		refreshButton.setEnabled(false);
		refreshButton.setClickable(false);
		// Set before the thread starts, so ServerDiscovery sees it as true from its first check.
		pollingEnabled = true;
		new Thread(ServerDiscovery.getInstance()).start();
		new SplashThread(this).start();
	}

	void pauseScanning() {
		pollingEnabled = false;
	}

	void populateServerList() {
		serverItems.clear();
		serverItems.addAll(foundItems);
		// An empty scan still gives one row, a placeholder with only the not-found text as its
		// name.
		if (serverItems.isEmpty()) {
			serverItems.add(new DeviceListItem("", getString(R.string.server_not_found), "", "", "",
					"", ""));
		}
		adapter.notifyDataSetChanged();
	}

	void openServerDetail(String server) {
		startActivity(new Intent(this, CommandActivity.class).putExtra("server", server));
	}

	void openMarket(Context context, String packageName) {
		// The opening of the market page is left to SettingsFragment, built with the given
		// context.
		new SettingsFragment(context).openMarket(packageName);
	}
}
