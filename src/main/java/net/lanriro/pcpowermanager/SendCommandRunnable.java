package net.lanriro.pcpowermanager;

import android.view.View;

class SendCommandRunnable implements Runnable {
    private final View commandView;
    final DelayedSendThread owner;

    SendCommandRunnable(DelayedSendThread owner, View commandView) {
        this.owner = owner;
        this.commandView = commandView;
    }

    @Override
    public void run() {
        // delayCancelled is checked at send time on the UI thread, so cancelling during the wait
        // cancels the send.
        if (!owner.activity.delayCancelled)
            owner.activity.sendCommand(commandView);
    }
}
