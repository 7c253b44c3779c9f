/*
 * Base presenter that holds a title and subtitle for HeaderFragment and provides overridable
 * hooks. getConfig narrows the inherited config by casting it to SimpleFragment.
 */
package ui.list;

import app.mvp.BasePresenter;

import android.os.Bundle;

public abstract class TitledFragment extends BasePresenter {
    private CharSequence title;
    private CharSequence subtitle;

    protected EmptyView getEmptyView() {
        // The default is no empty view; subclasses may override this.
        return null;
    }

    @Override
    public SimpleFragment getConfig() {
        // The cast throws ClassCastException if the inherited config is not a SimpleFragment.
        return (SimpleFragment) super.getConfig();
    }

    protected Bundle getSelectionState() {
        throw null;
    }

    protected CharSequence getSubtitle() {
        return subtitle;
    }

    protected CharSequence getTitle() {
        return title;
    }

    protected boolean isSelectionEnabled() {
        throw null;
    }
}
