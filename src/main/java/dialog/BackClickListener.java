/*
 * Closes the dialog when the back icon is tapped, which runs AlviNiaDialog.dismiss and its
 * stop-and-report logic.
 */
package dialog;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final AlviNiaDialog dialog;

    public BackClickListener(final AlviNiaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
    }
}
