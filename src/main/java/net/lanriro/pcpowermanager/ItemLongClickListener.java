/*
 * Long-press handler that only returns true, which marks the long click consumed so no ordinary
 * item click follows it.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MainActivity activity;

	ItemLongClickListener(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}
}
