/*
 * Wraps BasicPool's acquire and release in one private lock so that calls from different threads
 * run one at a time; release passes the instance to NullChecks.checkParameter before locking.
 */
package pool;

import checks.NullChecks;

public class LockingPool extends BasicPool {

    private final Object lock = new Object();

    public LockingPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object instance) {
        NullChecks.checkParameter(instance, "instance");
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
