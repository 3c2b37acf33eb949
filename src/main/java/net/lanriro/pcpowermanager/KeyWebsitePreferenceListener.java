/*
 * Preference click handler that opens a market page for the package named in the literal through
 * SettingsFragment.openMarket and returns true to mark the click handled.
 */
package net.lanriro.pcpowermanager;

import android.preference.Preference;

class KeyWebsitePreferenceListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment instance;

	KeyWebsitePreferenceListener(SettingsFragment instance) {
		this.instance = instance;
	}

	@Override
	public boolean onPreferenceClick(Preference arg0) {
		instance.openMarket("net.lanriro.pcpowermanagerkey");
		return true;
	}
}
