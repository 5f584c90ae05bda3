/*
 * Hosts a GalleryEditorFragment in container_body under a toolbar with an up button and the
 * new-item menu. The fragment is created on a fresh start or restored from the bundle under
 * "currentFragment", and activity results and permission results are forwarded to it. On pause the
 * fragment's media picker is dismissed and the keyboard hidden, and back through the up button
 * closes the activity.
 */
package ir.tallarel.network;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.GalleryEditorFragment;

import ui.base.BaseActivity;

public class NewGalleryItemActivity extends BaseActivity {

    public Fragment currentFragment = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_new_gallery_item);

        Toolbar toolbar = (Toolbar) findViewById(ir.tallarel.network.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        if(savedInstanceState!=null){
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }else{
            currentFragment = new GalleryEditorFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body,
                currentFragment).commit();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_item, menu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the fragment gets results of activities it started through this activity.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the fragment sees the permission outcome after the activity's own handling.
        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause() {

                ((GalleryEditorFragment)currentFragment).mediaPicker.dismiss();
        // Hides the keyboard through whatever view holds focus; with no focused view there is no
        // window token to use, so the step is skipped.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null)
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    // called when user selects toolbar menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Respond to a click on the "Back" menu option
            case android.R.id.home:

                // The up arrow finishes this screen instead of navigating to a parent.
                finish();

                return true;
        }
        // Pass all menu option selections that this menu item class
        // does not directly handle to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
