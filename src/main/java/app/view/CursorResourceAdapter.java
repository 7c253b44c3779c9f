/*
 * Inflates each row and each drop-down row of a CursorAdapter from the single layout resource
 * passed to the constructor; subclasses still bind the cursor data to the inflated views.
 */
package app.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CursorResourceAdapter extends android.widget.CursorAdapter {

    private int layoutRes;
    private int dropDownLayoutRes;
    private LayoutInflater inflater;

    public CursorResourceAdapter(Context context, int layout, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        // Both start as the same layout, and this class offers no way to change either, so
        // drop-down rows look like normal rows.
        layoutRes = dropDownLayoutRes = layout;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CursorResourceAdapter(Context context, int layout, Cursor cursor, int flags) {
        super(context, cursor, flags);
        layoutRes = dropDownLayoutRes = layout;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the adapter view adds the row itself; the parent is passed
        // only so the layout params are resolved.
        return inflater.inflate(layoutRes, parent, false);
    }

    @Override public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(dropDownLayoutRes, parent, false);
    }
}
