/*
 * Dialog key listener that reports every key as handled, so keys such as back never reach the
 * dialog's default handling.
 */
package net.lanriro.pcpowermanager;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyBlockListener implements DialogInterface.OnKeyListener {
	final MainActivity activity;

	KeyBlockListener(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		return true;
	}
}
