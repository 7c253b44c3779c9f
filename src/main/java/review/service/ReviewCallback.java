/*
 * Binder interface through which the review service delivers a result bundle.
 */
package review.service;

import android.os.Bundle;
import android.os.IInterface;

public interface ReviewCallback extends IInterface {
    void onResultReceived(Bundle resultBundle);
}
