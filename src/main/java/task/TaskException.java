/*
 * Unchecked wrapper that TaskResult.getResult throws around a task's ExecutionException.
 */
package task;

import java.util.concurrent.ExecutionException;

public final class TaskException extends RuntimeException {
    TaskException(ExecutionException cause) {
        super(cause);
    }
}
