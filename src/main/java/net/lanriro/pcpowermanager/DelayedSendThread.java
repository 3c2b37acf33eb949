/*
 * Waits the activity's sendDelayMs off the UI thread and then hands the send to the UI thread,
 * passing along the view it was created with.
 */
package net.lanriro.pcpowermanager;

import android.view.View;

class DelayedSendThread extends Thread {
    final CommandActivity activity;
    private final View view;

    DelayedSendThread(CommandActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            sleep(activity.sendDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // An interrupt only cuts the wait short and the send is still posted; SendCommandRunnable
        // then checks delayCancelled before sending.
        activity.runOnUiThread(new SendCommandRunnable(this, view));
    }
}
