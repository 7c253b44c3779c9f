/*
 * Runs once the review service is connected. It wraps the binder as the manager's service
 * interface, calls the manager's bound hook and clears the binding flag. It then runs every task
 * queued meanwhile, in queue order, and empties the queue. It has no completer, so an exception
 * here is not reported.
 */
package review.service;

import android.os.IBinder;

import java.util.Iterator;

final class ServiceConnectedTask extends ExceptionReportingTask {
    final ServiceConnectionListener owner;
    final IBinder binder;

    ServiceConnectedTask(ServiceConnectionListener serviceConnectionListener, IBinder binder) {
        this.owner = serviceConnectionListener;
        this.binder = binder;
    }

    @Override
    public final void doWork() {
        ServiceConnectionListener serviceConnectionListener = owner;
        ReviewServiceManager.setService(serviceConnectionListener.manager, ReviewServiceBinders.asInterface(binder));
        ReviewServiceManager.onServiceBound(owner.manager);
        ReviewServiceManager.setBinding(owner.manager, false);
        Iterator<Runnable> it = ReviewServiceManager.getPendingTasks(owner.manager).iterator();
        while (it.hasNext()) {
            it.next().run();
        }
        // Clearing after the loop avoids changing the collection while it is iterated.
        ReviewServiceManager.getPendingTasks(owner.manager).clear();
    }
}
