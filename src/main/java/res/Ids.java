/*
 * Copies of the generated R ids for the message's icon and text views.
 */
package res;

import com.mimevel.R;

/**
 * Views of an in-app message.
 */
public abstract class Ids {

    public static final int icon = R.id.icon;
    public static final int text = R.id.text;
}
