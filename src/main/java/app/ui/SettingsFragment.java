/*
 * Builds the settings screen from R.xml.settings and wires each entry to a listener object that
 * holds this fragment. Summaries and checkbox states are filled from the App singleton when the
 * preferences are created. The comments, gallery comments and messages flags are copied into the
 * matching State fields as 1 or 0. A non-cancelable loading dialog is shown or hidden through
 * showLoading and dismissLoading. The loading flag records whether the dialog should be up and
 * travels through the saved instance bundle, so the dialog reappears after the activity is
 * recreated.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.common.Adapter;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

public class SettingsFragment extends PreferenceFragmentCompat implements Adapter {
    public Preference logoutPreference;
    public Preference versionPreference;
    public Preference changePasswordPreference;
    public Preference deactivatePreference;
    public Preference servicesPreference;
    public Preference termsPreference;
    public Preference thanksPreference;
    public Preference pushNotificationsPreference;
    public Preference blockedListPreference;
    public Preference referralsPreference;
    public Preference privacyPreference;
    public Preference contactPreference;
    public Preference languagePreference;

    public TextView headerTitleView;
    public TextView headerSubtitleView;
    public TextView headerSummaryView;
    public LinearLayout headerLayout;
    public ProgressDialog loadingDialog;
    /**
     * Boxed flag that stays false until it is restored; only this value survives recreation, not
     * the dialog itself.
     */
    public Boolean loading = false;
    public CheckBoxPreference commentsPreference;
    public CheckBoxPreference messagesPreference;
    /**
     * Holds 1 or 0, set from the App flags in onCreatePreferences.
     */
    public int commentsState;
    public int messagesState;
    public int allowGalleryCommentsState;
    public CheckBoxPreference allowGalleryCommentsPreference;


    public SwitchPreference nightThemePreference;


    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Keeps this instance and its fields across configuration changes instead of building a
        // new fragment.
        setRetainInstance(true);

        // This first dialog is tied to the activity present at creation, and onActivityCreated
        // replaces it.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.msg_loading));
        loadingDialog.setCancelable(false);

        // Must come before every findPreference call below, because those calls would otherwise
        // return null.
        setPreferencesFromResource(R.xml.settings, rootKey);

        // The title becomes the app name, then " v", then the version string.
        findPreference("settings_version").setTitle(getString(R.string.app_name) + " v" + getString(R.string.app_version));

        findPreference("settings_logout").setSummary(App.getInstance().getUsername());

        languagePreference = findPreference("settings_language");
            String value = App.getInstance().getLanguage();
            String itemValue = App.getInstance().getString(R.string.language_default);
            // Index 0 is skipped, and later matches overwrite earlier ones. With no match, the
            // summary stays language_default. For example, entry 1 with lang_id "en" and lang_name
            // "English", plus a stored "en", gives the summary "English".
            for (int i = 1; i < App.getInstance().languages.size(); i++) {
                if (App.getInstance().languages.get(i).get("lang_id").equals(value)) {
                    itemValue = App.getInstance().languages.get(i).get("lang_name");
                }
            }
            languagePreference.setSummary(itemValue);
        languagePreference.setOnPreferenceClickListener(new LanguagePickerListener(this));

        findPreference("settings_recently_deleted").setOnPreferenceClickListener(new RecentlyDeletedClickListener(this));

        findPreference("settings_balance").setOnPreferenceClickListener(new OpenActivityPreferenceListener(this));

        findPreference("settings_balance_history").setOnPreferenceClickListener(new BalanceHistoryClickListener(this));

        logoutPreference = findPreference("settings_logout");
        versionPreference = findPreference("settings_version");
        changePasswordPreference = findPreference("settings_change_password");
        deactivatePreference = findPreference("settings_deactivate_account");
        servicesPreference = findPreference("settings_services");
        termsPreference = findPreference("settings_terms");
        thanksPreference = findPreference("settings_thanks");
        blockedListPreference = findPreference("settings_blocked_list");
        referralsPreference = findPreference("settings_referrals_list");
        pushNotificationsPreference = findPreference("settings_push_notifications");
        privacyPreference = findPreference("settings_privacy");
        contactPreference = findPreference("settings_contact_us");

        findPreference("settings_otp_verification").setOnPreferenceClickListener(new OtpVerificationClickListener(this));


        contactPreference.setOnPreferenceClickListener(new SupportPreferenceClickListener(this));

        privacyPreference.setOnPreferenceClickListener(new PrivacyPreferenceClickListener(this));

        pushNotificationsPreference.setOnPreferenceClickListener(new NotificationsClickListener(this));

        blockedListPreference.setOnPreferenceClickListener(new BlackListClickListener(this));

        referralsPreference.setOnPreferenceClickListener(new ReferralsClickListener(this));

        thanksPreference.setOnPreferenceClickListener(new ThanksPreferenceClickListener(this));

        termsPreference.setOnPreferenceClickListener(new TermsPreferenceClickListener(this));

        versionPreference.setOnPreferenceClickListener(new AboutClickListener(this));

        logoutPreference.setSummary(App.getInstance().getUsername());
        logoutPreference.setOnPreferenceClickListener(new LogoutPreferenceClickListener(this));

        changePasswordPreference.setOnPreferenceClickListener(new ChangePasswordClickListener(this));

        deactivatePreference.setOnPreferenceClickListener(new DeactivatePreferenceListener(this));

        servicesPreference.setOnPreferenceClickListener(new ServicesPreferenceListener(this));

        // The services entry stays if either flag is true. It is removed from the header_general
        // category only when both flags are false.
        if (!Adapter.SERVICES_ENABLED && !Adapter.SERVICES_VISIBLE) {
            ((PreferenceCategory) findPreference("header_general")).removePreference(servicesPreference);
        }

        // These keys must name CheckBoxPreference entries in the XML, otherwise the cast throws
        // ClassCastException.
        commentsPreference = (CheckBoxPreference) getPreferenceManager().findPreference("allowComments");

        commentsPreference.setOnPreferenceChangeListener(new CommentsPreferenceListener(this));

        allowGalleryCommentsPreference = (CheckBoxPreference) getPreferenceManager().findPreference("allowGalleryComments");
        allowGalleryCommentsPreference.setOnPreferenceChangeListener(new GalleryCommentsToggleListener(this));


        messagesPreference = (CheckBoxPreference) getPreferenceManager().findPreference("allowMessages");
        messagesPreference.setOnPreferenceChangeListener(new AllowMessagesListener(this));

        nightThemePreference = (SwitchPreference) getPreferenceManager().findPreference("nightThemeSwitch");
        // Masking uiMode leaves only the night bits, so the switch shows the current configuration
        // rather than a stored choice.
        int nightModeFlags = getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            nightThemePreference.setChecked(true);
        } else {
            nightThemePreference.setChecked(false);
        }
        // Unlike the other listeners, this one is built without the fragment, so it gets no
        // reference to this screen.
        nightThemePreference.setOnPreferenceChangeListener(new NightModeChangeListener());

        // Only the exact value 1 counts as enabled; any other value, such as 0 or 2, unchecks the
        // box and stores 0. The two blocks below follow the same rule.
        if (App.getInstance().allowComments == 1){
            commentsPreference.setChecked((true));
            commentsState = 1;
        } else {
            commentsPreference.setChecked((false));
            commentsState = 0;
        }

        if (App.getInstance().allowGalleryComments == 1){
            allowGalleryCommentsPreference.setChecked((true));
            allowGalleryCommentsState = 1;
        } else {
            allowGalleryCommentsPreference.setChecked((false));
            allowGalleryCommentsState = 0;
        }

        if (App.getInstance().allowMessages == 1){
            messagesPreference.setChecked((true));
            messagesState = 1;
        } else {
            messagesPreference.setChecked((false));
            messagesState = 0;
        }

    }

    public final void dismissLoading() {
        // Checking isShowing lets this be called any number of times, and dismiss runs only on a
        // shown dialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void showLoading() {
        // Likewise, show runs only when the dialog is not already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retained instance skips onCreate, so the dialog is rebuilt for the current activity.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.msg_loading));
        loadingDialog.setCancelable(false);
        // On first creation the bundle is null and loading becomes false. After recreation, it
        // takes the value saved in onSaveInstanceState.
        loading = savedInstanceState != null ? savedInstanceState.getBoolean("loading") : false;
        if (loading) {
            showLoading();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The dialog closes with the view, but loading is left unchanged, so the saved state can
        // still show it again later.
        dismissLoading();
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onActivityCreated to decide whether to show the dialog again.
        savedInstanceState.putBoolean("loading", loading);
    }

}
