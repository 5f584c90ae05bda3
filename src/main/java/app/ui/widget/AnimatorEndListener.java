/*
 * Runs one of two actions when an animation ends, chosen by kind. The constructor used fixes the
 * kind, and subject and payload hold the objects that action needs.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.balysv.materialripple.MaterialRippleLayout;

/**
 * Kind 0 finishes a ripple animation; kind 1 closes a drawer once its animation ends.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {

    public final int kind;
    public final Object payload;
    public final Object subject;

    public AnimatorEndListener(DrawerLayout drawerLayout, View view) {
        super();
        // Kind is final, and only this constructor sets 1, so the drawer branch always sees a
        // DrawerLayout in payload and a View in subject.
        kind = 1;
        payload = drawerLayout;
        subject = view;
    }

    public AnimatorEndListener(Object object, RippleClickRunnable runnable) {
        kind = 0;
        subject = object;
        payload = runnable;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i = kind;
        Object obj = subject;
        Object obj2 = payload;
        switch (i) {
            case 0:
                MaterialRippleLayout layout = (MaterialRippleLayout) obj;
                // When layout.y is false, the radius is reset to 0 and the alpha is set back to
                // layout.v before the payload runs.
                if (!layout.y) {
                    layout.setRadius(0.0f);
                    layout.setRippleAlpha(layout.v);
                }
                Runnable runnable = (Runnable) obj2;
                // The runnable runs only when it is non-null and layout.w is true, but layout.E is
                // released in every case.
                if (runnable != null && layout.w) {
                    runnable.run();
                }
                layout.E.setPressed(false);
                return;

            // Only 0 or 1 is ever stored in kind, so this branch serves kind 1.
            default:
                DrawerLayout drawer = (DrawerLayout) obj2;
                // Passing false closes the drawer at once without animating; the scrim is then set
                // to translucent black in ARGB form.
                drawer.closeDrawer((View) obj, false);
                drawer.setScrimColor(0x99000000);
                return;
        }
    }
}
