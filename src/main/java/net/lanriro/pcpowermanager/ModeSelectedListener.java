/*
 * Handles picks in the mode spinner. It stores the position in CommandActivity's static modeIndex,
 * toggles the extra mode row, and refreshes the form.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.AdapterView;

class ModeSelectedListener implements AdapterView.OnItemSelectedListener {
    final CommandActivity activity;

    ModeSelectedListener(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        CommandActivity.modeIndex = pos;
        // Only mode 4 shows the extra row; ConditionOperatorListener reads this same modeIndex to
        // keep the operator row visible.
        if (CommandActivity.modeIndex == 4)
            CommandActivity.modeExtraRow.setVisibility(View.VISIBLE);
        else
            CommandActivity.modeExtraRow.setVisibility(View.GONE);
        activity.updateForm();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
