/*
 * Holds keyed and unkeyed AutoCloseable objects in insertion-ordered collections and closes them
 * through closeAll. Keyed entries close first and the unkeyed set second, each in insertion order,
 * while the shared lock is held. A volatile flag makes every call after the first return at once.
 */
package app.closer;

import kotlin.Unit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class CloseableRegistry {

  /**
   * These static forwarders take the registry explicitly, and closeAll reaches both collections
   * and closeQuietly only through them.
   */
  public static final void closeTracked(CloseableRegistry closeableRegistry, AutoCloseable autoCloseable) {
    closeableRegistry.closeQuietly(autoCloseable);
  }

  public static final Set getCloseables(CloseableRegistry closeableRegistry) {
    return closeableRegistry.closeables;
  }

  public static final Map getKeyedCloseables(CloseableRegistry closeableRegistry) {
    return closeableRegistry.keyedCloseables;
  }
  /**
   * Set before the lock is taken, so a second or concurrent call that sees it returns without
   * closing anything again.
   */
  private volatile boolean closed;
  private final LockObject lock = new LockObject();
  private final Map keyedCloseables = new LinkedHashMap<>();
  private final Set closeables = new LinkedHashSet<>();

  private final void closeQuietly(AutoCloseable autoCloseable) {
    // Null entries are skipped.
    if (autoCloseable != null) {
      try {
        autoCloseable.close();
      } catch (Exception e) {
        // A failing close is rethrown wrapped in RuntimeException, which ends closeAll's loop and
        // leaves the entries after it unclosed.
        throw new RuntimeException(e);
      }

    }
  }

  // trigger all cleanups
  public final void closeAll() {
    if (this.closed) {
      return;
    }
    this.closed = true;
    synchronized (this.lock) {

      // close keyed closeables
      for (AutoCloseable closeable : (Collection<AutoCloseable>) getKeyedCloseables(this).values()) {
        closeTracked(this, closeable);
      }

      // close other closeables
      for (AutoCloseable closeable : (Set<AutoCloseable>) getCloseables(this)) {
        closeTracked(this, closeable);
      }

      // clear tracking
      getCloseables(this).clear();
      Unit unit = Unit.INSTANCE;

    }
  }


}
