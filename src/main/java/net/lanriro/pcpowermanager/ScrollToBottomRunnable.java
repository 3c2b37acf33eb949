/*
 * Smoothly scrolls the activity's scroll view down to its bottom edge.
 */
package net.lanriro.pcpowermanager;

class ScrollToBottomRunnable implements Runnable {
    final CommandActivity activity;

    ScrollToBottomRunnable(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.smoothScrollTo(0, activity.scrollView.getBottom());
    }
}
