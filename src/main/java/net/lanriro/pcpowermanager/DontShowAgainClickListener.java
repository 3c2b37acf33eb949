/*
 * On a click, saves true under the key dialog_dontshowagain through MainActivity.saveBoolean, then
 * dismisses the given dialog.
 */
package net.lanriro.pcpowermanager;

import android.app.Dialog;
import android.view.View;

class DontShowAgainClickListener implements View.OnClickListener {
    private final Dialog dialog;

    DontShowAgainClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MainActivity.saveBoolean("dialog_dontshowagain", true);
        dialog.dismiss();
    }
}
