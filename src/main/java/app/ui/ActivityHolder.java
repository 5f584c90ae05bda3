package app.ui;

import android.app.Activity;

/** Holds the screen a listener acts on, for listeners shared by several screens. */
public final class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
