/*
 * Shows or hides the optional condition section of CommandActivity. The views and values it
 * touches are static fields shared with that activity. Each click flips the section between hidden
 * and shown and swaps the button label between its minus and plus forms.
 */
package net.lanriro.pcpowermanager;

import android.view.View;

class ConditionToggleListener implements View.OnClickListener {
	
	private final CommandActivity activity;

	ConditionToggleListener(CommandActivity activity){
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {

		// Hiding sets conditionOperator to an empty string, and ServerDiscoveryTask puts that
		// value into its request.
		if (CommandActivity.conditionLayout.getVisibility() == View.VISIBLE){
			CommandActivity.conditionLayout.setVisibility(View.GONE);
			CommandActivity.conditionOperatorSpinner.setVisibility(View.GONE);
			CommandActivity.conditionOperator = "";
			activity.addConditionButton.setText(activity.getResources().getString(R.string.btn_add_condition_plus));
		} else {
			CommandActivity.conditionLayout.setVisibility(View.VISIBLE);
			CommandActivity.conditionOperatorSpinner.setVisibility(View.VISIBLE);
			// Spinner position 0 maps to OR. Any other position maps to AND, which also hides the
			// extra condition view and resets its selection to 0.
			if (CommandActivity.conditionOperatorSpinner.getSelectedItemPosition() == 0){
				CommandActivity.conditionOperator = "OR";
			}else{
				CommandActivity.conditionOperator = "AND";
				CommandActivity.extraConditionView.setVisibility(View.GONE);
				CommandActivity.extraConditionSelection = 0;
			}
			activity.addConditionButton.setText(activity.getResources().getString(R.string.btn_add_condition_minus));
		}

	}
}
