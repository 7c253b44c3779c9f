/*
 * Declares one binder callback that receives an AdErrorParcel as its response.
 */
package app.ads.client;

import android.os.IInterface;

public interface IResponseCallback extends IInterface {
    void onResponse(AdErrorParcel error);
}
