/*
 * Positive-button handler for the delete dialog. It removes the parent listener's location through
 * the parent's adapter, which persists the list, may promote a new primary and refreshes the rows.
 */
package creative.landscape.daynight.list;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteClickListener parent;

    ConfirmDeleteListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.adapter.removeLocation(parent.location);
    }
}
