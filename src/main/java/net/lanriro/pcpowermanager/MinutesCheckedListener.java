/*
 * Reacts to the minutes checkbox by clearing the minutes field, showing it only while the box is
 * checked, and refreshing the form.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.CompoundButton;

class MinutesCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CommandActivity activity;

    MinutesCheckedListener(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The field is emptied on every toggle, so a value typed before unchecking is lost when
        // the box is checked again.
        CommandActivity.minutesEdit.setText("");
        CommandActivity.minutesEdit.setHint("[min]");
        if (buttonView.isChecked())
            CommandActivity.minutesEdit.setVisibility(View.VISIBLE);
        else
            CommandActivity.minutesEdit.setVisibility(View.GONE);
        activity.updateForm();
    }
}
