/*
 * View click handler that starts the stored Intent from the stored context and then dismisses the
 * stored dialog; if startActivity throws, the dismiss is never reached.
 */
package net.lanriro.pcpowermanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class IntentClickListener implements View.OnClickListener {
	private final Context context;
	private final Intent intent;
	private final Dialog dialog;

	IntentClickListener(Context context, Intent intent, Dialog dialog) {
		this.context = context;
		this.intent = intent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(intent);
		dialog.dismiss();

	}
}
