/*
 * Only forwards the context to com.mimevel.widget.KeypadButton, not to the enum of the same name
 * in this package.
 */
package mimevel.two;

import android.content.Context;

import com.mimevel.widget.KeypadButton;

/**
 * A key of the older Keypad: the newest keypad's key view.
 */
public class KeyButton extends KeypadButton {
    public KeyButton(Context context) {
        super(context);
    }
}
