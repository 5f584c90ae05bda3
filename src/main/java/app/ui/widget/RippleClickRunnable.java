/*
 * Deferred action for a MaterialRippleLayout, chosen by mode. For a click, it sends an item click
 * to an AdapterView when one is found, and otherwise clicks the child E directly.
 */
package app.ui.widget;

import android.widget.AdapterView;

import com.balysv.materialripple.MaterialRippleLayout;

/**
 * Mode 0 releases the pressed state of the ripple's child; any other mode performs the click.
 */
public final class RippleClickRunnable implements Runnable {

    public final MaterialRippleLayout layout;
    /**
     * Not final and not checked, and the one-argument constructor sets 1, the click mode.
     */
    public int mode;

    public RippleClickRunnable(MaterialRippleLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    public RippleClickRunnable(MaterialRippleLayout layout) {
        this(layout, 1);
    }

    @Override
    public final void run() {
        int i = mode;
        MaterialRippleLayout layout = this.layout;
        switch (i) {
            case 0:
                layout.E.setPressed(false);
                break;
            default:
                // No click of any kind is sent while layout.P is set.
                if (!layout.P) {
                    AdapterView adapterView;
                    // The target is the direct parent if it is an AdapterView. Otherwise, when
                    // layout.A is set, it is the AdapterView from layout.d(). Failing both, E gets
                    // a plain performClick.
                    if (layout.getParent() instanceof AdapterView) {
                        adapterView = (AdapterView) layout.getParent();
                    } else if (layout.A) {
                        adapterView = layout.d();
                    } else {
                        layout.E.performClick();
                        break;
                    }
                    // getPositionForView returns -1 (AdapterView.INVALID_POSITION) when the layout
                    // isn't a shown item, and then no item click is sent.
                    int position = adapterView.getPositionForView(layout);
                    // The item id stays 0 when the AdapterView has no adapter.
                    long l = 0;
                    if (adapterView.getAdapter() != null)
                        l = adapterView.getAdapter().getItemId(position);
                    if (position != -1) {
                        adapterView.performItemClick(layout, position, l);
                    }
                }
                break;
        }
    }
}
