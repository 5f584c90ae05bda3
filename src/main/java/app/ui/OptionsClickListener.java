/*
 * Dispatches taps on the options screen by an integer code fixed at construction. Each code either
 * opens another activity, shows a dialog or toast, or swaps which sections of the host
 * OptionsActivity are visible. Codes 18 to 21 hide the main rows, show one sub-panel and rename
 * the toolbar; code 9 reverses that by reading the toolbar title back, so the title doubles as the
 * record of which panel is open. Dialog button presses go to LogoutClickListener and
 * DialogActionListener, which receive this listener so they can reach the same activity. The
 * activity's toolbar and layout fields are dereferenced without checks, so they must be set before
 * any click arrives.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.tallarel.network.BlackListActivity;
import ir.tallarel.network.ChangePasswordActivity;
import ir.tallarel.network.DeactivateActivity;
import ir.tallarel.network.NotificationsSettingsActivity;
import ir.tallarel.network.OptionsActivity;
import ir.tallarel.network.PrivacySettingsActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.ReferralsActivity;
import ir.tallarel.network.ServicesActivity;
import ir.tallarel.network.SupportActivity;
import ir.tallarel.network.TallarelComposeActivity;
import ir.tallarel.network.WebViewActivity;
import ir.tallarel.network.app.App;

/**
 * Holds only its two final fields, so one instance can serve every click on the view it is
 * attached to.
 */
public final class OptionsClickListener implements View.OnClickListener {
    // selects which options screen action this listener performs
    public final int type;
    /**
     * Host activity, used as the Context for intents, dialogs and toasts; codes 7, 9 and 18 to 21
     * also read or write its view fields directly.
     */
    public final OptionsActivity activity;

    public OptionsClickListener(OptionsActivity optionsActivity, int type) {
        this.type = type;
        this.activity = optionsActivity;
    }

    @Override
    public final void onClick(View view) {
        // Every handled case ends in a return, so none falls through into the next; codes outside
        // 0 to 21 reach the default branch.
        switch (type) {
            case 0:
                // Logout is confirmed first: both buttons use LogoutClickListener, with code 0 for
                // No and 1 for Yes, and that code decides what each button does.
                AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(this.activity);

                logoutBuilder.setTitle(this.activity.getText(R.string.action_logout));
                logoutBuilder.setMessage(this.activity.getText(R.string.msg_action_logout));
                logoutBuilder.setCancelable(true);
                logoutBuilder.setNegativeButton(this.activity.getText(R.string.action_no), new LogoutClickListener(this, 0));
                logoutBuilder.setPositiveButton(this.activity.getText(R.string.action_yes), new LogoutClickListener(this, 1));
                logoutBuilder.show();
                return;
            case 1:
                Intent notificationsIntent = new Intent(this.activity, NotificationsSettingsActivity.class);

                this.activity.startActivity(notificationsIntent);
                return;
            case 2:
                Intent privacyIntent = new Intent(this.activity, PrivacySettingsActivity.class);

                this.activity.startActivity(privacyIntent);
                return;
            case 3:
                Intent termsIntent = new Intent(this.activity, WebViewActivity.class);

                // Every WebViewActivity launch here (codes 3, 4, 5 and 8) sets the same two
                // extras, "url" for the page and "title" for its heading.
                termsIntent.putExtra("url", "https://social.example/api/v2/method/app.terms");
                termsIntent.putExtra("title", this.activity.getText(R.string.settings_terms));
                this.activity.startActivity(termsIntent);
                return;
            case 4:
                Intent verifyIntent = new Intent(this.activity, WebViewActivity.class);

                // The current account id is appended to the query by plain string concatenation;
                // for an id of 42 the query ends with user=42.
                verifyIntent.putExtra("url", "https://social.example/verify?user=" + App.getInstance().accountId);
                verifyIntent.putExtra("title", this.activity.getText(R.string.settings_verify));
                this.activity.startActivity(verifyIntent);
                return;
            case 5:
                Intent adsIntent = new Intent(this.activity, WebViewActivity.class);

                adsIntent.putExtra("url", "https://social.example/ads?user=" + App.getInstance().accountId);
                adsIntent.putExtra("title", this.activity.getText(R.string.settings_ads));
                this.activity.startActivity(adsIntent);
                return;
            case 6:
                Intent supportIntent = new Intent(this.activity, SupportActivity.class);

                this.activity.startActivity(supportIntent);
                return;
            case 7:
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

                builder.setTitle(this.activity.getText(R.string.action_about));
                // The inflated about layout and its three text views are stored on the activity,
                // not in locals, so each About tap replaces those references with the new dialog's
                // views.
                this.activity.extraLayout = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.about_dialog, null);
                builder.setView(this.activity.extraLayout);
                this.activity.titleView = (TextView) this.activity.extraLayout.findViewById(R.id.aboutDialogAppName);
                this.activity.subtitleView = (TextView) this.activity.extraLayout.findViewById(R.id.aboutDialogAppVersion);
                this.activity.valueView = (TextView) this.activity.extraLayout.findViewById(R.id.aboutDialogAppCopyright);
                this.activity.titleView.setText(this.activity.getString(R.string.app_name));
                // The version line comes from the app_version string resource, so it shows
                // whatever that resource holds.
                this.activity.subtitleView.setText("Version " + this.activity.getString(R.string.app_version));
                this.activity.valueView.setText("Copyright © " + this.activity.getString(R.string.app_year) + " " + this.activity.getString(R.string.app_copyright));
                builder.setCancelable(true);
                // The single OK button is handled by DialogActionListener with code 1.
                builder.setNeutralButton(this.activity.getText(R.string.action_ok), new DialogActionListener(this, 1));
                builder.show();
                return;
            case 8:
                Intent thanksIntent = new Intent(this.activity, WebViewActivity.class);

                thanksIntent.putExtra("url", "https://social.example/api/v2/method/app.thanks");
                thanksIntent.putExtra("title", this.activity.getText(R.string.settings_thanks));
                this.activity.startActivity(thanksIntent);
                return;
            case 9:
                // The title is read once here. When a branch below resets the toolbar to the main
                // settings title, the final check still compares this old value, so it does not
                // also open the compose screen on the same tap.
                String title = this.activity.toolbar.getTitle().toString();
                // Each of the four sub-panel titles set by codes 18 to 21 is matched here. The
                // matching branch hides that sub-panel and re-shows the six main rows that those
                // codes hid.
                if (title.equals("حریم خصوصی و امنیت")) {
                    this.activity.toolbar.setTitle("تنظیمات");
                    this.activity.myPrivacyLayout.setVisibility(View.GONE);
                    this.activity.profileLayout.setVisibility(View.VISIBLE);
                    this.activity.privacyOptionLayout.setVisibility(View.VISIBLE);
                    this.activity.syncLayout.setVisibility(View.VISIBLE);
                    this.activity.languageLayout.setVisibility(View.VISIBLE);
                    this.activity.downloadLayout.setVisibility(View.VISIBLE);
                    this.activity.notificationsLayout.setVisibility(View.VISIBLE);
                }

                if (title.equals("حساب شما")) {
                    this.activity.toolbar.setTitle("تنظیمات");
                    this.activity.myAccountLayout.setVisibility(View.GONE);
                    this.activity.profileLayout.setVisibility(View.VISIBLE);
                    this.activity.privacyOptionLayout.setVisibility(View.VISIBLE);
                    this.activity.syncLayout.setVisibility(View.VISIBLE);
                    this.activity.languageLayout.setVisibility(View.VISIBLE);
                    this.activity.downloadLayout.setVisibility(View.VISIBLE);
                    this.activity.notificationsLayout.setVisibility(View.VISIBLE);
                }

                if (title.equals("امنیت و دسترسی به حساب")) {
                    this.activity.toolbar.setTitle("تنظیمات");
                    this.activity.sessionsLayout.setVisibility(View.GONE);
                    this.activity.profileLayout.setVisibility(View.VISIBLE);
                    this.activity.privacyOptionLayout.setVisibility(View.VISIBLE);
                    this.activity.syncLayout.setVisibility(View.VISIBLE);
                    this.activity.languageLayout.setVisibility(View.VISIBLE);
                    this.activity.downloadLayout.setVisibility(View.VISIBLE);
                    this.activity.notificationsLayout.setVisibility(View.VISIBLE);
                }

                if (title.equals("نمایش و زبان")) {
                    this.activity.toolbar.setTitle("تنظیمات");
                    this.activity.languageSubLayout.setVisibility(View.GONE);
                    this.activity.profileLayout.setVisibility(View.VISIBLE);
                    this.activity.privacyOptionLayout.setVisibility(View.VISIBLE);
                    this.activity.syncLayout.setVisibility(View.VISIBLE);
                    this.activity.languageLayout.setVisibility(View.VISIBLE);
                    this.activity.downloadLayout.setVisibility(View.VISIBLE);
                    this.activity.notificationsLayout.setVisibility(View.VISIBLE);
                }

                // Only when the main settings title was already showing does this code open
                // TallarelComposeActivity. A title that matches none of the five strings leaves
                // the screen unchanged.
                if (title.equals("تنظیمات")) {
                    Intent composeIntent = new Intent(this.activity, TallarelComposeActivity.class);
                    this.activity.startActivity(composeIntent);
                    return;
                }
                return;
            case 10:
                Intent profileIntent = new Intent(this.activity, ProfileActivity2.class);

                this.activity.startActivity(profileIntent);
                return;
            case 11:
                Intent servicesIntent = new Intent(this.activity, ServicesActivity.class);

                this.activity.startActivity(servicesIntent);
                return;
            case 12:
                Intent blackListIntent = new Intent(this.activity, BlackListActivity.class);

                this.activity.startActivity(blackListIntent);
                return;
            case 13:
                Intent handlerIntent = new Intent(this.activity, ProfileActivity2.class);

                this.activity.startActivity(handlerIntent);
                return;
            case 14:
                Intent referralsIntent = new Intent(this.activity, ReferralsActivity.class);

                this.activity.startActivity(referralsIntent);
                return;
            case 15:
                Intent deactivateIntent = new Intent(this.activity, DeactivateActivity.class);

                this.activity.startActivity(deactivateIntent);
                return;
            case 16:
                Intent changePasswordIntent = new Intent(this.activity, ChangePasswordActivity.class);

                this.activity.startActivity(changePasswordIntent);
                return;
            case 17:
                // Shows a fixed short notice and does nothing else for this code.
                Toast.makeText(this.activity.getApplicationContext(), "این قابلیت در نسخه های بعدی فعال خواهد شد.", Toast.LENGTH_SHORT).show();
                return;
            case 18:
                // Codes 18 to 21 share one pattern: set the toolbar to a marker title, show one
                // sub-panel and hide the six main rows. The marker must equal the string code 9
                // compares, or code 9 cannot restore the main view.
                this.activity.toolbar.setTitle("حساب شما");
                this.activity.myAccountLayout.setVisibility(View.VISIBLE);
                this.activity.profileLayout.setVisibility(View.GONE);
                this.activity.privacyOptionLayout.setVisibility(View.GONE);
                this.activity.syncLayout.setVisibility(View.GONE);
                this.activity.languageLayout.setVisibility(View.GONE);
                this.activity.downloadLayout.setVisibility(View.GONE);
                this.activity.notificationsLayout.setVisibility(View.GONE);
                return;
            case 19:
                this.activity.toolbar.setTitle("حریم خصوصی و امنیت");
                this.activity.myPrivacyLayout.setVisibility(View.VISIBLE);
                this.activity.profileLayout.setVisibility(View.GONE);
                this.activity.privacyOptionLayout.setVisibility(View.GONE);
                this.activity.syncLayout.setVisibility(View.GONE);
                this.activity.languageLayout.setVisibility(View.GONE);
                this.activity.downloadLayout.setVisibility(View.GONE);
                this.activity.notificationsLayout.setVisibility(View.GONE);
                return;
            case 20:
                this.activity.toolbar.setTitle("امنیت و دسترسی به حساب");
                this.activity.sessionsLayout.setVisibility(View.VISIBLE);
                this.activity.profileLayout.setVisibility(View.GONE);
                this.activity.privacyOptionLayout.setVisibility(View.GONE);
                this.activity.syncLayout.setVisibility(View.GONE);
                this.activity.languageLayout.setVisibility(View.GONE);
                this.activity.downloadLayout.setVisibility(View.GONE);
                this.activity.notificationsLayout.setVisibility(View.GONE);
                return;
            case 21:
                this.activity.toolbar.setTitle("نمایش و زبان");
                this.activity.languageSubLayout.setVisibility(View.VISIBLE);
                this.activity.profileLayout.setVisibility(View.GONE);
                this.activity.privacyOptionLayout.setVisibility(View.GONE);
                this.activity.syncLayout.setVisibility(View.GONE);
                this.activity.languageLayout.setVisibility(View.GONE);
                this.activity.downloadLayout.setVisibility(View.GONE);
                this.activity.notificationsLayout.setVisibility(View.GONE);
                return;
            default:
                // Both toasts are queued at once with LENGTH_SHORT, so Android shows them one
                // after the other.
                Toast.makeText(this.activity.getApplicationContext(), "درحال بررسی...", Toast.LENGTH_SHORT).show();
                Toast.makeText(this.activity.getApplicationContext(), "شما اخرین نسخه را استفاده میکنید", Toast.LENGTH_SHORT).show();
        }
    }
}
