/*
 * Makes the three icon views square, with each side equal to the height of a shared reference
 * view, then refreshes the info text if it has any.
 */
package net.lanriro.pcpowermanager;

import android.annotation.SuppressLint;
import android.widget.ImageView;

class ImageSizeRunnable implements Runnable {
	
	private final CommandActivity activity;

	ImageSizeRunnable(CommandActivity activity){
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {

		// getHeight returns 0 until the reference view has been laid out, so running this earlier
		// would shrink all three icons to zero size.
		final int size = CommandActivity.sizeReferenceView.getHeight();
		final ImageView iv_cpu = (ImageView) activity.findViewById(R.id.iv_cpu);
		final ImageView iv_upArrow = (ImageView) activity.findViewById(R.id.iv_upArrow);
		final ImageView iv_downArrow = (ImageView) activity.findViewById(R.id.iv_downArrow);

		iv_cpu.getLayoutParams().width = size;
		iv_upArrow.getLayoutParams().width = size;
		iv_downArrow.getLayoutParams().width = size;
		iv_cpu.getLayoutParams().height = size;
		iv_upArrow.getLayoutParams().height = size;
		iv_downArrow.getLayoutParams().height = size;

		// The info view is refreshed only when it already holds text; an empty view is left as it
		// is.
		if (!CommandActivity.infoTextView.getText().equals("")){
			CommandActivity.refreshInfoView();
		}
	}
}
