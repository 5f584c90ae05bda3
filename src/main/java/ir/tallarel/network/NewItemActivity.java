/*
 * Hosts one NewItemFragment in container_body and hides the toolbar container. It keeps the same
 * fragment instance across recreation by storing it under "currentFragment". Before pausing, it
 * closes the fragment's emoji popup and hides the soft keyboard. It forwards activity results and
 * permission results to the fragment.
 */
package ir.tallarel.network;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

import ui.base.BaseActivity;

public class NewItemActivity extends BaseActivity
{
    public Fragment contentFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_item);
        // The null check lets this work with layouts that have no toolbar container.
        View containerToolbar = findViewById(R.id.container_toolbar);
        if (containerToolbar != null)
        {
            containerToolbar.setVisibility(View.GONE);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The key must match the one used in onSaveInstanceState. Without a saved state, a new
        // fragment is created.
        if (savedInstanceState != null)
        {
            contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }
        else
        {
            contentFragment = new NewItemFragment();
        }
        this.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, contentFragment).commit();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onPause()
    {
        // The cast holds because contentFragment is only ever a NewItemFragment, whether new or
        // restored. Closing the popup here keeps it from staying open while the activity is
        // paused.
        EmojiconsPopup emojiPopup = ((NewItemFragment) contentFragment).emojiPopup;
        if (emojiPopup != null)
        {
            emojiPopup.dismiss();
        }

        // Hides the keyboard through the window token of the focused view. If no view has focus,
        // nothing is hidden.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        super.onPause();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", contentFragment);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        contentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
