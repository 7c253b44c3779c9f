/*
 * Declares two no-argument callbacks, onResumeDialogs and onPauseDialogs.
 */
package app.dialog;

public interface DialogResumePauseListener {
	void onResumeDialogs();
	void onPauseDialogs();
}
