/*
 * Parcelable pair of strings whose Creator is a ReviewServiceBinders instance. writeToParcel
 * passes the first string under number 1 and the second under number 2, bracketed by the start
 * value.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextPair extends T1.a_2 {
    public static final Parcelable.Creator<TextPair> CREATOR;
    private final String first;
    private final String second;

    static {
        CREATOR = new ReviewServiceBinders();
    }

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = T1.c_2.a(parcel);
        T1.c_2.m(parcel, 1, first, false);
        T1.c_2.m(parcel, 2, second, false);
        T1.c_2.b(parcel, start);
    }
}
