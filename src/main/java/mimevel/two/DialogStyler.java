/*
 * Only the window background is changed; the dialog's own views and text colors are left as they
 * are.
 */
package mimevel.two;

import android.app.AlertDialog;

/**
 * Gives the older screens' dialogs the dark frame their light message text is made for.
 */
final class DialogStyler {
    private DialogStyler() {
    }

    static void style(AlertDialog dialog) {
        dialog.getWindow().setBackgroundDrawableResource(android.R.drawable.dialog_holo_dark_frame);
    }
}
