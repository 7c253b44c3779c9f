/*
 * Maps the view ids that the settings activity and its fragments look up onto the generated R.id
 * values.
 */
package app.settings.ui;

import com.mimevel.R;

public abstract class ViewIds {

    public static int fragmentContainerId = R.id.fragment_container;
    public static int toolbarId = R.id.toolbar;
    public static int switchContainerId = R.id.switch_container;
    public static int switchGroupId = R.id.switch_group;
    public static int statusTextId = R.id.status_text;
    public static int switchViewId = R.id.switch_view;
}
