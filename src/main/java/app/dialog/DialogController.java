/*
 * Registers dialog handlers by integer id and shows dialogs for locations, with or without a
 * handler.
 */
package app.dialog;

public interface DialogController {
	void registerHandler(int handler, Object listener);
	void showDialog(int handler, SuppliedLocation location);
	void showDialogAt(SuppliedLocation location);

	boolean isShowingDialogs();
}
