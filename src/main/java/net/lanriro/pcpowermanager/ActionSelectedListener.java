/*
 * Handles picks in an action spinner. It stores the picked position in CommandActivity's static
 * actionIndex, toggles the extra action row, and then has the activity refresh its form.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.AdapterView;

class ActionSelectedListener implements AdapterView.OnItemSelectedListener {
    final CommandActivity activity;

    ActionSelectedListener(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        CommandActivity.actionIndex = pos;
        // Only position 4 shows the extra row; any other position removes it from the layout with
        // GONE.
        if (CommandActivity.actionIndex == 4)
            CommandActivity.actionExtraRow.setVisibility(View.VISIBLE);
        else
            CommandActivity.actionExtraRow.setVisibility(View.GONE);
        activity.updateForm();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
