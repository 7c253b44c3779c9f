/*
 * Exposes one mutable static raw resource id that any caller may read or reassign.
 */
package app.res;

import com.mimevel.R;

public abstract class SoundResources {

    public static int soundResId = R.raw.dive;
}
