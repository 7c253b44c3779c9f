/*
 * Names the resource id that toolbar-fix code uses as a view tag key.
 */
package Y0;

import com.mimevel.R;

/**
 * View tag keys (app.util.ToolbarLayoutFixer).
 */
public abstract class TagKeys {

    public static final int TOOLBAR_FIX = R.id.tag_toolbar_fix;
}
