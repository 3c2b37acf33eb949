/*
 * Waits the widget activity's delayMillis on its own thread, then sends the command unless it was
 * cancelled in the meantime.
 */
package net.lanriro.pcpowermanager;

class DelayedCommandThread extends Thread {
    final WidgetCommandActivity activity;

    DelayedCommandThread(WidgetCommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            sleep(activity.delayMillis);
            // The flag is checked only after the wait, so cancelling at any point during the sleep
            // stops the send.
            if (!activity.cancelled)
                activity.sendCommand();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
