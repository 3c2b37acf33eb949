/*
 * UI-thread step after the one-second wait: it fills the server list, hides the progress button
 * and makes the refresh button enabled and clickable again.
 */
package net.lanriro.pcpowermanager;

import android.view.View;

class UiUpdateTask implements Runnable {
	final SplashThread thread;

	UiUpdateTask(SplashThread instance) {
		this.thread = instance;
	}

	@Override
	public void run() {
		thread.activity.populateServerList();
		thread.activity.progressButton.setVisibility(View.GONE);
		thread.activity.refreshButton.setEnabled(true);
		thread.activity.refreshButton.setClickable(true);
	}
}
