/*
 * Holds one outcome of a task: a value, an ExecutionException or a CancellationException. Each
 * constructor sets one of these and leaves the others null.
 */
package task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class TaskResult {
    private final Object result;
    private final ExecutionException executionException;
    private final CancellationException cancellation;

    TaskResult(Object result) {
        this.result = result;
        executionException = null;
        cancellation = null;
    }

    /**
     * A failed task is rethrown as an unchecked TaskException. A cancelled task returns null
     * without throwing, because its result field is null.
     */
    public Object getResult() {
        if (executionException != null) {
            throw new TaskException(executionException);
        }
        return result;
    }

    @Override
    public String toString() {
        // Cancellation is shown as a boolean rather than as the exception itself.
        return "TaskResult{result=" + result + ", executionException=" + executionException
                + ", cancelled=" + (cancellation != null) + '}';
    }

    TaskResult(ExecutionException executionException) {
        result = null;
        this.executionException = executionException;
        cancellation = null;
    }

    TaskResult(CancellationException cancellation) {
        result = null;
        executionException = null;
        this.cancellation = cancellation;
    }
}
