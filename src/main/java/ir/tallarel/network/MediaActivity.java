/*
 * Shows a single MediaFragment full screen in container_body under a black status bar with light
 * status icons. On a fresh start the fragment is created with the isMainScreen flag set; after
 * recreation the same fragment instance is taken back from the bundle under the key that
 * onSaveInstanceState writes. Both back and the toolbar's home item close the activity.
 */
package ir.tallarel.network;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.ui.MediaFragment;

import ui.base.BaseActivity;

public class MediaActivity extends BaseActivity {



    public Fragment currentFragment = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ir.tallarel.network.R.layout.activity_media);

        if(savedInstanceState!=null){
            // Reads the fragment stored under "currentFragment" by onSaveInstanceState.
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }else{
            new MediaFragment();
            currentFragment = new MediaFragment();
            Bundle b = new Bundle();
            b.putBoolean("isMainScreen", true);
            currentFragment.setArguments(b);
        }

        getSupportFragmentManager().beginTransaction().replace(ir.tallarel.network.R.id.container_body,
                currentFragment).commit();

        Window window = this.getWindow();
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            window.setStatusBarColor(getColor(ir.tallarel.network.R.color.black));
        }else{
            window.setStatusBarColor(getResources().getColor(ir.tallarel.network.R.color.black));
        }
        View decorView = getWindow().getDecorView();
        // Clears only the light-status-bar bit, keeping the other flags, so status icons draw
        // light on the black bar.
        decorView.setSystemUiVisibility( decorView.getSystemUiVisibility()&(~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) );

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a reference to the fragment under the key onCreate reads back.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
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
