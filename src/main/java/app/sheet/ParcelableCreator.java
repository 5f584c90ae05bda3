/*
 * Rebuilds parcelled objects for several classes from one creator, with kind choosing the class: 0
 * SheetSavedState, 1 ViewSavedState, 2 WidgetSavedState, 3 CacheActionsKt, 4 PanelSavedState, 5
 * LayoutSavedState, 6 ControlSavedState, and ChatFragment for any other value, negatives included.
 * The three methods must map each kind to the same class, so that arrays from newArray can hold
 * what createFromParcel returns.
 */
package app.sheet;

import android.os.Parcel;
import android.os.Parcelable;

import widgets.CacheActionsKt;

import chat.ChatFragment;

public final class ParcelableCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        // The given class loader is passed on to the constructor, which uses it for reading nested
        // values.
        switch (kind) {
            case 0:
                return new SheetSavedState(parcel, classLoader);
            case 1:
                return new viewstate.ViewSavedState(parcel, classLoader);
            case 2:
                return new widgets.WidgetSavedState(parcel, classLoader);
            case 3:
                return new CacheActionsKt(parcel, classLoader);
            case 4:
                return new panels.PanelSavedState(parcel, classLoader);
            case 5:
                return new layouts.LayoutSavedState(parcel, classLoader);
            case 6:
                return new controls.ControlSavedState(parcel, classLoader);
            default:
                return new ChatFragment(parcel, classLoader);
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // This path passes null as the loader; a kind added here must be added to the other two
        // switches as well.
        switch (kind) {
            case 0:
                return new SheetSavedState(parcel, null);
            case 1:
                return new viewstate.ViewSavedState(parcel, null);
            case 2:
                return new widgets.WidgetSavedState(parcel, null);
            case 3:
                return new CacheActionsKt(parcel, null);
            case 4:
                return new panels.PanelSavedState(parcel, null);
            case 5:
                return new layouts.LayoutSavedState(parcel, null);
            case 6:
                return new controls.ControlSavedState(parcel, null);
            default:
                return new ChatFragment(parcel, null);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // newArray only allocates size empty slots, typed by kind.
        switch (kind) {
            case 0:
                return new SheetSavedState[size];
            case 1:
                return new viewstate.ViewSavedState[size];
            case 2:
                return new widgets.WidgetSavedState[size];
            case 3:
                return new CacheActionsKt[size];
            case 4:
                return new panels.PanelSavedState[size];
            case 5:
                return new layouts.LayoutSavedState[size];
            case 6:
                return new controls.ControlSavedState[size];
            default:
                return new ChatFragment[size];
        }
    }
}
