/*
 * Counts down a delay shown in an AlertDialog, rewriting the message on each tick with the button
 * label and the seconds left. When the countdown runs out, it clears the activity's cancel flag
 * and dismisses the dialog.
 */
package net.lanriro.pcpowermanager;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.widget.Button;

class DelayDialogTimer extends CountDownTimer {

    private final AlertDialog dialog;
    private final Button button;
    final CommandActivity activity;

    DelayDialogTimer(CommandActivity activity, long millisInFuture, long countDownInterval, AlertDialog dialog, Button button) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onFinish() {
        activity.delayCancelled = false;
        dialog.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4500 ms remaining shows as 4s.
        dialog.setMessage(button.getText() + " " + activity.getApplicationContext().getResources().getString(R.string.delay_dialog_body) + " " + millisUntilFinished/1000 +"s.");
    }
}
