/*
 * Caches one list row's child views so DeviceListAdapter can reuse a row without looking them up
 * again.
 */
package net.lanriro.pcpowermanager;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView deviceName;
	TextView userName;
	TextView ipAddress;
	TextView advAction;
	ImageView icon;
}
