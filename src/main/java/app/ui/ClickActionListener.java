/*
 * Handles a click with one of two actions picked by mode. Mode 0 applies text as the selected tag
 * of a FilterFragment, hides the popup view and reloads. Any other mode sends a follow request for
 * text from an ExploreFragment and sets the button's label on success. The fragment and view are
 * cast according to mode, so they must be the matching types or the click throws
 * ClassCastException.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

public final class ClickActionListener implements View.OnClickListener {
    public final int mode;
    public final Fragment fragment;
    public final String text;
    public final View view;

    public ClickActionListener(Fragment fragment, String text, View view, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.text = text;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                FilterFragment f = (FilterFragment) fragment;
                LinearLayout popupContainer = (LinearLayout) view;
                String newTag = text;
                // Both tag fields take the new value before reload runs, so the reload already
                // sees the chosen tag.
                f.currentTag = newTag;
                f.selectedTag = newTag;
                popupContainer.setVisibility(View.GONE);
                f.reload();
                break;
            }
            default: {
                ExploreFragment f = (ExploreFragment) fragment;
                TextView followBtn = (TextView) view;
                int tabExplore = ExploreFragment.TAB_EXPLORE;
                // Without a context, or with a null or empty text, no request is made and the
                // click does nothing.
                if (f.getContext() != null && text != null && !text.isEmpty()) {
                    FollowRequest followRequest = new FollowRequest(new com.android.volley.Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // Followed: the button now reads "Following".
                            followBtn.setText(R.string.action_following);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            android.util.Log.e("Explore", "follow: " + error);
                        }
                    }, text);
                    // The request goes on the app-wide queue and the button changes later, only on
                    // success. A failure just logs and leaves the label as it was.
                    App.getInstance().addToRequestQueue(followRequest);
                }
                break;
            }
        }
    }
}
