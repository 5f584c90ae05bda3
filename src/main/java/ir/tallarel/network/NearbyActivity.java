/*
 * Hosts one fragment in container_body under a toolbar set as action bar with an up button. On a
 * fresh start that fragment is a new DrawerRowUpdate; after recreation it is restored from the
 * bundle under "currentFragment", written by onSaveInstanceState. Activity results are passed on
 * to that fragment, and back or the up button closes the activity.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.DrawerRowUpdate;

import ui.base.BaseActivity;

public class NearbyActivity extends BaseActivity {

    public Fragment currentFragment = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(ir.tallarel.network.R.layout.activity_nearby);

        Toolbar toolbar = (Toolbar) findViewById(ir.tallarel.network.R.id.toolbar);
        // The toolbar must be set as support action bar before getSupportActionBar returns it for
        // the up-button settings.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        if(savedInstanceState!=null){
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }else{
            currentFragment = new DrawerRowUpdate();
        }
        getSupportFragmentManager().beginTransaction().replace(ir.tallarel.network.R.id.container_body,
                currentFragment).commit();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so the hosted fragment receives them too.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    // called when user selects toolbar menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Respond to a click on the "Back" menu option
            case android.R.id.home:

                finish();

                return true;
        }
        // Pass all menu option selections that this menu item class
        // does not directly handle to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
