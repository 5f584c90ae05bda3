package app.ui;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.DialogsActivity;
import ir.tallarel.network.MainActivity;
import ir.tallarel.network.MediaActivity;
import ir.tallarel.network.NewItemActivity;
import ir.tallarel.network.NotificationsActivity;

/**
 * Clicks on MainActivity's toolbar and add button; kind picks the action: 0 the logo (back to the
 * first page), 1 messages, 2 notifications, 3 media, 4 the floating add button (new post).
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public ToolbarClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.viewPager.setCurrentItem(0);
                break;
            case 1:
                activity.startActivity(new Intent(activity, DialogsActivity.class));
                break;
            case 2:
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
                break;
            case 3:
                activity.startActivity(new Intent(activity, MediaActivity.class));
                break;
            default:
                activity.startActivity(new Intent(activity, NewItemActivity.class));
                break;
        }
    }
}
