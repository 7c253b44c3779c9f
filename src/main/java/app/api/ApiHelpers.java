/*
 * Declares two listener interfaces and a static set whose entries are weakly held, so unreferenced
 * elements drop out.
 */
package app.api;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ApiHelpers {

    private static final Set registry = Collections.newSetFromMap(new WeakHashMap<>());

    public interface ResultListener
            extends R1.h_2 {
    }

    public interface ErrorListener
            extends R1.c_2 {
    }
}
