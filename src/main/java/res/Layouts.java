/*
 * A copy of the generated R layout id for the message view.
 */
package res;

import com.mimevel.R;

/**
 * Layout of an in-app message.
 */
public abstract class Layouts {

    public static final int message = R.layout.message;
}
