/*
 * ArrayAdapter that renders DeviceListItem entries from a Vector into rows of the given layout,
 * showing device name, user, IP address, an OS icon and an advanced-action marker. Rows are
 * recycled: a new row gets a ViewHolder stored in its tag, and a reused convertView gets its
 * holder back from that tag, so findViewById runs only once per row.
 */
package net.lanriro.pcpowermanager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class DeviceListAdapter extends ArrayAdapter {

	int layoutId;
	Context context;
	/**
	 * The same Vector handed to the superclass; getView reads rows from it by position.
	 */
	Vector items;

	public DeviceListAdapter(Context context, int layoutId, Vector objects) {
		super(context, layoutId, objects);
		this.layoutId = layoutId;
		this.context = context;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		ViewHolder holder;

		if (convertView == null) {
			// Casting context to Activity requires the adapter to be built with an Activity, not
			// an application context.
			row = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
			holder = new ViewHolder();
			holder.deviceName = (TextView) row.findViewById(R.id.tv_deviceName);
			holder.userName = (TextView) row.findViewById(R.id.tv_userName);
			holder.ipAddress = (TextView) row.findViewById(R.id.tv_ipAddress);
			holder.icon = (ImageView) row.findViewById(R.id.iv_icon);
			holder.advAction = (TextView) row.findViewById(R.id.tv_advAction);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (ViewHolder) row.getTag();
		}

		DeviceListItem deviceListItem = (DeviceListItem) items.elementAt(position);
		holder.deviceName.setText(deviceListItem.deviceName);
		holder.userName.setText(deviceListItem.userName);
		holder.ipAddress.setText(deviceListItem.ipAddress);
		// Exact osName text picks the icon; any other value, such as the empty name discovery
		// leaves for an unknown OS code, shows the unknown icon.
		if (deviceListItem.osName.equals("Windows")) {
			holder.icon.setImageResource(R.drawable.windows);
		} else if (deviceListItem.osName.equals("Linux")) {
			holder.icon.setImageResource(R.drawable.linux);
		} else {
			holder.icon.setImageResource(R.drawable.unknown);
		}

		// advancedAction is compared as text and only "true" shows the # marker; the empty text
		// set otherwise keeps a recycled row from keeping an old marker.
		if (deviceListItem.advancedAction.equals("true")) {
			holder.advAction.setText("#");
		} else {
			holder.advAction.setText("");
		}

		return row;
	}
}
