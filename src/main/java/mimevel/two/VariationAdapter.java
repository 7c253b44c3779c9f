package mimevel.two;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import mimevel.two.util.DisplayUtils;

/**
 * The variations of the new-game gallery, each shown by its name.
 */
final class VariationAdapter extends BaseAdapter {
    private final NewGameActivity activity;

    VariationAdapter(NewGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return GameVariation.ALL.length;
    }

    @Override
    public GameVariation getItem(int position) {
        return GameVariation.ALL[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        int size = DisplayUtils.dpToPx(120.0f);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(android.R.drawable.dialog_holo_dark_frame);
        view.setText(getItem(position).variant.getResId());
        return view;
    }
}
