/*
 * Dialog button listener that opens a market page for the package named in the literal through
 * MainActivity.openMarket, then closes the activity's alertDialog field.
 */
package net.lanriro.pcpowermanager;

import android.content.DialogInterface;

class ConfirmKeyListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ConfirmKeyListener(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(DialogInterface alert, int i) {
		activity.openMarket(activity, "net.lanriro.pcpowermanagerkey");
		activity.alertDialog.dismiss();
	}
}
