/*
 * List item click handler for MainActivity: it looks up the tapped DeviceListItem in serverItems
 * by position and opens its detail view with the item's toString text, skipping the placeholder
 * entry whose name equals the server_not_found string.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	ItemClickListener(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceListItem deviceListItem =
				activity.serverItems.elementAt(position);

		if (!deviceListItem.deviceName.equals(activity.getApplicationContext().getResources().getString(R.string.server_not_found))) {
			activity.openServerDetail(deviceListItem.toString());
		}

	}
}
