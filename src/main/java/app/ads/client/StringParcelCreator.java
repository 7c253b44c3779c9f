/*
 * Rebuilds a StringParcel by scanning field headers up to the object's end, keeping field 15 as
 * the value and skipping every other id.
 */
package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class StringParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Stays null if no field 15 is present. If field 15 appears twice, the later one wins.
        String value = null;

        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);

            if (ParcelReader.getFieldId(header) != 15) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                value = ParcelReader.createString(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new StringParcel(value);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringParcel[size];
    }
}
