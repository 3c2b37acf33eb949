/*
 * Dismisses the AlertDialog given at construction whenever a dialog button is clicked, whichever
 * button or DialogInterface reports the click.
 */
package net.lanriro.pcpowermanager;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final CommandActivity activity;
    private final AlertDialog dialog;

    DialogDismissListener(CommandActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
