/*
 * Wraps one string so it can be sent through a parcel.
 */
package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

public final class StringParcel extends ParcelableBase {
    public static final Parcelable.Creator<StringParcel> CREATOR = new StringParcelCreator();
    public final String value;

    StringParcel(String value) {
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        String value = this.value;
        // The value is written as field id 15, the only id StringParcelCreator keeps. flags is
        // reused to hold the header position.
        flags = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeString(out, 15, value, false);
        ParcelWriter.finishObjectHeader(out, flags);
    }
}
