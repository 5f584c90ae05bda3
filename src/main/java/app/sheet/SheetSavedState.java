/*
 * Snapshots a BottomSheetBehavior's state, peek height, fit-to-contents, hideable and
 * skip-collapsed settings for saved instance state, writing them after the superclass state and
 * reading them back in the same order.
 */
package app.sheet;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetSavedState extends AbsSavedState {
    /**
     * Creator kind 0 of the shared creator builds this class; this is that kind on its own.
     */
    public static final Creator<SheetSavedState> CREATOR = new ClassLoaderCreator<SheetSavedState>() {
        @Override
        public SheetSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
            return new SheetSavedState(parcel, loader);
        }

        @Override
        public SheetSavedState createFromParcel(Parcel parcel) {
            return new SheetSavedState(parcel, null);
        }

        @Override
        public SheetSavedState[] newArray(int size) {
            return new SheetSavedState[size];
        }
    };
    public final int state;
    public final boolean hideable;
    public final int peekHeight;
    public final boolean fitToContents;
    public final boolean skipCollapsed;

    public SheetSavedState(Parcelable superState, BottomSheetBehavior behavior) {
        super(superState);
        // Values come from the behavior's getters at save time; later changes to the behavior are
        // not reflected.
        state = behavior.getState();
        peekHeight = behavior.getPeekHeight();
        fitToContents = behavior.isFitToContents();
        hideable = behavior.isHideable();
        skipCollapsed = behavior.getSkipCollapsed();
    }

    public SheetSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        // Reads must follow writeToParcel's order exactly: state, peek height, then the three
        // flags; reordering either side shifts every later value.
        state = parcel.readInt();
        peekHeight = parcel.readInt();
        // Flags are stored as ints, and only 1 reads back as true.
        fitToContents = parcel.readInt() == 1;
        hideable = parcel.readInt() == 1;
        skipCollapsed = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(state);
        parcel.writeInt(peekHeight);
        parcel.writeInt(fitToContents ? 1 : 0);
        parcel.writeInt(hideable ? 1 : 0);
        parcel.writeInt(skipCollapsed ? 1 : 0);
    }
}
