/*
 * Background thread that waits one second, calls MainActivity.pauseScanning even when interrupted,
 * then posts a UiUpdateTask to the UI thread.
 */
package net.lanriro.pcpowermanager;

class SplashThread extends Thread {
	final MainActivity activity;

	SplashThread(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public void run() {
		try {
			sleep(1000);
		} catch (InterruptedException e) {

			e.printStackTrace();
		} finally {

			activity.pauseScanning();

		}

		activity.runOnUiThread(new UiUpdateTask(this));

	}
}
