/*
 * Identifies a puzzle by name and number; ids compare by value, so one can serve as a map key, and
 * it can be passed between components as a Parcelable.
 */
package com.mimevel.db;

import android.os.Parcel;
import android.os.Parcelable;

public class PuzzleId implements Parcelable {
    public final String puzzleName;

    public final int number;

    public PuzzleId(String puzzleName, int number) {
        this.puzzleName = puzzleName;
        this.number = number;
    }

    private PuzzleId(Parcel source) {
        this.puzzleName = source.readString();
        this.number = source.readInt();
    }

    @Override
    public int hashCode() {
        // XOR of the name's hash with the number, so ids with the same name and numbers 1 and 2
        // get hashes differing in the two lowest bits. Distinct ids can still collide, and equals
        // decides. A null name throws here and in equals.
        return puzzleName.hashCode() ^ number;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;

        if (!(other instanceof PuzzleId)) return false;

        PuzzleId otherPuzzleId = (PuzzleId) other;
        return puzzleName.equals(otherPuzzleId.puzzleName) && number == otherPuzzleId.number;
    }

    @Override
    public String toString() {
        return puzzleName + ":" + number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name then number; the private Parcel constructor reads in this same order.
        dest.writeString(puzzleName);
        dest.writeInt(number);
    }

    public static final Parcelable.Creator<PuzzleId> CREATOR = new Creator<PuzzleId>() {
        @Override
        public PuzzleId createFromParcel(Parcel source) {
            return new PuzzleId(source);
        }

        @Override
        public PuzzleId[] newArray(int size) {
            return new PuzzleId[size];
        }
    };
}
