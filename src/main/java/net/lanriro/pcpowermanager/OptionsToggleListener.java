/*
 * Toggles the options panel of CommandActivity on each click through its static layout fields.
 * Opening shows the options and value panels and hides the condition panel.
 */
package net.lanriro.pcpowermanager;

import android.view.View;

class OptionsToggleListener implements View.OnClickListener {

    final CommandActivity activity;

    OptionsToggleListener(final CommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (CommandActivity.optionsLayout.getVisibility() == View.VISIBLE){
            CommandActivity.optionsLayout.setVisibility(View.GONE);
            CommandActivity.optionsExtraLayout.setVisibility(View.GONE);
            // Closing hides the value panel even when it holds text, unlike the condition toggle.
            CommandActivity.valueLayout.setVisibility(View.GONE);
        } else {
            CommandActivity.optionsLayout.setVisibility(View.VISIBLE);
            CommandActivity.conditionLayout.setVisibility(View.GONE);
            CommandActivity.valueLayout.setVisibility(View.VISIBLE);
        }
    }
}
