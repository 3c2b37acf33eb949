/*
 * Handles picks in the unit spinner. It stores the position in CommandActivity's static unitIndex,
 * clears both inputs, shows the input that matches the unit, locks or unlocks unitSpinner, and
 * refreshes the form.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.AdapterView;

class UnitSelectedListener implements AdapterView.OnItemSelectedListener {
    final CommandActivity activity;

    UnitSelectedListener(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        CommandActivity.unitIndex = pos;
        // Both inputs are emptied first, so a value entered under the previous unit is dropped.
        CommandActivity.primaryInput.setText("");
        CommandActivity.secondaryInput.setText("");
        switch (pos) {
            // Position 0 shows only the primary input, with a [min] hint, and hides the speed
            // label, value input and unit row.
            case 0:
                CommandActivity.primaryInput.setVisibility(View.VISIBLE);
                CommandActivity.primaryInput.setHint("[min]");
                CommandActivity.secondaryInput.setVisibility(View.GONE);
                CommandActivity.speedLabel.setVisibility(View.GONE);
                CommandActivity.valueInput.setVisibility(View.GONE);
                CommandActivity.unitRow.setVisibility(View.GONE);
                // unitSpinner is forced to position 2 and disabled. If it is the spinner this
                // listener handles, this call fires the listener again and lands in case 2, which
                // re-enables it.
                CommandActivity.unitSpinner.setSelection(2);
                CommandActivity.unitSpinner.setEnabled(false);
                break;
            // Position 1 shows only the secondary input and applies the same lock to unitSpinner
            // as position 0.
            case 1:
                CommandActivity.primaryInput.setVisibility(View.GONE);
                CommandActivity.secondaryInput.setVisibility(View.VISIBLE);
                CommandActivity.speedLabel.setVisibility(View.GONE);
                CommandActivity.valueInput.setVisibility(View.GONE);
                CommandActivity.unitRow.setVisibility(View.GONE);
                CommandActivity.unitSpinner.setSelection(2);
                CommandActivity.unitSpinner.setEnabled(false);
                break;
            // Position 2 shows the speed label, the value input with a KB/s hint, and the unit
            // row.
            case 2:
                CommandActivity.primaryInput.setVisibility(View.GONE);
                CommandActivity.secondaryInput.setVisibility(View.GONE);
                CommandActivity.speedLabel.setVisibility(View.VISIBLE);
                CommandActivity.valueInput.setVisibility(View.VISIBLE);
                CommandActivity.valueInput.setText("");
                CommandActivity.valueInput.setHint("[KB/s]");
                CommandActivity.unitRow.setVisibility(View.VISIBLE);
                // Only this case enables unitSpinner; cases 0 and 1 disable it.
                CommandActivity.unitSpinner.setEnabled(true);
                break;
        }
        activity.updateForm();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
