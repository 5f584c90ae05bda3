/*
 * Handles the registration screen's buttons, with mode choosing the action. Modes 0 and 1 open
 * this app's system settings page and show a toast asking for the camera or storage permission.
 * Mode 2 moves the pager back one page. Any other mode moves forward, checks pages 1 and 2 before
 * leaving them, and calls signUp on the last page.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import ir.tallarel.network.R;
import ir.tallarel.network.RegisterActivity;
import ir.tallarel.network.app.App;

public final class RegisterClickListener implements View.OnClickListener {

  public final RegisterActivity activity;
  public final int mode;

  @Override
  public final void onClick(View v) {
    switch (mode) {
      case 0:
        activity.startActivity(
            new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + App.getInstance().getPackageName())));
        // The toast is shown after the settings page is started, as a hint to the user about which
        // permission to grant.
        Toast.makeText(activity, activity.getString(R.string.label_grant_camera_permission), Toast.LENGTH_SHORT)
            .show();
        break;
      case 1:
        activity.startActivity(
            new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + App.getInstance().getPackageName())));
        Toast.makeText(activity, activity.getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT)
            .show();
        break;
      case 2:
        activity.pager.setCurrentItem(activity.pager.getCurrentItem() - 1);
        // The page is refreshed after the position changes, so the screen reflects the new page.
        RegisterActivity.refreshPage(activity);
        break;
      default:
        int pos = activity.pager.getCurrentItem();
        // The last index is screenLayouts.length - 1. For example, with 4 layouts, pages 0 to 2
        // move forward and page 3 signs up.
        if (pos < activity.screenLayouts.length - 1) {
          if (pos == 1) {
            // An empty selectedImagePath keeps the user on page 1. The avatar view is animated to
            // show what is missing.
            if (activity.selectedImagePath.length() == 0) {
              Toast.makeText(activity, activity.getString(R.string.register_screen_2_msg), Toast.LENGTH_SHORT)
                  .show();
              activity.animateTap(activity.avatarView);
            } else {
              activity.pager.setCurrentItem(pos + 1);
            }
          } else if (pos == 2) {
            // Page 2 needs a positive gender and an age of at least 18. For example, age 17 is
            // rejected while age 18 passes.
            if (activity.gender <= 0 || activity.age <= 17) {
              Toast.makeText(activity, activity.getString(R.string.register_screen_3_msg), Toast.LENGTH_SHORT)
                  .show();
              activity.animateTap(activity.imageView);
            } else {
              activity.pager.setCurrentItem(pos + 1);
            }
          } else {
            activity.pager.setCurrentItem(pos + 1);
          }
          // This also runs when a check kept the pager on the same page, so that page is refreshed
          // in place.
          RegisterActivity.refreshPage(activity);
        } else {
          activity.signUp();
        }
    }
  }

  public RegisterClickListener(RegisterActivity registeractivity, int i) {
    mode = i;
    activity = registeractivity;
  }
}
