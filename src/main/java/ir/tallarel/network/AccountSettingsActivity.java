package ir.tallarel.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ui.base.BaseActivity;

/**
 * Hosts one content fragment and keeps it across recreation by saving it in the bundle under the
 * "currentFragment" key.
 */
public class AccountSettingsActivity extends BaseActivity {

    public Toolbar toolbar;
    public Fragment currentFragment;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the hosted fragment sees them too. This relies on onCreate having
        // assigned currentFragment.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // creating content view
        setContentView(R.layout.activity_account_settings);

        //setting up toolbar
        toolbar = findViewById(R.id.toolbar);
        // The toolbar is forced left-to-right so it keeps the same layout under a right-to-left
        // locale.
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Setting toolbar title
        getSupportActionBar().setTitle("Edit profile");

        // On recreation the fragment is looked up by the key written in onSaveInstanceState, so
        // the two key strings must match.
        if (savedInstanceState == null) // if first time, create content and fragment
        {
            // Creating account settings content fragment
            currentFragment = new AccountSettingsFragment();
        } else // find previous fragment
        {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");

        }

        // Inserting fragment into content view container
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();


    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account_settings, menu);

        //setting up menu item colors
        MenuItem action_acc_settings_reset = menu.findItem(R.id.action_save);
        // The save item may be absent from the inflated menu, so it is recolored only when found.
        if (action_acc_settings_reset != null) {
            SpannableString save_title = new SpannableString("Save");
            // The span runs from 0 to the title length, so it colors the whole title.
            save_title.setSpan(new ForegroundColorSpan(Color.parseColor("#8B98A5")), 0, save_title.length(), 0);
            action_acc_settings_reset.setTitle(save_title);
        }

        //everything was ok, we can display menu
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        switch (id) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        //action was not found, do default processing
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving so it does not stay up over the next screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, there is no keyboard to hide
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save fragment content information
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}
