/*
 * Confirm button handler for the date/time dialog: it asks DateTimeDialog.saveDateTime to store
 * the picked moment for the field in view, and closes the dialog only when that succeeds.
 */
package net.lanriro.pcpowermanager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

class ConfirmClickListener implements View.OnClickListener {
	final DateTimeDialog owner;
	private final View view;
	private final Dialog dialog;
	private final Context context;

	ConfirmClickListener(DateTimeDialog instance, View view, Dialog dialog, Context context) {
		this.owner = instance;
		this.view = view;
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// saveDateTime returns false for a moment earlier than now; the dialog then stays open and
		// a long toast shows the wrong_date string.
		if (owner.saveDateTime(view)) {
			dialog.dismiss();
		} else {
			Toast.makeText(context,
					context.getResources().getString(R.string.wrong_date),
					Toast.LENGTH_LONG).show();
		}
	}
}
