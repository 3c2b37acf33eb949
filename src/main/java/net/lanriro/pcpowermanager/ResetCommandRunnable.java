/*
 * Reruns the command through CommandActivity.runCommand, but only when the command input field
 * holds some text.
 */
package net.lanriro.pcpowermanager;

class ResetCommandRunnable implements Runnable {
    final CommandActivity activity;

    ResetCommandRunnable(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!CommandActivity.commandInput.getText().toString().equals(""))
            CommandActivity.runCommand();
    }
}
