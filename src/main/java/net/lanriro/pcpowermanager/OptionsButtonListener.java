/*
 * Each click builds a new DateTimeDialog and shows it for the activity, passing on the clicked
 * view.
 */
package net.lanriro.pcpowermanager;

import android.view.View;

class OptionsButtonListener implements View.OnClickListener {
	
	private final CommandActivity activity;

	OptionsButtonListener(CommandActivity activity){
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		
		new DateTimeDialog().showDialog(activity, v);
		
	}
}
