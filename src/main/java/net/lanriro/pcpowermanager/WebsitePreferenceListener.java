/*
 * Preference click handler that opens the market page for the package named in the literal through
 * SettingsFragment.openMarket and returns true to mark the click handled.
 */
package net.lanriro.pcpowermanager;

import android.preference.Preference;

class WebsitePreferenceListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment instance;

	WebsitePreferenceListener(SettingsFragment instance) {
		this.instance = instance;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		instance.openMarket("net.lanriro.pcpowermanager");
		return true;
	}
}
