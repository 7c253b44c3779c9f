/*
 * Runs when the service connection drops. It calls the manager's lost hook, then clears its
 * service reference and binding flag, leaving pending tasks untouched.
 */
package review.service;

final class ServiceDisconnectedTask extends ExceptionReportingTask {

    final ServiceConnectionListener owner;

    ServiceDisconnectedTask(ServiceConnectionListener serviceConnectionListener) {
        this.owner = serviceConnectionListener;
    }

    @Override
    public final void doWork() {
        ReviewServiceManager.onServiceLost(owner.manager);
        ReviewServiceManager.setService(owner.manager, null);
        ReviewServiceManager.setBinding(owner.manager, false);
    }
}
