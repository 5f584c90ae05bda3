/*
 * Drives a BottomSheetBehavior's sheet through ViewDragHelper: it decides whether a touch may grab
 * the sheet, keeps the sheet on a vertical track between l() and an upper bound, forwards each new
 * top to h(), and on release picks a target state and hands it to v(). It keeps no state of its
 * own, so every decision reads the behavior's fields as they are at that moment.
 */
package app.sheet;

import android.view.View;

import androidx.core.math.MathUtils;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.Reference;

public final class SheetDragCallback extends ViewDragHelper.Callback {
    public final BottomSheetBehavior behavior;

    public SheetDragCallback(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final int getViewVerticalDragRange(View view) {
        BottomSheetBehavior bottomSheetBehavior = behavior;
        // The range is h0 when W is set and U otherwise; clampViewPositionVertical uses the same
        // choice as its upper bound, so the two must change together.
        if (bottomSheetBehavior.W) {
            return bottomSheetBehavior.h0;
        }
        return bottomSheetBehavior.U;
    }

    @Override
    public final int clampViewPositionVertical(View view, int top, int dy) {
        BottomSheetBehavior bottomSheetBehavior = behavior;
        // With l() at 100, U at 900 and W unset, a drag to top 50 is held at 100 and one to 1000
        // at 900.
        return MathUtils.clamp(top, bottomSheetBehavior.l(), bottomSheetBehavior.W ? bottomSheetBehavior.h0 : bottomSheetBehavior.U);
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        // Returning the current left pins the sheet horizontally.
        return view.getLeft();
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        behavior.h(top);
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        BottomSheetBehavior bottomSheetBehavior = behavior;
        // Drag state 1 with Y set moves the behavior to state 1 through t().
        if (state == 1 && bottomSheetBehavior.Y) {
            bottomSheetBehavior.t(1);
        }
    }

    // Picks the state the sheet settles into once the drag ends.
    @Override
    public final void onViewReleased(View view, float xvel, float yvel) {
        int state;
        BottomSheetBehavior bottomSheetBehavior = behavior;
        boolean movingUp = yvel < 0.0f;
        // Starts at 3, which is kept for an upward release when b is set or when the top is not
        // greater than S.
        int targetState = 3;
        if (movingUp) {
            if (bottomSheetBehavior.b) {
                targetState = 3;
            } else {
                int top = view.getTop();
                System.currentTimeMillis();
                bottomSheetBehavior.getClass();
                if (top > bottomSheetBehavior.S) {
                    targetState = 6;
                }
            }
        } else if (bottomSheetBehavior.W && bottomSheetBehavior.u(view, yvel)) {
            // For a release that is not upward, this branch runs only when W is set and u()
            // agrees: state 5 wins for a mostly vertical fling faster than d_2 or a top past the
            // midpoint of l() and h0; otherwise the nearer of l() and S decides between 3 and 6.
            if (Math.abs(xvel) < Math.abs(yvel) && yvel > bottomSheetBehavior.d_2) {
                state = 5;
            } else if (view.getTop() > (bottomSheetBehavior.l() + bottomSheetBehavior.h0) / 2) {
                state = 5;
            } else if (bottomSheetBehavior.b || Math.abs(view.getTop() - bottomSheetBehavior.l()) < Math.abs(view.getTop() - bottomSheetBehavior.S)) {
                state = 3;
            } else {
                state = 6;
            }
            targetState = state;
        } else if (yvel == 0.0f || Math.abs(xvel) > Math.abs(yvel)) {
            // No vertical speed or a mostly sideways release settles by distance; with b unset, S
            // 500, U 900 and top 600, the distance to S is 100 against 300 to U, so the state is
            // 6.
            int top = view.getTop();
            if (bottomSheetBehavior.b) {
                if (Math.abs(top - bottomSheetBehavior.l()) >= Math.abs(top - bottomSheetBehavior.U)) {
                    targetState = 4;
                }
            } else {
                int halfOffset = bottomSheetBehavior.S;
                if (top < halfOffset) {
                    // Above S, top itself is compared with the distance to U, giving 3 when top is
                    // smaller.
                    if (top < Math.abs(top - bottomSheetBehavior.U)) {
                        state = 3;
                    } else {
                        state = 6;
                    }
                } else if (Math.abs(top - halfOffset) < Math.abs(top - bottomSheetBehavior.U)) {
                    state = 6;
                } else {
                    state = 4;
                }
                targetState = state;
            }
        } else if (bottomSheetBehavior.b) {
            // A clear downward fling with b set ends at 4.
            targetState = 4;
        } else {
            // Without b the same fling picks 4 or 6 by whichever of S and U is nearer, with ties
            // going to 4.
            int top = view.getTop();
            if (Math.abs(top - bottomSheetBehavior.S) >= Math.abs(top - bottomSheetBehavior.U)) {
                targetState = 4;
            } else {
                targetState = 6;
            }
        }
        bottomSheetBehavior.getClass();
        bottomSheetBehavior.v(view, targetState, true);
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        BottomSheetBehavior bottomSheetBehavior = behavior;
        // Capture is refused while Z is 1 or p0 is set, or when Z is 3, the pointer matches n0 and
        // the child held in j0 can still scroll up, so that child keeps the gesture.
        int currentState = bottomSheetBehavior.Z;
        View scrollingChild = null;
        if (currentState == 1) {
            return false;
        }
        if (bottomSheetBehavior.p0) {
            return false;
        }
        if (currentState == 3 && bottomSheetBehavior.n0 == pointerId) {
            Reference childReference = bottomSheetBehavior.j0;
            if (childReference != null) {
                scrollingChild = (View) childReference.get();
            }
            if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                return false;
            }
        }
        System.currentTimeMillis();
        Reference viewReference = bottomSheetBehavior.i0;
        // Only the exact view held in i0 can be captured; a cleared reference refuses every view.
        if (viewReference == null || viewReference.get() != view) {
            return false;
        }
        return true;
    }
}
