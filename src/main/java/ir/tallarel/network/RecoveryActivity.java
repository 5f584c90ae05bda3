package ir.tallarel.network;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import ui.base.BaseActivity;

/**
 * Hosts RecoveryFragment (password recovery by email) in container_body.
 */
public class RecoveryActivity extends BaseActivity {
    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation, the fragment saved under "currentFragment" is reused instead of a new
        // one.
        if (savedInstanceState != null)
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        else
            currentFragment = new RecoveryFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}
