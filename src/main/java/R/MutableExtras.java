/*
 * A writable Extras that copies a starting Extras's map entries and lets set store more key-value
 * pairs.
 */
package R;

public final class MutableExtras extends Extras {
    public MutableExtras() {
        this(Companion.EMPTY);
    }

    public final void set(Key key, Object value) {
        getMap().put(key, value);
    }

    public MutableExtras(Extras initialExtras) {
        super();
        getMap().putAll(initialExtras.getMap());
    }
}
