/*
 * Base ScreenConfig built from a Supplier, used as the location type that DialogManagerImpl shows.
 */
package app.dialog;

import app.mvp.ScreenConfig;

import java.util.function.Supplier;

public abstract class SuppliedLocation extends ScreenConfig {
	protected SuppliedLocation(Supplier supplier) {
		super(ScreenConfig.builder(supplier));
	}
}
