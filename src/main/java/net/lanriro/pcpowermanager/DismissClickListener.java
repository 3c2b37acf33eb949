/*
 * Cancel button handler for the date/time dialog that only dismisses the given dialog, leaving the
 * stored delay and schedule times unchanged.
 */
package net.lanriro.pcpowermanager;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final DateTimeDialog owner;
	private final Dialog dialog;

	DismissClickListener(DateTimeDialog instance, Dialog dialog) {
		this.owner = instance;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
