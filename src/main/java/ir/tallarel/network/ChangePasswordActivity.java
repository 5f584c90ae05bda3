/*
 * Hosts a ChangePasswordFragment in container_body behind a toolbar with an up button, and keeps
 * the same fragment instance across recreation through the fragment manager's saved state.
 */
package ir.tallarel.network;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ui.base.BaseActivity;

public class ChangePasswordActivity extends BaseActivity {
    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The key matches the one written in onSaveInstanceState; a fresh start builds a new
        // fragment instead.
        if (savedInstanceState != null)
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        else
            currentFragment = new ChangePasswordFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                // Items this activity does not handle, such as the set-password action, go to
                // super so the fragment's handler can take them.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs the fragment to be added to this manager, which the replace in
        // onCreate ensures.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}
