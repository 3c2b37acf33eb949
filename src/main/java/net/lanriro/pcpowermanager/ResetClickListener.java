/*
 * Reset button handler that loads the current date and time back into the dialog's pickers through
 * DateTimeDialog.setNow.
 */
package net.lanriro.pcpowermanager;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final DateTimeDialog owner;

	ResetClickListener(DateTimeDialog instance) {
		this.owner = instance;
	}

	@Override
	public void onClick(View v) {
		owner.setNow();
	}
}
