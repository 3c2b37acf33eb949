/*
 * Counts app launches in shared preferences and, unless the dialog_dontshowagain flag is set,
 * shows a rating dialog. The dialog appears once enough launches and enough time have passed. Its
 * three buttons get separate listeners for rating, later and no.
 */
package net.lanriro.pcpowermanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

public class RateManager {
	public static void checkRateReminder(Context context){

		if (!MainActivity.prefs.getBoolean("dialog_dontshowagain", false)) { 
		     
		     // The new count is saved before the threshold check, so it includes the current
		     // launch and the dialog can first appear on the 7th launch.
		     long launchCount = MainActivity.prefs.getLong("launch_count", 0) + 1;
		     MainActivity.saveLong("launch_count", launchCount);

		     // Get date of first launch
		     long dateFirstLaunch = MainActivity.prefs.getLong("date_firstlaunch", 0);
		     
		     // A stored 0 means no first-launch time has been saved yet; the current time is
		     // stored once and kept from then on.
		     if (dateFirstLaunch == 0) {
		         dateFirstLaunch = System.currentTimeMillis();
		         MainActivity.saveLong("date_firstlaunch", dateFirstLaunch);
		     }
		     
		     // Wait for at least 7 launches and 3 days before opening
		     if (launchCount >= 7) {

		         // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, which is three days; it fits in an
		         // int before being added to the long.
		         if (System.currentTimeMillis() >= dateFirstLaunch +
		                 (3 * 24 * 60 * 60 * 1000)) {
		        	 
		        	 showRateDialog(context);
		         }
		     }
		 }

	}
	
	public static void showRateDialog(Context context) {

	    final Dialog dialog = new Dialog(context);
	    dialog.setContentView(R.layout.rate_dialog);
	    dialog.setTitle(context.getResources().getString(R.string.ocen)+" "+"PC Power Manager");

	    // Set dialog text
	    TextView tvInfo = (TextView) dialog.findViewById(R.id.d_tvInfo);
	    tvInfo.setText(context.getResources().getString(R.string.ocena)+" " + "PC Power Manager"+". \n" + context.getResources().getString(R.string.dziekuje));
	    
	    // The market URI is opened through an ACTION_VIEW intent, which is handed to the Rate
	    // button's listener together with the dialog.
	    Uri uri = Uri.parse("market://details?id=net.lanriro.pcpowermanager");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);

	    // Set Rate button
	    Button btnRate = (Button) dialog.findViewById(R.id.d_btnRate);
	    btnRate.setOnClickListener(new IntentClickListener(context, marketIntent, dialog));

	    // Set Later button
	    Button btnLater = (Button) dialog.findViewById(R.id.d_btnLater);
	    btnLater.setOnClickListener(new DismissClickListener2(dialog));
	    
	    // Set No button
	    Button btnNo = (Button) dialog.findViewById(R.id.d_btnNo);
	    btnNo.setOnClickListener(new DontShowAgainClickListener(dialog));

	    dialog.show();
	    
	}
}
