/*
 * Mirrors ValueUnitListener for the timer section. It stores the position in CommandActivity's
 * static timerValueUnitIndex, clears timerSpeed, sets its hint and the timer unit row's
 * visibility, and refreshes the form.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.AdapterView;

class ValueUnitSelectedListener implements AdapterView.OnItemSelectedListener {
    final CommandActivity activity;

    ValueUnitSelectedListener(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        CommandActivity.timerValueUnitIndex = pos;
        CommandActivity.timerSpeed.setText("");
        switch (pos) {
            // Positions 0 and 1 show the timer unit row with a KB/s hint.
            case 0:
                CommandActivity.timerUnitRow.setVisibility(View.VISIBLE);
                CommandActivity.timerSpeed.setHint("[KB/s]");
                break;
            case 1:
                CommandActivity.timerUnitRow.setVisibility(View.VISIBLE);
                CommandActivity.timerSpeed.setHint("[KB/s]");
                break;
            // Positions 2 and 3 show the row and switch the hint to percent.
            case 2:
                CommandActivity.timerUnitRow.setVisibility(View.VISIBLE);
                CommandActivity.timerSpeed.setHint("[%]");
                break;
            case 3:
                CommandActivity.timerUnitRow.setVisibility(View.VISIBLE);
                CommandActivity.timerSpeed.setHint("[%]");
                break;
            // Position 4 hides the row and uses an MB hint.
            case 4:
                CommandActivity.timerUnitRow.setVisibility(View.GONE);
                CommandActivity.timerSpeed.setHint("[MB]");
                break;
            // Position 5 hides the row with a seconds hint; an unlisted position leaves the hint
            // as it was after the text was cleared.
            case 5:
                CommandActivity.timerUnitRow.setVisibility(View.GONE);
                CommandActivity.timerSpeed.setHint("[s]");
                break;
        }
        activity.updateForm();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
