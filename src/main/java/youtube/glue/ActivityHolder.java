/*
 * Wraps one ViewYouTubeVideoActivity in a final field that is set once at construction.
 */
package youtube.glue;

import ir.tallarel.network.ViewYouTubeVideoActivity;

public final class ActivityHolder {
    public final ViewYouTubeVideoActivity activity;

    public ActivityHolder(ViewYouTubeVideoActivity viewYouTubeVideoActivity) {
        this.activity = viewYouTubeVideoActivity;
    }
}
