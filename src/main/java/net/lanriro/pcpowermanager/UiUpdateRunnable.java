/*
 * Runs on the main thread after a ping reply has been accepted. It shows the server name and MAC
 * when the reply's flag was true, clears the failed-ping count and turns the status indicator
 * green.
 */
package net.lanriro.pcpowermanager;

import android.annotation.SuppressLint;
import android.os.Build;

class UiUpdateRunnable implements Runnable {

	final ServerDiscoveryTask owner;

    UiUpdateRunnable(ServerDiscoveryTask instance){
        owner = instance;
    }

	@SuppressLint("NewApi")
	@Override
	public void run() {

		if (ServerDiscoveryTask.advancedAction.equals("true")){

			CommandActivity.showServerInfo(owner.serverName, owner.serverMac);

		}

		CommandActivity.failedPingCount = 0;

		// setBackground exists only from Jelly Bean on, so older versions use
		// setBackgroundDrawable instead.
		if (CommandActivity.sdkVersion < Build.VERSION_CODES.JELLY_BEAN){
			
			CommandActivity.statusIndicator.setBackgroundDrawable(CommandActivity.appContext.getResources().getDrawable(R.drawable.rb_green_white));

		}else{
			
			CommandActivity.statusIndicator.setBackground(CommandActivity.appContext.getResources().getDrawable(R.drawable.rb_green_white));
		}
	}
}
