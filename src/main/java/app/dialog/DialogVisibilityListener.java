/*
 * When the host presenter implements this, DialogManagerImpl tells it each time a dialog location
 * is shown or dismissed.
 */
package app.dialog;

import app.mvp.ScreenConfig;

public interface DialogVisibilityListener {
	void onDialogShown(ScreenConfig location);
	void onDialogDismissed(ScreenConfig location);
}
