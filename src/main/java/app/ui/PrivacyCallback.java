/*
 * Applies server responses for three privacy switches in the settings screen: kind 0 handles
 * comments, kind 1 gallery comments, and any other kind messages. Each branch copies the returned
 * integer into the App singleton and checks the matching preference only when the value is 1. It
 * then stores 1 or 0 in the fragment's matching state field. On every path the fragment's loading
 * flag is cleared and its loading dialog dismissed. On a network error, a long toast reports a
 * loading failure instead.
 */
package app.ui;

import android.widget.Toast;

import androidx.preference.TwoStatePreference;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrivacyCallback implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    /**
     * Final, so one instance serves a single setting for its whole life.
     */
    public final int kind;
    public final SettingsFragment fragment;

    public PrivacyCallback(SettingsFragment settingsFragment, int kind) {
        this.kind = kind;
        this.fragment = settingsFragment;
    }

    public void applyPrivacySetting(JSONObject response) {
        int kind = this.kind;
        SettingsFragment settingsFragment = this.fragment;
        // Mirrors the switch: a value of 1 gives checked and state 1, while 0 or any other number
        // such as 2 gives unchecked and state 0.
        int state = 0;
        switch (kind) {
        case 0:
            try {
                // When "error" is true nothing changes, though loading is still cleared. A missing
                // "error" key or setting key throws JSONException.
                if (!response.getBoolean("error")) {
                    App.getInstance().allowComments = response.getInt("allowComments");
                    if (App.getInstance().allowComments == 1) {
                        settingsFragment.commentsPreference.setChecked(true);
                        state = 1;
                    } else {
                        settingsFragment.commentsPreference.setChecked(false);
                    }
                    settingsFragment.commentsState = state;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The finally block still runs after this return, so a malformed body also
                // dismisses the loading dialog.
                return;
            } finally {
                settingsFragment.loading = Boolean.FALSE;
                settingsFragment.dismissLoading();
            }
            return;
        case 1:
            try {
                if (!response.getBoolean("error")) {
                    App.getInstance().allowGalleryComments = response.getInt("allowGalleryComments");
                    if (App.getInstance().allowGalleryComments == 1) {
                        settingsFragment.allowGalleryCommentsPreference.setChecked(true);
                        state = 1;
                    } else {
                        settingsFragment.allowGalleryCommentsPreference.setChecked(false);
                    }
                    settingsFragment.allowGalleryCommentsState = state;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            } finally {
                // Same cleanup as the other branches, so the settings screen leaves its loading
                // state whichever toggle was sent.
                settingsFragment.loading = Boolean.FALSE;
                settingsFragment.dismissLoading();
            }
            return;
        default:
            try {
                if (!response.getBoolean("error")) {
                    App.getInstance().allowMessages = response.getInt("allowMessages");
                    if (App.getInstance().allowMessages == 1) {
                        settingsFragment.messagesPreference.setChecked(true);
                        state = 1;
                    } else {
                        settingsFragment.messagesPreference.setChecked(false);
                    }
                    settingsFragment.messagesState = state;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            } finally {
                settingsFragment.loading = Boolean.FALSE;
                settingsFragment.dismissLoading();
            }
                return;
        }
    }

    @Override
    public void onResponse(Object obj) {
        switch (this.kind) {
            case 0:
                applyPrivacySetting((JSONObject) obj);
                break;
            case 1:
                applyPrivacySetting((JSONObject) obj);
                break;
            default:
                applyPrivacySetting((JSONObject) obj);
                break;
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Every kind reacts the same way. getActivity is dereferenced directly, so the fragment
        // must still be attached when the error arrives.
        int kind = this.kind;
        SettingsFragment settingsFragment = this.fragment;
        switch (kind) {
            case 0:
                settingsFragment.loading = Boolean.FALSE;
                settingsFragment.dismissLoading();
                Toast.makeText(settingsFragment.getActivity().getApplicationContext(),settingsFragment.getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                break;
            case 1:
                settingsFragment.loading = Boolean.FALSE;
                settingsFragment.dismissLoading();
                Toast.makeText(settingsFragment.getActivity().getApplicationContext(),settingsFragment.getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                break;
            default:
                settingsFragment.loading = Boolean.FALSE;
                settingsFragment.dismissLoading();
                Toast.makeText(settingsFragment.getActivity().getApplicationContext(),settingsFragment.getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
