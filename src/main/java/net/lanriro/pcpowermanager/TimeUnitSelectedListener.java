/*
 * Handles picks in the timer unit spinner. It stores the position in CommandActivity's static
 * timeUnitIndex, clears the minutes and seconds fields, shows only the controls that match the
 * chosen unit, and refreshes the form.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.AdapterView;

class TimeUnitSelectedListener implements AdapterView.OnItemSelectedListener {
    final CommandActivity activity;

    TimeUnitSelectedListener(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        CommandActivity.timeUnitIndex = pos;
        // Both fields are cleared before any branch runs, so a value typed under the old unit
        // never carries over.
        CommandActivity.timerMinutes.setText("");
        CommandActivity.timerSeconds.setText("");
        switch (pos) {
            // Position 0 is minutes: only the minutes field is shown, with a [min] hint, and the
            // speed label, speed field and unit row are all hidden.
            case 0:
                CommandActivity.timerMinutes.setVisibility(View.VISIBLE);
                CommandActivity.timerMinutes.setHint("[min]");
                CommandActivity.timerSeconds.setVisibility(View.GONE);
                CommandActivity.timerSpeedLabel.setVisibility(View.GONE);
                CommandActivity.timerSpeed.setVisibility(View.GONE);
                CommandActivity.timerUnitRow.setVisibility(View.GONE);
                break;
            // Position 1 shows only the seconds field and hides the speed controls and the unit
            // row.
            case 1:
                CommandActivity.timerMinutes.setVisibility(View.GONE);
                CommandActivity.timerSeconds.setVisibility(View.VISIBLE);
                CommandActivity.timerSpeedLabel.setVisibility(View.GONE);
                CommandActivity.timerSpeed.setVisibility(View.GONE);
                CommandActivity.timerUnitRow.setVisibility(View.GONE);
                break;
            // Position 2 hides both time fields and shows the speed label, the speed field and the
            // unit row.
            case 2:
                CommandActivity.timerMinutes.setVisibility(View.GONE);
                CommandActivity.timerSeconds.setVisibility(View.GONE);
                CommandActivity.timerSpeedLabel.setVisibility(View.VISIBLE);
                CommandActivity.timerSpeed.setVisibility(View.VISIBLE);
                // The speed field is cleared here with a KB/s hint; ValueUnitSelectedListener
                // later changes that hint when a value unit is picked.
                CommandActivity.timerSpeed.setText("");
                CommandActivity.timerSpeed.setHint("[KB/s]");
                CommandActivity.timerUnitRow.setVisibility(View.VISIBLE);
                break;
        }
        activity.updateForm();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
