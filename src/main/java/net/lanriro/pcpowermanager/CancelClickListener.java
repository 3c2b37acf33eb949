package net.lanriro.pcpowermanager;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Handles the cancel button of the delay dialog by marking the widget activity cancelled, stopping
 * its countdown, closing the dialog and finishing the activity.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final WidgetCommandActivity activity;

    CancelClickListener(WidgetCommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The flag is set first, so a DelayedCommandThread that wakes up afterwards sees it and
        // skips sending.
        activity.cancelled = true;
        activity.countDownTimer.cancel();
        activity.delayDialog.dismiss();
        ((Activity) activity.activityContext).finish();
    }
}
