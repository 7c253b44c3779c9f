/*
 * Runs the in-app update flows of the Play Core library for one activity. requestUpdateInfo
 * fetches update info and picks a flow: a client more than 90 days stale tries an immediate update
 * and falls back to flexible, otherwise a flexible update is offered unless the user canceled one
 * less than 3 days ago. The type of a started flow is saved in shared preferences. On every
 * activity resume, fetchUpdateInfo reads it back to restart an immediate update in progress or to
 * hand a downloaded flexible update to downloadedState. The host must forward onActivityResult so
 * that cancels are recorded, and it calls completeUpdate to install a downloaded flexible update.
 */
package com.mimevel.app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.time.Duration;
import java.time.Instant;

import java.util.concurrent.TimeUnit;

import logging.Logger;
import logging.LoggerFactory;

/**
 * Checks for in-app updates, starts the update flows and resumes pending updates once the
 * activity has been created.
 */
class InAppUpdateHelper {
    private static final Logger log = LoggerFactory.getLogger("InAppUpdateHelper");
    /**
     * 3 days is 259200 seconds, the minimum wait after a cancel before a normal-priority update is
     * offered again.
     */
    private static final long nagIntervalSeconds = TimeUnit.DAYS.toSeconds(3);

    /**
     * Field initializers run before the constructor body, so AdFreeState receives this while
     * activity, requestCode and updateManager are still unset.
     */
    private final AdFreeState downloadedState = new AdFreeState(this);

    private final AppCompatActivity activity;
    private final int requestCode;

    private final AppUpdateManager updateManager;

    /**
     * Opened lazily by getPrefs. It holds "UpdateCanceled" (epoch millis of the last cancel) and
     * "PendingUpdateType" (true for immediate, false for flexible).
     */
    private SharedPreferences prefs;

    public InAppUpdateHelper(AppCompatActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;

        // Must be assigned before the resume observer below is added, because that observer's
        // callback uses updateManager.
        updateManager = AppUpdateManagerFactory.create(activity);

        // Registered in the constructor so the observer's onResume callback calls fetchUpdateInfo, which
        // resumes an update left pending by an earlier flow.
        activity.getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                fetchUpdateInfo();
            }
        });
    }

    private void logUpdateFailure(Exception e) {
        log.error("Update task failed", e);
    }

    private void handleUpdateInfo(AppUpdateInfo info) {
        // 2 = update available
        if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            // Every other availability returns here, including an update already in progress;
            // those cases are handled by resumePendingUpdate on resume instead.
            return;
        }

        log.trace("An update to version {} is available!", info.availableVersionCode());
        log.trace("Client version staleness days: {}", info.clientVersionStalenessDays());
        log.trace("Update priority: {}", info.updatePriority());
        log.trace("Flexible update allowed: {}", info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE));
        log.trace("Immediate update allowed: {}", info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE));

        // High priority ignores the cancel cooldown. If the immediate type is not allowed or does
        // not start, the flexible flow is tried on the same info.
        if (isHighPriority(info)) {
            if (!startUpdateFlow(info, /*immediate*/true)) {
                startUpdateFlow(info, /*immediate*/false);
            }
        } else {
            // The default 0 is the epoch, so a user who never canceled gets a very large age and
            // is offered the update.
            Instant lastCancel = Instant.ofEpochMilli(getPrefs().getLong("UpdateCanceled", 0));
            Duration cancelAge = Duration.between(lastCancel, Instant.now());
            // Example: a cancel 2 days ago gives 172800 s, which is below 259200, so no prompt; a
            // cancel 4 days ago gives 345600 s, so the flexible flow starts.
            if (cancelAge.getSeconds() >= nagIntervalSeconds) {
                startUpdateFlow(info, /*immediate*/false);
            } else {
                log.notice("Update was previously canceled; not nagging again just yet.");
            }
        }
    }

    // Update type 1 is an immediate update, 0 a flexible one.
    private boolean startUpdateFlow(AppUpdateInfo info, boolean immediate) {
        // Returns false before touching preferences or listeners. This lets handleUpdateInfo fall
        // back from immediate to flexible.
        if (!info.isUpdateTypeAllowed(immediate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE)) {
            log.info("Update type {} is not allowed", updateTypeName(immediate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE));
            return false;
        }

        log.trace("Starting {} update flow", updateTypeName(immediate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE));

        var options = AppUpdateOptions.defaultOptions(immediate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE);
        try {
            // The user's answer comes back through the activity's onActivityResult with this
            // requestCode, and is routed in by onActivityResult below.
            boolean started = updateManager.startUpdateFlowForResult(info, activity, options, requestCode);
            if (started && !immediate) {
                // Only flexible flows get an install-state listener; it is what reports DOWNLOADED
                // to downloadedState while the activity is alive.
                InstallStateUpdatedListener installStateListener = state -> onInstallStateUpdate(state);
                updateManager.registerListener(installStateListener);
                // Each started flexible flow adds its own listener, removed by the lifecycle
                // observer's onDestroy callback.
                activity.getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        updateManager.unregisterListener(installStateListener);
                    }
                });
            }

            if (!started)
                log.warn("Update flow could not be started: {}", updateTypeName(immediate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE));

            if (started) {
                // A later resumePendingUpdate branches on this flag. A removed key reads back as
                // false, so a failed start leads to the flexible (downloaded) check on the next
                // resume.
                getPrefs().edit().putBoolean("PendingUpdateType", immediate).apply();
            } else {
                getPrefs().edit().remove("PendingUpdateType").apply();
            }

            return started;
        } catch (IntentSender.SendIntentException e) {
            log.warn("Error starting update flow", e);
            return false;
        }
    }

    /**
     * The name helpers here and below serve logging only; a code they do not list is shown with
     * its raw number.
     */
    private String availabilityName(int availability) {
        switch (availability) {
            case UpdateAvailability.UPDATE_AVAILABLE:
                return "UPDATE_AVAILABLE";
            case UpdateAvailability.UNKNOWN:
                return "UNKNOWN";
            case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                return "UPDATE_NOT_AVAILABLE";
            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                return "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS";
            default:
                return "UNKNOWN (" + availability + ")";
        }
    }

    private String updateTypeName(int updateType) {
        switch (updateType) {
            case AppUpdateType.IMMEDIATE:
                return "IMMEDIATE";
            case AppUpdateType.FLEXIBLE:
                return "FLEXIBLE";
            default:
                return "UNKNOWN (" + updateType + ")";
        }
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            // A private preferences file named after the class, opened on the first call and
            // reused afterwards.
            prefs = activity.getSharedPreferences("InAppUpdateHelper", Context.MODE_PRIVATE);
        }
        return prefs;
    }


    private String installErrorName(int installErrorCode) {
        switch (installErrorCode) {
            case InstallErrorCode.NO_ERROR:
                return "NO_ERROR";
            case InstallErrorCode.NO_ERROR_PARTIALLY_ALLOWED:
                return "NO_ERROR_PARTIALLY_ALLOWED";
            case InstallErrorCode.ERROR_UNKNOWN:
                return "ERROR_UNKNOWN";
            case InstallErrorCode.ERROR_API_NOT_AVAILABLE:
                return "ERROR_API_NOT_AVAILABLE";
            case InstallErrorCode.ERROR_INVALID_REQUEST:
                return "ERROR_INVALID_REQUEST";
            case InstallErrorCode.ERROR_INSTALL_UNAVAILABLE:
                return "ERROR_INSTALL_UNAVAILABLE";
            case InstallErrorCode.ERROR_INSTALL_NOT_ALLOWED:
                return "ERROR_INSTALL_NOT_ALLOWED";
            case InstallErrorCode.ERROR_DOWNLOAD_NOT_PRESENT:
                return "ERROR_DOWNLOAD_NOT_PRESENT";
            case InstallErrorCode.ERROR_INTERNAL_ERROR:
                return "ERROR_INTERNAL_ERROR";
            case InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND:
                return "ERROR_PLAY_STORE_NOT_FOUND";
            case InstallErrorCode.ERROR_APP_NOT_OWNED:
                return "ERROR_APP_NOT_OWNED";
            default:
                return "UNKNOWN (" + installErrorCode + ")";
        }
    }

    private String installStatusName(int installStatus) {
        switch (installStatus) {
            case InstallStatus.PENDING:
                return "PENDING";
            case InstallStatus.DOWNLOADING:
                return "DOWNLOADING";
            case InstallStatus.DOWNLOADED:
                return "DOWNLOADED";
            case InstallStatus.INSTALLING:
                return "INSTALLING";
            case InstallStatus.INSTALLED:
                return "INSTALLED";
            case InstallStatus.FAILED:
                return "FAILED";
            case InstallStatus.CANCELED:
                return "CANCELED";
            case InstallStatus.REQUIRES_UI_INTENT:
                return "REQUIRES_UI_INTENT";
            case InstallStatus.UNKNOWN:
                return "UNKNOWN";
            default:
                return "UNKNOWN (" + installStatus + ")";
        }
    }

    private boolean isHighPriority(AppUpdateInfo info) {
        Integer staleness = info.clientVersionStalenessDays();
        // Null staleness means not high priority. Example: 91 days gives true, 90 days gives
        // false.
        return staleness != null && staleness > 90;
    }

    /**
     * Static because it only logs; it is the success callback of completeUpdate.
     */
    private static void onUpdateCompleted(Void v) {
        log.info("Update completed");
    }

    private static void logCompletionFailure(Exception e) {
        log.error("Could not complete update", e);
    }

    private void resumePendingUpdate(AppUpdateInfo info) {
        logAvailability(info.updateAvailability());
        logInstallStatus(info.installStatus());

        // A missing key defaults to false and takes the flexible branch.
        if (getPrefs().getBoolean("PendingUpdateType", false)) {
            // Check for pending immediate update that should be resumed
            // (3 = developer triggered update in progress)
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                log.info("Resuming immediate update.");
                // This rewrites PendingUpdateType again, so the immediate flag stays set while the
                // flow keeps restarting.
                startUpdateFlow(info, /*immediate*/true);
            }
        } else {
            // Check for downloaded completed flexible update that should be shown to the user
            // (11 = downloaded)
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                log.info("Resuming flexible update flow.");
                // This runs on every resume while the status stays DOWNLOADED, so downloadedState
                // can be marked repeatedly.
                downloadedState.markUpdateDownloaded();
            }
        }
    }

    private void logInstallError(int installErrorCode) {
        if (installErrorCode != InstallErrorCode.NO_ERROR) {
            log.warn("Install error: {}", installErrorName(installErrorCode));
        }
    }

    private void logInstallState(InstallState installState) {
        logInstallStatus(installState.installStatus());
        logInstallError(installState.installErrorCode());

        long bytesDownloaded = installState.bytesDownloaded();
        // Progress is logged only once some bytes have arrived.
        if (bytesDownloaded > 0) {
            log.trace("Downloaded {}/{} bytes",
                    bytesDownloaded,
                    installState.totalBytesToDownload());
        }
    }

    private void logInstallStatus(int installStatus) {
        log.trace("Install status: {}", installStatusName(installStatus));
    }

    private void logAvailability(int availability) {
        log.trace("Update availability: {}", availabilityName(availability));
    }

    private void fetchUpdateInfo() {
        Task task = updateManager.getAppUpdateInfo();
        // Only success is handled on this resume path; the task carries no failure listener.
        task.addOnSuccessListener(info -> resumePendingUpdate((AppUpdateInfo) info));
    }

    private void handleUpdateResult(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                log.info("User has accepted the update.");
                break;
            case Activity.RESULT_CANCELED:
                log.info("User has denied or canceled the update.");
                // Starts the 3-day cooldown checked by handleUpdateInfo. RESULT_OK and a failed
                // update only log, and any other code is ignored.
                getPrefs().edit().putLong("UpdateCanceled", Instant.now().toEpochMilli()).apply();
                break;
            case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                log.warn("In-app update has failed!");
                break;
        }
    }

    private void onInstallStateUpdate(InstallState installState) {
        log.info("New install state received");
        logInstallState(installState);

        // 11 = downloaded
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            // Every state update reporting 11 (DOWNLOADED) hands the flexible update to
            // downloadedState again.
            downloadedState.markUpdateDownloaded();
        }
    }

    /**
     * Entry point for an update check. The result arrives asynchronously through handleUpdateInfo,
     * and failures go to logUpdateFailure.
     */
    public void requestUpdateInfo() {
        Task task = updateManager.getAppUpdateInfo();
        task.addOnSuccessListener(info -> handleUpdateInfo((AppUpdateInfo) info));
        task.addOnFailureListener(this::logUpdateFailure);
    }

    /**
     * Asks Play to install an already downloaded flexible update; the outcome is only logged by
     * the two static callbacks.
     */
    public void completeUpdate() {
        Task task = updateManager.completeUpdate();
        task.addOnSuccessListener(result -> onUpdateCompleted((Void) result));
        task.addOnFailureListener(InAppUpdateHelper::logCompletionFailure);
    }

    public AdFreeState getDownloadedState() {
        return downloadedState;
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // Results carrying any other request code belong to other features and are ignored.
        if (requestCode == this.requestCode) {
            handleUpdateResult(resultCode);
        }
    }
}
