/*
 * Worker that asks the bound review service to launch the review flow for the client's package,
 * passing an InstallCallback that completes completer2 when the service replies.
 */
package review;

import android.os.RemoteException;

import review.service.ExceptionReportingTask;
import review.service.ReviewService;
import tasks.TaskCompletionSource;

final class RequestReviewTask extends ExceptionReportingTask
{
    final ReviewServiceClient manager;
    final TaskCompletionSource completer2;
    RequestReviewTask(ReviewServiceClient client, TaskCompletionSource taskSource, TaskCompletionSource resultSource)
    {
        // taskSource goes to the parent, while completer2 is the source this task and its callback
        // complete.
        super(taskSource);
        manager = client;
        completer2 = resultSource;
    }

    @Override
    protected final void doWork()
    {
        try
        {
            ((ReviewService) manager.serviceManager.getService()).launchReviewFlow(ReviewServiceClient.getPackageName(manager), ReviewOptions.create(), new InstallCallback(manager, completer2, ReviewServiceClient.getPackageName(manager)));
        }
        catch(RemoteException remoteexception)
        {
            ReviewServiceClient.getLogger().error(remoteexception, "error requesting in-app review for %s", ReviewServiceClient.getPackageName(manager));
            // On RemoteException the result task is failed here, wrapped in a RuntimeException,
            // rather than left incomplete.
            completer2.setException(new RuntimeException(remoteexception));
        }
    }
}
