/*
 * Preference click handler that opens the blacklist screen, starting it from the settings fragment
 * with the fragment's host activity as the intent's context, and returns true so the click counts
 * as handled.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import ir.tallarel.network.BlackListActivity;

public final class BlackListClickListener implements Preference.OnPreferenceClickListener {
   public final SettingsFragment fragment;

   @Override
   public final boolean onPreferenceClick(Preference preference) {
      this.fragment.startActivity(new Intent(this.fragment.getActivity(), BlackListActivity.class));
      return true;
   }

   public BlackListClickListener(SettingsFragment fragment) {
      this.fragment = fragment;
   }
}
