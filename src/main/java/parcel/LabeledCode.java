/*
 * Parcelable holding a label and an integer code, with a shared Creator. writeToParcel passes the
 * label under number 1 and the code under number 2, between a start value obtained first and
 * handed back at the end.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class LabeledCode extends T1.a_2 {
    public static final Parcelable.Creator<LabeledCode> CREATOR = new LabeledCodeCreator();
    private final String label;
    private final int code;

    public LabeledCode(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = T1.c_2.a(parcel);
        T1.c_2.m(parcel, 1, label, false);
        T1.c_2.h(parcel, 2, code);
        T1.c_2.b(parcel, start);
    }
}
