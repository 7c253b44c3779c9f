package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import mobileads.AdDimensions;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

/**
 * Parcelable form of an ad's width and height.
 */
public final class AdSizeParcel extends ParcelableBase {
  public static final Parcelable.Creator<AdSizeParcel> CREATOR = new AdSizeParcelCreator();

  /** The ad's width. */
  public final int width;

  /** The ad's height. */
  public final int height;

  public AdSizeParcel(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Construct an AdSizeParcel from the given dimensions.
   */
  public AdSizeParcel(AdDimensions adSize) {
    this.width = adSize.getWidth();
    this.height = adSize.getHeight();
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    int width = this.width;

    // Field ids 1 and 2 must match AdSizeParcelCreator. The header is begun first and finished
    // last so that its length covers both fields.
    int headerPosition = ParcelWriter.beginObjectHeader(out);
    ParcelWriter.writeInt(out, 1, width);
    ParcelWriter.writeInt(out, 2, height);
    ParcelWriter.finishObjectHeader(out, headerPosition);
  }
}
