/*
 * Toggles the condition panel of CommandActivity on each click through the activity's static
 * layout fields, flipping the add-condition button label between its plus and minus strings.
 * Opening the panel hides the options, extra options and secondary panels.
 */
package net.lanriro.pcpowermanager;

import android.view.View;

class AddConditionToggleListener implements View.OnClickListener {

    final CommandActivity activity;

    AddConditionToggleListener(final CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (CommandActivity.conditionLayout.getVisibility() == View.VISIBLE){
            CommandActivity.conditionLayout.setVisibility(View.GONE);
            activity.addConditionButton.setText(activity.getResources().getString(R.string.btn_add_condition_plus));
        } else {
            CommandActivity.conditionLayout.setVisibility(View.VISIBLE);
            CommandActivity.optionsLayout.setVisibility(View.GONE);
            CommandActivity.optionsExtraLayout.setVisibility(View.GONE);
            // The value panel is hidden only when its text is empty, so a value already typed
            // stays on screen.
            if (CommandActivity.valueText.getText().toString().equals("")) CommandActivity.valueLayout.setVisibility(View.GONE);
            CommandActivity.secondaryLayout.setVisibility(View.GONE);
            activity.addConditionButton.setText(activity.getResources().getString(R.string.btn_add_condition_minus));
        }
    }
}
