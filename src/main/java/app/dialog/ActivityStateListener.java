/*
 * Started and stopped callbacks, delivered by PauseCallback and StopCallback respectively.
 */
package app.dialog;

/**
 * A presenter implementing this hears when the activity starts and stops.
 */
public interface ActivityStateListener {
	void onActivityStarted();
	void onActivityStopped();
}
