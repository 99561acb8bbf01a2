/*
 * Negative-button handler for the delete dialog that DeleteClickListener builds. It only dismisses
 * the dialog, so the stored location is left untouched.
 */
package creative.landscape.daynight.list;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final DeleteClickListener parent;

    CancelDeleteListener(DeleteClickListener parent) {

        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
