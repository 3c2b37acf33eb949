/*
 * An activity whose only work is hosting the settings fragment. Every onCreate, restored or fresh,
 * places a new SettingsFragment built with this activity in settings_container.
 */
package net.lanriro.pcpowermanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Hosts SettingsFragment under the toolbar; the toolbar's back arrow closes it.
 */
public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Before super.onCreate, which creates a restored SettingsFragment that looks up the toolbar.
		setContentView(R.layout.settings_activity);
		super.onCreate(savedInstanceState);
		// replace rather than add, so a fragment restored by super.onCreate is swapped out instead
		// of a second one being stacked on it.
		getFragmentManager().beginTransaction()
				.replace(R.id.settings_container, new SettingsFragment(this)).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled here; every other item goes to the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
