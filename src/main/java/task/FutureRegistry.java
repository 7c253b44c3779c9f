/*
 * Tracks in-flight futures in a set guarded by its own lock, so registering, unregistering and
 * cancelling from different threads do not interleave. cancelAll cancels each future with
 * interruption and then empties the set.
 */
package task;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;

public class FutureRegistry {
    private final Set<Future> futures = new HashSet<>();

    void register(Future future) {
        synchronized (futures) {
            futures.add(future);
        }
    }

    public void cancelAll() {
        synchronized (futures) {
            for (Future future : futures) {
                future.cancel(true);
            }
            futures.clear();
        }
    }

    void unregister(Future future) {
        synchronized (futures) {
            futures.remove(future);
        }
    }
}
