/*
 * Dialog button listener that dismisses the AlertDialog given at construction, not the
 * DialogInterface passed to onClick, so each listener is tied to one dialog.
 */
package net.lanriro.pcpowermanager;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final AlertDialog dialog;

	DismissDialogListener(MainActivity instance, AlertDialog dialog) {
		this.activity = instance;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface alert, int i) {
		dialog.dismiss();
	}
}
