/*
 * Runnable that posts a NoOpRunnable to MainActivity's UI thread, so running it has no visible
 * effect.
 */
package net.lanriro.pcpowermanager;

class DelayedUiTask implements Runnable {
	final MainActivity activity;

	DelayedUiTask(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new NoOpRunnable(this));
	}
}
