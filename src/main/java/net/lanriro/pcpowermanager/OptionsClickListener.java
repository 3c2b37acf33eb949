/*
 * Each click shows a fresh DateTimeDialog for the held activity, passing the view that was
 * clicked.
 */
package net.lanriro.pcpowermanager;

import android.view.View;

class OptionsClickListener implements View.OnClickListener {
	
	private final CommandActivity activity;

	OptionsClickListener(CommandActivity activity){
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		
		new DateTimeDialog().showDialog(activity, v);
		
	}
}
