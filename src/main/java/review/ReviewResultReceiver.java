/*
 * Completes the launch task with null when any result arrives, whatever the code or bundle, on the
 * thread of the handler given to the constructor.
 */
package review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

final class ReviewResultReceiver extends ResultReceiver
{
    final tasks.TaskCompletionSource completer;

    ReviewResultReceiver(ReviewManagerImpl reviewManagerImpl, Handler handler, tasks.TaskCompletionSource taskCompletionSource)
    {
        super(handler);
        completer = taskCompletionSource;
    }

    public final void onReceiveResult(int i, Bundle bundle)
    {
        completer.setResult(null);
    }
}
