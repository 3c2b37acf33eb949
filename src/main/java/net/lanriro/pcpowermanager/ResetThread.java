/*
 * Clears the command state 1.5 seconds after a request, then posts a ResultToastRunnable to the UI
 * thread to report the result.
 */
package net.lanriro.pcpowermanager;

class ResetThread extends Thread {
    final CommandActivity activity;

    ResetThread(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            activity.clearStatus();
            CommandActivity.pendingResult = "";
            activity.busy = false;
        }
        activity.runOnUiThread(new ResultToastRunnable(this));
    }
}
