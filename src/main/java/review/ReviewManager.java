/*
 * Contract for fetching review info and then launching the review flow with it, each returning a
 * Task.
 */
package review;

import android.app.Activity;

import tasks.Task;

public interface ReviewManager
{

	public abstract Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo);

	public abstract Task requestReviewFlow();
}
