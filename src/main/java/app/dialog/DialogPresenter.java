package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.mvp.BasePresenter;
import app.mvp.ViewBinder;

/**
 * A presenter that builds a Dialog instead of binding a view; the view hooks are final and throw.
 */
public abstract class DialogPresenter extends BasePresenter {

	public abstract Dialog createDialog();

	/**
	 * Runs from the cancel listener. Dialog cleanup still happens in the dismiss listener.
	 */
	protected void onCancel(DialogInterface dialog) {
	}

	/**
	 * Runs after the dialog is shown and tracked, before the host hears of it.
	 */
	protected void onShow(Dialog dialog) {
	}

	/**
	 * Not supported for dialog presenters.
	 *
	 * @param view not used
	 * @param savedState not used
	 */
	@Override
	protected final void onBindView(ViewBinder view, Bundle savedState) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported for dialog presenters.
	 *
	 * @param view not used
	 */
	@Override
	protected final void onDetach(ViewBinder view) {
		throw new UnsupportedOperationException();
	}

}
