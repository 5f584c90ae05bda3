/*
 * Carries a name and two float values across an Android Parcel; CREATOR rebuilds an instance from
 * a parcel that writeToParcel wrote.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelItem implements Parcelable {

    public static final Parcelable.Creator<ParcelItem> CREATOR = new Parcelable.Creator<ParcelItem>() {
        @Override
        public ParcelItem createFromParcel(Parcel parcel) {
            return new ParcelItem(parcel);
        }

        @Override
        public ParcelItem[] newArray(int size) {
            return new ParcelItem[size];
        }
    };
    public final float ratio;
    public final float weight;

    public final String name;

    public ParcelItem(Parcel parcel) {
        // Reads must follow the write order of name, weight, ratio; reordering either side shifts
        // every later value.
        this.name = parcel.readString();
        this.weight = parcel.readFloat();
        this.ratio = parcel.readFloat();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeFloat(this.weight);
        parcel.writeFloat(this.ratio);
    }
}
