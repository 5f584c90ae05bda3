/*
 * Shows a language picker when its settings preference is clicked. It reads the "lang_name" of
 * each entry in the app-wide language list and lists those names in a dialog. A chosen row goes to
 * a DialogActionListener with code 2, and Cancel just closes the dialog.
 */
package app.ui;

import android.app.AlertDialog;

import androidx.preference.Preference;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.util.ArrayList;
import java.util.Map;

public final class LanguagePickerListener implements Preference.OnPreferenceClickListener {

  public final SettingsFragment fragment;

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    ArrayList arraylist = new ArrayList();
    fragment.getResources().getConfiguration();
    for (int i = 0; i < App.getInstance().languages.size(); i++) {
      Map map = (Map) App.getInstance().languages.get(i);
      arraylist.add((String) map.get("lang_name"));
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    builder.setTitle(fragment.getText(R.string.title_select_language));
    // The names are added in the same order as App.getInstance().languages, so the row index the
    // dialog reports is also the index into that list.
    builder.setItems(
        (CharSequence[]) arraylist.toArray(new CharSequence[arraylist.size()]),
        new DialogActionListener(this, 2));
    builder.setNegativeButton(fragment.getText(R.string.action_cancel), null);
    builder.create().show();
    // Returning true tells the preference framework the click was handled.
    return true;
  }

  public LanguagePickerListener(SettingsFragment settingsfragment) {
    fragment = settingsfragment;
  }
}
