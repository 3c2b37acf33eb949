/*
 * Handles picks in the condition operator spinner. It writes "OR" or "AND" into CommandActivity's
 * static conditionOperator, sets the operator row's visibility, relabels the add-condition button
 * and refreshes the form.
 */
package net.lanriro.pcpowermanager;

import android.view.View;
import android.widget.AdapterView;

class ConditionOperatorListener implements AdapterView.OnItemSelectedListener {
    final CommandActivity activity;

    ConditionOperatorListener(CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 maps to OR and shows the row; every other position maps to AND and hides it.
        if (pos == 0) {
            CommandActivity.conditionOperator = "OR";
            CommandActivity.operatorRow.setVisibility(View.VISIBLE);
        } else {
            CommandActivity.conditionOperator = "AND";
            CommandActivity.operatorRow.setVisibility(View.GONE);
        }
        // This runs after the branch above, so mode 4 forces the row visible even when AND has
        // just hidden it.
        if (CommandActivity.modeIndex == 4)
            CommandActivity.operatorRow.setVisibility(View.VISIBLE);
        activity.addConditionButton.setText(activity.getResources().getString(R.string.btn_add_condition_minus));
        activity.updateForm();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
