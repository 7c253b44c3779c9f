/*
 * Orientation policies applied to an activity. lockOrientation makes each constant's base request,
 * updateOrientation may pin the orientation now showing, and resetOrientation goes back to the
 * base. Only SENSOR acts on update and reset; the other two keep their locked request. Every
 * request passes through requestOrientation, which logs and swallows runtime failures.
 */
package ui.policy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import logging.Logger;
import logging.LoggerFactory;

public enum ScreenOrientation {
	SENSOR {
		@Override
		public void lockOrientation(Activity activity) {
			ScreenOrientation.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		@Override
		public void updateOrientation(Activity activity) {
			// For example a landscape configuration yields SENSOR_LANDSCAPE, which still follows
			// the sensor between the two landscape directions but no longer turns to portrait.
			int current = activity.getResources().getConfiguration().orientation;
			switch (current) {
				case Configuration.ORIENTATION_LANDSCAPE:
					ScreenOrientation.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					break;
				case Configuration.ORIENTATION_PORTRAIT:
					ScreenOrientation.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					break;
				// Undefined or square configurations leave the current request unchanged.
				default:
					break;
			}
		}
		@Override
		public void resetOrientation(Activity activity) {
			// Returns to the unrestricted sensor request, undoing a pin set by updateOrientation.
			lockOrientation(activity);
		}
	},
	PORTRAIT {
		@Override
		public void lockOrientation(Activity activity) {
			ScreenOrientation.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		@Override
		public void updateOrientation(Activity activity) {
			// no-op
		}
		@Override
		public void resetOrientation(Activity activity) {
			// no-op for fixed orientation
		}
	},
	SENSOR_LANDSCAPE {
		@Override
		public void lockOrientation(Activity activity) {
			ScreenOrientation.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		@Override
		public void updateOrientation(Activity activity) {
			// no-op
		}
		@Override
		public void resetOrientation(Activity activity) {
			// no-op for fixed orientation
		}
	};
	private static final Logger LOG = LoggerFactory.getLogger("ScreenOrientationPolicy");

	static void setOrientation(Activity activity, int screenOrientation) {
		requestOrientation(activity, screenOrientation);
	}
	private static void requestOrientation(Activity activity, int orientation) {
		try {
			// A RuntimeException from the platform is logged and dropped so the caller carries on.
			activity.setRequestedOrientation(orientation);
		} catch (RuntimeException e) {
			LOG.error("Error requesting orientation", e);
		}
	}
	public abstract void lockOrientation(Activity activity);
	public abstract void updateOrientation(Activity activity);
	public abstract void resetOrientation(Activity activity);
}
