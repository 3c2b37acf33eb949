/*
 * Counts down the delay before a widget command, rewriting the delay dialog's message on each tick
 * and dismissing the dialog when time runs out.
 */
package net.lanriro.pcpowermanager;

import android.os.CountDownTimer;

class DelayCountdownTimer extends CountDownTimer {
    final WidgetCommandActivity activity;

    DelayCountdownTimer(WidgetCommandActivity activity, long startTime, long interval) {
        super(startTime, interval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.delayDialog.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Remaining time is shown in whole seconds by integer division; for example, 4999 ms left
        // shows as 4s.
        activity.delayDialog.setMessage(activity.actionLabel + " " + activity.activityContext.getResources().getString(R.string.delay_dialog_body) + " " + millisUntilFinished / 1000L + "s.");
    }
}
