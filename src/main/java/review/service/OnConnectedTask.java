/*
 * Runnable step that passes the wrapped callback task to the manager's runTask. Any exception
 * thrown by that call goes to this task's own completion source.
 */
package review.service;

import tasks.TaskCompletionSource;

final class OnConnectedTask extends ExceptionReportingTask {

    final ReviewServiceManager owner;
    final ExceptionReportingTask callback;

    OnConnectedTask(ReviewServiceManager reviewServiceManager, TaskCompletionSource taskCompletionSource, ExceptionReportingTask exceptionReportingTask) {
        super(taskCompletionSource);
        this.owner = reviewServiceManager;
        this.callback = exceptionReportingTask;
    }

    @Override
    public final void doWork() {
        ReviewServiceManager.runTask(owner, callback);
    }
}
