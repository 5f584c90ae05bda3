package app.ui;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;

import ir.tallarel.network.R;

public final class AboutClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public AboutClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment fragment = this.fragment;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(fragment.getText(R.string.action_about));
        // Inflated with a null parent; the dialog's own window hosts the view once setView
        // attaches it.
        fragment.headerLayout = (LinearLayout) fragment.getActivity().getLayoutInflater().inflate(R.layout.about_dialog, null);
        builder.setView(fragment.headerLayout);
        fragment.headerTitleView = (TextView) fragment.headerLayout.findViewById(R.id.aboutDialogAppName);
        fragment.headerSubtitleView = (TextView) fragment.headerLayout.findViewById(R.id.aboutDialogAppVersion);
        fragment.headerSummaryView = (TextView) fragment.headerLayout.findViewById(R.id.aboutDialogAppCopyright);
        fragment.headerTitleView.setText(fragment.getString(R.string.app_name));
        fragment.headerSubtitleView.setText("Version " + fragment.getString(R.string.app_version));
        fragment.headerSummaryView.setText("Copyright \u00a9 " + fragment.getString(R.string.app_year) + " " + fragment.getString(R.string.app_copyright));
        builder.setCancelable(true);
        builder.setPositiveButton(fragment.getText(R.string.action_ok), new DialogActionListener(this, 3));
        builder.show();
        // Returning false reports the click as not handled to the preference framework.
        return false;
    }
}
