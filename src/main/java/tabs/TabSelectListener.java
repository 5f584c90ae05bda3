package tabs;

import com.google.android.material.tabs.TabLayout;

import app.ui.ExploreFragment;
import ir.tallarel.network.MainActivity;
import ir.tallarel.network.R;

/**
 * Tab listener shared by two screens; kind picks the host. Kind 2: MainActivity's four tabs (the
 * selected tab gets its filled icon, the one left gets its outline icon back). Kind 6:
 * ExploreFragment's category tabs (the trends list is redrawn for the chosen tab).
 */
public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final Object host;
    public final int kind;

    public TabSelectListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (kind == 2) {
            MainActivity activity = (MainActivity) host;
            activity.currentTab = tab.getPosition();
            activity.setTabIcon(tab.getPosition());
        } else {
            ExploreFragment.showTrendsForTab((ExploreFragment) host, tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (kind == 2 && tab.getCustomView() != null) {
            int icon;
            switch (tab.getPosition()) {
                case 0:
                    icon = R.drawable.ic_home_24_new;
                    break;
                case 1:
                    icon = R.drawable.ic_search_24_new;
                    break;
                case 2:
                    icon = R.drawable.ic_notificaties_24_new;
                    break;
                default:
                    icon = R.drawable.ic_message_24_new;
                    break;
            }
            ((android.widget.ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).setImageResource(icon);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
