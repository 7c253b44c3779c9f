/*
 * Unbinds the manager from the review service when a service is held, resetting the binding flag,
 * service and connection afterwards. The manager's unbind-finished hook runs in every case.
 */
package review.service;

final class UnbindServiceTask extends ExceptionReportingTask {

    final ReviewServiceManager owner;

    UnbindServiceTask(ReviewServiceManager reviewServiceManager) {
        this.owner = reviewServiceManager;
    }

    @Override
    public final void doWork() {
        // With no service held, nothing is unbound, but onUnbindFinished still runs.
        if (ReviewServiceManager.getService(owner) != null) {
            ReviewServiceManager.getLogger(owner).d("Unbind from service.");
            ReviewServiceManager.getContext(owner).unbindService(ReviewServiceManager.getServiceConnection(owner));
            ReviewServiceManager.setBinding(owner, false);
            ReviewServiceManager.setService(owner, null);
            ReviewServiceManager.setServiceConnection(owner, null);
        }
        ReviewServiceManager.onUnbindFinished(owner);
    }
}
