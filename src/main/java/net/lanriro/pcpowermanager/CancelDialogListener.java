/*
 * Dialog button listener that closes MainActivity's alertDialog field, not the DialogInterface it
 * receives, so that field must be set before the click.
 */
package net.lanriro.pcpowermanager;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CancelDialogListener(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(DialogInterface alert, int i) {
		activity.alertDialog.dismiss();
	}
}
