/*
 * Runs a Callable on a shared thread pool and delivers its outcome, wrapped in a TaskResult, to a
 * Consumer on the main thread. When a FutureRegistry is given, the task is added before execution
 * and removed after completion, so cancelAll can reach any running task. The returned Future lets
 * the caller cancel the task directly.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

public abstract class TaskRunner {
    /**
     * A single unbounded cached pool shared by every submission.
     */
    private static final Executor executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so posted deliveries run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static Handler getMainHandler() {
        return mainHandler;
    }

    public static Future submit(FutureRegistry registry, Callable callable, Consumer consumer) {
        FutureTask task = new FutureTask(callable) {
            private void unregisterFrom(FutureRegistry r) {
                r.unregister(this);
            }

            private static void deliverResult(Consumer consumer, Object value) {
                consumer.accept(new TaskResult(value));
            }

            private static void deliverException(Consumer consumer, ExecutionException e) {
                consumer.accept(new TaskResult(e));
            }

            private static void deliverCancellation(Consumer consumer, CancellationException e) {
                consumer.accept(new TaskResult(e));
            }

            // Unregistering and delivering the outcome both happen on the main thread.
            @Override
            protected void done() {
                // The registry is optional; a null one skips both registering and unregistering.
                if (registry != null) {
                    TaskRunner.getMainHandler().post(() -> unregisterFrom(registry));
                }
                try {
                    // get() does not block inside done(), since the task has already finished. For
                    // a cancelled task it throws CancellationException instead.
                    Object value = get();
                    TaskRunner.getMainHandler().post(() -> deliverResult(consumer, value));
                } catch (ExecutionException ex) {
                    TaskRunner.getMainHandler().post(() -> deliverException(consumer, ex));
                } catch (CancellationException ex) {
                    TaskRunner.getMainHandler().post(() -> deliverCancellation(consumer, ex));
                } catch (InterruptedException ex) {
                    // get() can declare InterruptedException; it is turned into an unchecked
                    // exception here.
                    throw new IllegalStateException(ex);
                }
            }
        };
        // Registering before execute means done() cannot post its unregister before the task has
        // been added.
        if (registry != null) {
            registry.register(task);
        }
        executor.execute(task);
        return task;
    }
}
