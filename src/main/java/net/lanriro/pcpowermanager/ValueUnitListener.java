/*
 * Handles picks in the value unit spinner. It stores the position in CommandActivity's static
 * valueUnitIndex, clears the value input, sets its unit hint and the unit row's visibility, and
 * refreshes the form.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.AdapterView;

class ValueUnitListener implements AdapterView.OnItemSelectedListener {
    final CommandActivity activity;

    ValueUnitListener(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        CommandActivity.valueUnitIndex = pos;
        CommandActivity.valueInput.setText("");
        switch (pos) {
            // Positions 0 and 1 both keep the unit row visible and use a KB/s hint.
            case 0:
                CommandActivity.unitRow.setVisibility(View.VISIBLE);
                CommandActivity.valueInput.setHint("[KB/s]");
                break;
            case 1:
                CommandActivity.unitRow.setVisibility(View.VISIBLE);
                CommandActivity.valueInput.setHint("[KB/s]");
                break;
            case 2:
                CommandActivity.unitRow.setVisibility(View.VISIBLE);
                CommandActivity.valueInput.setHint("[%]");
                break;
            // Positions 2 and 3 keep the unit row visible and switch the hint to percent.
            case 3:
                CommandActivity.unitRow.setVisibility(View.VISIBLE);
                CommandActivity.valueInput.setHint("[%]");
                break;
            // Position 4 hides the unit row and uses an MB hint.
            case 4:
                CommandActivity.unitRow.setVisibility(View.GONE);
                CommandActivity.valueInput.setHint("[MB]");
                break;
            // Position 5 hides the unit row and uses a seconds hint; positions beyond 5 change
            // neither the hint nor the row.
            case 5:
                CommandActivity.unitRow.setVisibility(View.GONE);
                CommandActivity.valueInput.setHint("[s]");
                break;
        }
        activity.updateForm();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
