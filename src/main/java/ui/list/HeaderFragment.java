/*
 * Fills the optional title and subtitle views with values from TitledFragment. A view missing from
 * the layout is skipped, and a subtitle that is null or empty hides its view.
 */
package ui.list;

import app.mvp.ViewBinder;
import app.mvp.ViewIds;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HeaderFragment extends TitledFragment {
    @Override
    protected void onBindView(ViewBinder binder, Bundle savedState) {
        TextView titleView = binder.findView(ViewIds.titleText);
        // Either view may be absent from the bound layout, so each lookup is checked for null.
        if (titleView != null) {
            titleView.setText(getTitle());
        }
        TextView subtitleView = binder.findView(ViewIds.subtitleText);
        if (subtitleView != null) {
            CharSequence subtitle = getSubtitle();
            if (subtitle != null && subtitle.length() != 0) {
                subtitleView.setText(subtitle);
            } else {
                // A null or empty subtitle takes no layout space.
                subtitleView.setVisibility(View.GONE);
            }
        }
    }
}
