/*
 * Implements ReviewManager: requestReviewFlow delegates to ReviewServiceClient, and
 * launchReviewFlow starts a wrapper activity whose result receiver completes the returned task.
 */
package review;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.Tasks;

public final class ReviewManagerImpl implements ReviewManager
{
    private final ReviewServiceClient manager;
    private final Handler mainHandler;

    ReviewManagerImpl(ReviewServiceClient client)
    {
        // Bound to the main looper so the result receiver built from it delivers on the main
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
        manager = client;
    }

    @Override
    public final Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo)
    {
        // No-op info has nothing to show, so the task is already complete with null and no
        // activity starts.
        if(reviewInfo.isNoOp())
        {
            return Tasks.forResult(null);
        }
        else
        {
            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", reviewInfo.getPendingIntent());
            intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
            TaskCompletionSource taskcompletionsource = new TaskCompletionSource();
            ReviewResultReceiver reviewresultreceiver = new ReviewResultReceiver(this, mainHandler, taskcompletionsource);
            intent.putExtra("result_receiver", reviewresultreceiver);
            // The task returned stays pending until the wrapper activity sends a result to the
            // receiver.
            activity.startActivity(intent);
            return taskcompletionsource.getTask();
        }
    }

    @Override
    public final Task requestReviewFlow()
    {
        return manager.requestReviewFlow();
    }
}
