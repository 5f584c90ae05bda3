/*
 * Coalesces state changes for a bottom or side sheet into one post on the sheet view's animation
 * frame, keeping the latest requested state in pendingState for the posted runnable. mode records
 * which constructor ran and fixes what owner and updater hold: 0 a BottomSheetBehavior with a
 * DelayedAction, 1 a SideSheetBehavior with an a_2 built from this scheduler, 2 the application
 * context with an empty list.
 */
package app.sheet;

import android.app.Application;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.ArrayList;

public final class SheetScheduler {
    public int mode;
    public final Object owner;
    public final Object updater;
    public int pendingState;
    public boolean scheduled;

    public SheetScheduler(BottomSheetBehavior behavior) {
        mode = 0;
        owner = behavior;
        updater = new actions.DelayedAction(this, 4);
    }

    public SheetScheduler(BottomSheetBehavior behavior, int i) {
        // The int argument is ignored; this behaves exactly like the one-argument bottom-sheet
        // constructor.
        this(behavior);
    }

    public SheetScheduler(SideSheetBehavior behavior) {
        mode = 1;
        owner = behavior;
        updater = new androidx.compose.material.ripple.a_2(this, 15);
    }

    public SheetScheduler(Application application) {
        mode = 2;
        updater = new ArrayList();
        pendingState = 0;
        owner = application.getApplicationContext();
    }

    // Posts the updater once per frame while the sheet view is attached.
    public final void scheduleStateChange(int state) {
        int currentMode = mode;
        Object runnable = updater;
        Object target = owner;
        switch (currentMode) {
            case 0:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) target;
                Reference viewReference = bottomSheetBehavior.i0;
                if (viewReference != null && viewReference.get() != null) {
                    // pendingState is overwritten on every call, so two calls before the frame
                    // runs leave only the second state; with no attached view the request is
                    // dropped and pendingState is left unchanged.
                    pendingState = state;
                    if (!scheduled) {
                        ViewCompat.postOnAnimation((View) bottomSheetBehavior.i0.get(), (Runnable) runnable);
                        // Nothing in this method clears scheduled, so once it is set no further
                        // post happens until it is reset to false.
                        scheduled = true;
                        return;
                    }
                    return;
                }
                return;
            default:
                // Every mode other than 0 takes this branch and reads the side sheet's D
                // reference.
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                Reference sideViewReference = sideSheetBehavior.D;
                if (sideViewReference != null && sideViewReference.get() != null) {
                    pendingState = state;
                    if (!scheduled) {
                        ViewCompat.postOnAnimation((View) sideSheetBehavior.D.get(), (Runnable) runnable);
                        scheduled = true;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
