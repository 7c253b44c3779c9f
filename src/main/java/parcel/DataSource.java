/*
 * Exposes a single accessor that returns a FontExecutors value.
 */
package parcel;

import l2.FontExecutors;

public interface DataSource {
    FontExecutors getData();
}
