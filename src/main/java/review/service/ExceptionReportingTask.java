/*
 * Runnable base that runs doWork and sends any Exception it throws to an optional completion
 * source instead of letting it escape run. With the no-argument constructor there is no completer,
 * so such failures are not reported. Errors still propagate.
 */
package review.service;

import tasks.TaskCompletionSource;

public abstract class ExceptionReportingTask implements Runnable {

    private final TaskCompletionSource completer;

    public ExceptionReportingTask(TaskCompletionSource taskCompletionSource) {
        this.completer = taskCompletionSource;
    }

    protected abstract void doWork();

    final TaskCompletionSource getCompleter() {
        return completer;
    }

    public final void reportFailure(Exception e) {
        TaskCompletionSource taskCompletionSource = this.completer;
        if (taskCompletionSource != null) {
            taskCompletionSource.setException(e);
        }
    }

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Exception e) {
            reportFailure(e);
        }
    }

    ExceptionReportingTask() {
        this(null);
    }
}
