/*
 * Reports a command result on the UI thread. It picks a toast from CommandActivity.resultCode, may
 * run a follow-up pending command, and then clears the pending fields and resets the form.
 */
package net.lanriro.pcpowermanager;

import android.widget.Toast;

class ResultToastRunnable implements Runnable {
    final ResetThread owner;

    ResultToastRunnable(ResetThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only these three result codes show a toast; any other value shows none but still falls
        // through to the cleanup below.
        if (CommandActivity.resultCode.equals("polecenie wykonano")) {
            // A pending "cancel" cancels the command and empties the input field; any other
            // non-empty pending command is run again through runCommand.
            if (CommandActivity.pendingCommand.equals("cancel")) {
                owner.activity.cancelCommand();
                CommandActivity.commandInput.setText("");
            } else if (!CommandActivity.pendingCommand.equals(""))
                CommandActivity.runCommand();
            Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getResources().getString(R.string.polecenie_wykonano), Toast.LENGTH_SHORT).show();
        } else if (CommandActivity.resultCode.equals("")) {
            Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getResources().getString(R.string.polecenia_nie_wykonano), Toast.LENGTH_SHORT).show();
        } else if (CommandActivity.resultCode.equals("bledny_pin"))
            Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getResources().getString(R.string.bledny_pin), Toast.LENGTH_SHORT).show();
        // The pending command and detail are cleared only after the branches above have read them.
        CommandActivity.pendingCommand = "";
        CommandActivity.pendingDetail = "";
        owner.activity.resetForm();
    }
}
