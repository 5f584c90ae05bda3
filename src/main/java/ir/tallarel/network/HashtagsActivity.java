package ir.tallarel.network;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.PostListFragment;
import ui.base.FragmentHostActivity;

/**
 * Shows the posts of one hashtag. The tag comes in the "hashtag" extra (with its '#'); the hosted
 * PostListFragment reads it from this activity's intent.
 */
public class HashtagsActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_hashtags;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String hashtag = getIntent().getStringExtra("hashtag");
        if (hashtag != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(hashtag);
        }
    }

    @Override
    protected Fragment newFragment() {
        return new PostListFragment();
    }
}
