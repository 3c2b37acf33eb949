/*
 * Runnable that puts CommandActivity's shared status back to its unknown state: it paints the
 * status indicator with the rb_red_white drawable and sets the remote name, user and system fields
 * to "?".
 */
package net.lanriro.pcpowermanager;

import android.annotation.SuppressLint;
import android.os.Build;

class ButtonResetTask implements Runnable {
	final ServerDiscoveryTask owner;

	ButtonResetTask(ServerDiscoveryTask instance) {
		this.owner = instance;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		// setBackground exists only from Jelly Bean on, so older SDK levels take
		// setBackgroundDrawable instead.
		if (CommandActivity.sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
			CommandActivity.statusIndicator.setBackgroundDrawable(CommandActivity.context.getResources().getDrawable(R.drawable.rb_red_white));

		} else {
			CommandActivity.statusIndicator.setBackground(CommandActivity.context.getResources().getDrawable(R.drawable.rb_red_white));
		}

		CommandActivity.remoteName = "?";
		CommandActivity.remoteUser = "?";
		CommandActivity.remoteSystem = "?";
	}
}
