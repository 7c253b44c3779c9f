/*
 * Carries three boolean options through a parcel, taken either from a BooleanOptions object or
 * passed in directly, and writes them as field ids 2, 3 and 4.
 */
package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import mobileads.BooleanOptions;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

public final class BooleanOptionsParcel extends ParcelableBase {
    public static final Parcelable.Creator<BooleanOptionsParcel> CREATOR = new BooleanOptionsParcelCreator();
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;

    public BooleanOptionsParcel(BooleanOptions options) {
        this(options.flagOne(), options.flagTwo(), options.flagThree());
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        boolean flagOne = this.flagOne;
        // flags is reused to hold the header position from beginObjectHeader, which
        // finishObjectHeader needs in order to close the same object. The passed-in flags value is
        // never read.
        flags = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeBoolean(out, 2, flagOne);
        ParcelWriter.writeBoolean(out, 3, this.flagTwo);
        ParcelWriter.writeBoolean(out, 4, this.flagThree);
        ParcelWriter.finishObjectHeader(out, flags);
    }


    public  BooleanOptionsParcel(boolean flagOne, boolean flagTwo, boolean flagThree) {
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }
}
