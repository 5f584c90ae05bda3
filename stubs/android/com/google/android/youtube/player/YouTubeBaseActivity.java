// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which the registry
// doesn't serve. Activities that hold a YouTubePlayerView extend this class.
package com.google.android.youtube.player;

import android.app.Activity;

/** Base class for an activity that shows a {@link YouTubePlayerView}. */
public class YouTubeBaseActivity extends Activity {
}
