/*
 * Decides between reset and send from the send button's current label: if it reads the reset
 * string the command is reset, otherwise it is sent with the clicked view.
 */
package net.lanriro.pcpowermanager;

import android.view.View;

class ResetOrSendListener implements View.OnClickListener {
	
	private final CommandActivity activity;

	ResetOrSendListener(CommandActivity activity){
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {

		if (CommandActivity.sendButton.getText().toString().equals(CommandActivity.appContext.getResources().getString(R.string.btn_reset))){
			activity.resetCommand();
		}else{
			activity.sendCommand(v);
		}

	}
}
