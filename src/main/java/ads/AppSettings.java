/*
 * Holds four Boolean flags for the application and makes them Parcelable. A new instance starts
 * with every flag set to TRUE. A round trip through CREATOR carries flagOne alone, so the other
 * three come back as TRUE whatever they held before writing.
 */
package ads;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.Adapter;

public final class AppSettings extends Application implements Adapter, Parcelable {
    public Boolean flagOne, flagTwo, flagThree, flagFour;

    public AppSettings() {
        this.flagOne = Boolean.TRUE;
        this.flagTwo = Boolean.TRUE;
        this.flagThree = Boolean.TRUE;
        this.flagFour = Boolean.TRUE;
    }

    public AppSettings(Parcel in) {
        this.flagOne = Boolean.TRUE;
        this.flagTwo = Boolean.TRUE;
        this.flagThree = Boolean.TRUE;
        this.flagFour = Boolean.TRUE;
        // Reads the single value that writeToParcel wrote, replacing the TRUE default. If null was
        // written, readValue returns null here.
        this.flagOne = (Boolean) in.readValue((Boolean.class.getClassLoader()));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    // only the first flag is written to the parcel
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.flagOne);
    }

    /**
     * Parcelable needs this creator to unparcel; createFromParcel hands off to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AppSettings> CREATOR = new Parcelable.Creator<AppSettings>() {
        @Override
        public AppSettings createFromParcel(Parcel in) {
            return new AppSettings(in);
        }

        @Override
        public AppSettings[] newArray(int size) {
            return new AppSettings[size];
        }
    };
}
