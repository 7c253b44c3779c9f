/*
 * Abstract activity that forwards framework callbacks to a ScreenManager supplied through
 * setScreenManager: activity and permission results, back presses, configuration changes,
 * options-menu creation, preparation and item selection, and saved instance state. Each forward is
 * skipped when no manager is set, and wherever the code calls super, the activity's default
 * handling still runs. The manager's state is saved under the "screenManager" key and read back
 * from that key on restore.
 */
package app.dialog;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ScreenManagerActivity extends ToolbarActivity {

	private ScreenManager screenManager;

	/**
	 * Called from onCreatePanelMenu only for the options panel; with no manager the menu is left
	 * as the superclass built it.
	 */
	protected void notifyOptionsMenuCreated(Menu menu) {
		if (screenManager == null) {
			LOG.warn("ScreenManager is null in onOptionsMenuCreated");
			return;
		}
		screenManager.populateOptionsMenu(menu);
	}

	protected void notifyOptionsMenuPrepared(Menu menu) {
		if (screenManager == null) {
			LOG.warn("ScreenManager is null in onOptionsMenuPrepared");
			return;
		}
		screenManager.prepareOptionsMenu(menu);
	}

	protected void setScreenManager(ScreenManager screenManager) {
		this.screenManager = screenManager;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Presenters see the result before the superclass handling runs.
		if (screenManager != null) {
			screenManager.handleActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs only when there is no manager or handleBack returns false.
		if (screenManager == null || !screenManager.handleBack()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (screenManager != null) {
			screenManager.handleConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
		boolean result;
		try {
			// Failures from the superclass are logged and rethrown unchanged. On success the
			// manager fills the options menu even when the result is false and the menu will not
			// be shown.
			result = super.onCreatePanelMenu(featureId, menu);
		} catch (Exception exception) {
			LOG.error("Error creating panel menu", exception);
			throw exception;
		}
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			notifyOptionsMenuCreated(menu);
			if (!result) {
				LOG.notice("Options menu will not be shown (onCreatePanelMenu)");
			}
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// With no manager, every item is reported as not handled.
		return screenManager != null && screenManager.handleOptionsItemSelected(item);
	}

	@Override
	public boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) {
		boolean result;
		try {
			result = super.onPreparePanel(featureId, view, menu);
		} catch (RuntimeException exception) {
			LOG.error("Error preparing panel", exception);
			throw exception;
		}
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			notifyOptionsMenuPrepared(menu);
			if (!result) {
				LOG.notice("Options menu will not be shown (onPreparePanel)");
			}
		}
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (screenManager != null) {
			screenManager.handlePermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The manager must be set before this callback runs; otherwise the saved screen state is
		// ignored.
		if (screenManager != null) {
			screenManager.restoreState(savedInstanceState.getParcelable("screenManager"), savedInstanceState.getClassLoader());
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if (screenManager != null) {
			// The key must match the one read in onRestoreInstanceState.
			outState.putParcelable("screenManager", screenManager.saveState());
		}
	}

	private static final Logger LOG = LoggerFactory.getLogger("ScreenManagerActivity");

}
