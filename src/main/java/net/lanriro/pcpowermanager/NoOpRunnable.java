/*
 * Runnable whose run does nothing; it only keeps a reference to the DelayedUiTask that created it.
 */
package net.lanriro.pcpowermanager;

class NoOpRunnable implements Runnable {
	final DelayedUiTask parent;

	NoOpRunnable(DelayedUiTask instance) {
		this.parent = instance;
	}

	@Override
	public void run() {
	}
}
