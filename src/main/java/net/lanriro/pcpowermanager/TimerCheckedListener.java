/*
 * Reacts to the timer checkbox by clearing the timer field and showing and focusing it while
 * checked, hiding it otherwise, and then refreshing the form.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.CompoundButton;

class TimerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CommandActivity activity;

    TimerCheckedListener(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CommandActivity.timerEdit.setText("");
        CommandActivity.timerEdit.setHint("[min]");
        if (buttonView.isChecked()) {
            CommandActivity.timerEdit.setVisibility(View.VISIBLE);
            // Focus goes to the field only when it becomes visible, so the user can type the
            // minutes straight away.
            CommandActivity.timerEdit.requestFocus();
        } else
            CommandActivity.timerEdit.setVisibility(View.GONE);
        activity.updateForm();
    }
}
