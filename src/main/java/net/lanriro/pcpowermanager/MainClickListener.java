/*
 * View click handler that asks MainActivity to refresh its server list through refreshServers.
 */
package net.lanriro.pcpowermanager;

import android.view.View;

class MainClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainClickListener(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(View v) {
		activity.refreshServers();
	}
}
