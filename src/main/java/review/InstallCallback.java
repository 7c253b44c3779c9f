/*
 * Handles the review service's reply to a launch-flow request: the parent releases the service
 * binding and logs, then the pending task receives a PendingReviewInfo.
 */
package review;

import android.app.PendingIntent;
import android.os.Bundle;

import review.service.PlayLogger;
import tasks.TaskCompletionSource;

final class InstallCallback extends ReviewCallback
{
    final String tag;

    InstallCallback(ReviewServiceClient client, TaskCompletionSource taskSource, String s)
    {
        super(client, new PlayLogger("OnRequestInstallCallback"), taskSource);
        tag = s;
    }

    @Override
    public final void onResultReceived(Bundle bundle)
    {
        super.onResultReceived(bundle);
        // A missing confirmation_intent makes the PendingReviewInfo constructor throw, leaving the
        // task unset.
        completer.setResult(new PendingReviewInfo((PendingIntent)bundle.get("confirmation_intent"), bundle.getBoolean("is_review_no_op")));
    }
}
