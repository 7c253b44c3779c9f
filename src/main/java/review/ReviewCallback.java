/*
 * Shared base for review service callbacks: onResultReceived unbinds the client's service manager
 * for the pending task, then logs. Subclasses call it first and then complete completer with their
 * own result.
 */
package review;

import review.service.PlayLogger;
import review.service.ReviewCallbackStub;
import review.service.ReviewServiceManager;
import tasks.TaskCompletionSource;

import android.os.Bundle;

abstract class ReviewCallback extends ReviewCallbackStub
{
	final TaskCompletionSource completer;
    final PlayLogger logger;
    final ReviewServiceClient manager;
    ReviewCallback(ReviewServiceClient client, PlayLogger playLogger, TaskCompletionSource taskSource)
    {
        super();
        manager = client;
        logger = playLogger;
        completer = taskSource;
    }

    @Override
    public void onResultReceived(Bundle bundle)
    {
        ReviewServiceManager reviewservicemanager = manager.serviceManager;
        // When the client has no service manager there is nothing to unbind, so only the log runs.
        if(reviewservicemanager != null)
        {
            reviewservicemanager.unbind(completer);
        }
        logger.info("onGetLaunchReviewFlowInfo");
    }
}
