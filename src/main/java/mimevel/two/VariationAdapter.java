/*
 * Shows GameVariation.ALL in gallery order, so a gallery position is also an index into ALL and
 * GridVariant.ALL.
 */
package mimevel.two;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import mimevel.two.util.DisplayUtils;

/**
 * The variations of the new-game gallery, each shown by its name.
 */
final class VariationAdapter extends ArrayAdapter<GameVariation> {
    VariationAdapter(NewGameActivity activity) {
        // Resource id 0 works because getView is overridden, so the ArrayAdapter never inflates a
        // layout.
        super(activity, 0, GameVariation.ALL);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layout, gravity, background and text are set again on every call, so a reused view shows
        // the new item's name.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        // Each tile is a square, with the same size used for width and height.
        int size = DisplayUtils.dpToPx(120.0f);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(android.R.drawable.dialog_holo_dark_frame);
        view.setText(getItem(position).variant.getResId());
        return view;
    }
}
