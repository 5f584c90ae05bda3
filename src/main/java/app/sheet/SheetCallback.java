/*
 * Base for sheet listeners: slide and state changes must be handled, and attach is optional.
 */
package app.sheet;

import android.view.View;

public abstract class SheetCallback {
    public void onAttach(View view) {
    }

    public abstract void onSlide(View view);

    public abstract void onStateChanged(int state, View view);
}
