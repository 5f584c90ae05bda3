/*
 * A FrameLayout that carries its own map of tags, created empty along with the view.
 */
package ui.keyed;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashMap;

public final class KeyedFrameLayout extends FrameLayout {
    public final HashMap tags;

    public KeyedFrameLayout(Context context) {
        super(context);
        this.tags = new HashMap<>();
    }
}
