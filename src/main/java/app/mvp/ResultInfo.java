/*
 * Parcelable pair of a ScreenConfig and the result Bundle that a closing presenter left behind.
 * TransitionManager builds one when navigating backward and passes it to the next presenter.
 * writeToParcel writes the location (through Location.toParcelable) and then the bundle, and
 * CREATOR reads them back in that same order.
 */
package app.mvp;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import flow.Location;

public final class ResultInfo implements Parcelable {
  private final ScreenConfig location;
  private final Bundle result;

  ResultInfo(ScreenConfig location, Bundle result) {
    this.location = location;
    this.result = result;
  }

  @Override
  public int describeContents() {
    // Zero, because no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeParcelable(Location.toParcelable(location), 0);
    out.writeBundle(result);
  }

  public static final Parcelable.Creator<ResultInfo> CREATOR =
      new Parcelable.ClassLoaderCreator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel in) {
          // Delegates with a null loader, so ResultInfo's own class loader is used.
          return createFromParcel(in, null);
        }

        @Override
        public ResultInfo createFromParcel(Parcel in, ClassLoader loader) {
          // The chosen loader serves both the location parcelable and the bundle.
          loader = loader != null ? loader : ResultInfo.class.getClassLoader();

          // The cast assumes that the parceled location was a ScreenConfig, as writeToParcel
          // guarantees for instances built here.
          ScreenConfig location =
              (ScreenConfig) Location.fromParcelable(in.readParcelable(loader));
          Bundle bundle = in.readBundle(loader);
          return new ResultInfo(location, bundle);
        }

        @Override
        public ResultInfo[] newArray(int size) {
          return new ResultInfo[size];
        }
      };

  @Override
  public String toString() {
    return "ResultInfo{" + "location=" + location + ", result=" + result + '}';
  }
}
