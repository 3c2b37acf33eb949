/*
 * Handles the cancel button of the delay countdown dialog by marking the delay as cancelled on the
 * activity, then stopping the timer and closing the dialog.
 */
package net.lanriro.pcpowermanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;

class DelayDialogCancelListener implements DialogInterface.OnClickListener {

    private final CountDownTimer timer;
    private final AlertDialog dialog;
    final CommandActivity activity;

    DelayDialogCancelListener(final CommandActivity activity, CountDownTimer timer, AlertDialog dialog) {
        this.activity = activity;
        this.timer = timer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.delayCancelled = true;
        // Cancelling the timer keeps its onFinish from running later and resetting the flag to
        // false.
        timer.cancel();
        dialog.dismiss();
    }
}
