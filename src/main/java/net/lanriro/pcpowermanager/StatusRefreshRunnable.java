/*
 * Runs once a second on the activity's handler. Each tick refreshes status, starts a server
 * discovery thread, and, when the activity is not busy and auto-refresh is on, sends the typed
 * command and redraws the name, user and system labels.
 */
package net.lanriro.pcpowermanager;

class StatusRefreshRunnable implements Runnable {
    final CommandActivity activity;

    StatusRefreshRunnable(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshStatus();
        // Each tick starts a new thread over the same shared ServerDiscoveryTask instance.
        activity.discoveryThread = new Thread(ServerDiscoveryTask.getInstance());
        activity.discoveryThread.start();
        // ResetThread clears busy after each request, so this section is skipped while a request
        // is in progress.
        if (!activity.busy) {
            if (CommandActivity.autoRefresh) {
                CommandActivity.refreshing = true;
                // advancedAction is compared as the string "false"; an empty command input sends
                // nothing.
                if (!CommandActivity.commandInput.getText().toString().equals("") && ServerDiscoveryTask.advancedAction.equals("false")) {
                    activity.prepareCommand();
                    CommandActivity.runCommand();
                }
                // The 250 ms sleep runs on the thread that calls run, which is the handler's
                // thread; the labels are rewritten afterwards even if the sleep is interrupted.
                try {
                    Thread.sleep(250L);
                } catch (InterruptedException ignored) {
                } finally {
                    activity.clearStatus();
                    CommandActivity.nameView.setText(CommandActivity.nameText);
                    CommandActivity.userView.setText(CommandActivity.userText);
                    CommandActivity.systemView.setText(CommandActivity.systemText);
                }
            } else
                CommandActivity.refreshing = false;
        }
        // Reposting itself with a 1000 ms delay keeps the loop going; nothing here stops it.
        activity.handler.postDelayed(this, 1000L);
    }
}
