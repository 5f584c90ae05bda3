package app.ui;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ir.tallarel.network.MainActivity;

/**
 * Click on MainActivity's toolbar profile icon; kind 1 opens the navigation drawer from the start
 * side (the right in RTL locales).
 */
public final class CategoryClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final DrawerLayout drawer;

    public CategoryClickListener(int kind, MainActivity activity, DrawerLayout drawer) {
        this.kind = kind;
        this.activity = activity;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            drawer.openDrawer(GravityCompat.START);
        }
    }
}
