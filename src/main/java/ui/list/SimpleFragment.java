/*
 * Passes its builder straight to ScreenConfig and adds no state or behaviour.
 */
package ui.list;

import app.mvp.ScreenConfig;
import app.mvp.ScreenConfigBuilder;

public class SimpleFragment extends ScreenConfig {
    public SimpleFragment(ScreenConfigBuilder builder) {
        super(builder);
    }
}
