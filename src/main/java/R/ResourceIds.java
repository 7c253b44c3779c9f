/*
 * Holds one public, mutable static resource identifier shared program-wide.
 */
package R;

public abstract class ResourceIds {
    public static int resourceId = 2131362405;

}
