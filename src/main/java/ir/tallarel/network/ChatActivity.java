/*
 * Installs the toolbar as the action bar with an up button and titles it from the "withProfile"
 * extra, using an empty title when that extra is missing. A MediaFragment is then placed into
 * container_body. On recreation, the fragment instance saved under "currentFragment" is fetched
 * back instead of building a new one. Each onSaveInstanceState stores the fragment again under
 * that same key.
 */
package ir.tallarel.network;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.MediaFragment;

import ui.base.BaseActivity;

/**
 * The legacy View chat with one user. The chat itself is a MediaFragment, which reads the chat id,
 * the peer ("profileId", "with_user_*" extras) and the participants from this activity's intent.
 */
public class ChatActivity extends BaseActivity {

    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        // The bar is non-null here because setSupportActionBar installed the toolbar just above.
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        String title = getIntent().getStringExtra("withProfile");
        bar.setTitle(title == null ? "" : title);

        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new MediaFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back: the activity simply finishes and returns to whatever started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
