package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ir.tallarel.network.R;
import ir.tallarel.network.SettingsActivity;

/**
 * Handles two ExploreFragment buttons by mode: mode 0 opens the host activity's navigation drawer,
 * and any other mode starts SettingsActivity.
 */
public final class MainClickListener implements View.OnClickListener {

    public final int mode;
    public final ExploreFragment fragment;

    public MainClickListener(ExploreFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // Both branches check for a host first, so a click after detachment does nothing.
                // The drawer is looked up by id and may also be absent from the activity's layout.
                if (fragment.getActivity() != null) {
                    DrawerLayout drawer = fragment.getActivity().findViewById(R.id.main_drawer);
                    if (drawer != null) {
                        drawer.openDrawer(GravityCompat.START);
                    }
                }
                break;

            default:
                if (fragment.getContext() != null) {
                    fragment.startActivity(new Intent(fragment.getContext(), SettingsActivity.class));
                }
                break;
        }
    }

}
