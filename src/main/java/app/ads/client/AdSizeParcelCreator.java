/*
 * Rebuilds an AdSizeParcel from the layout AdSizeParcel.writeToParcel produces. It reads field
 * headers up to the object's end, takes field 1 as width and field 2 as height, and skips any
 * other id.
 */
package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class AdSizeParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // An absent field keeps its value of 0, so a parcel holding only field 1 set to 320 yields
        // 320 by 0.
        int width = 0;
        int height = 0;

        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);

            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelReader.skipUnknownField(parcel, header);
                } else {
                    height = ParcelReader.readInt(parcel, header);
                }
            } else {
                width = ParcelReader.readInt(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new AdSizeParcel(width, height);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdSizeParcel[size];
    }
}
