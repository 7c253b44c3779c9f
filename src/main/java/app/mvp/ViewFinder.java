/*
 * Looks up a child of the root view for ViewBinder's cache: apply unboxes the Integer id and calls
 * findViewById.
 */
package app.mvp;

import android.view.View;

import java.util.function.Function;

public final class ViewFinder implements Function {

    public final View view;

    public ViewFinder(View view) {
        this.view = view;
    }
    @Override
    public final Object apply(Object id) {
        return view.findViewById((Integer)id);
    }
}
