/*
 * Receives the result of the deactivation request and updates the DeactivateFragment. Volley calls
 * onResponse or onErrorResponse, and onResponse hands the JSON to handleResponse, which signs the
 * user out when the error flag is false. Every path, including JSON parse failures and network
 * errors, ends by clearing loggingOut and hiding the progress dialog.
 */
package app.ui;

import android.content.Intent;
import android.widget.Toast;

import ir.tallarel.network.AppActivity;
import ir.tallarel.network.DeactivateFragment;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeactivateResponseListener implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    public final int kind;
    public final DeactivateFragment fragment;

    public DeactivateResponseListener(DeactivateFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public void handleResponse(JSONObject response) {
        switch (this.kind) {
            case 0: {
                try {
                    // A reply without an error key changes nothing except hiding the progress
                    // dialog; error true shows the error_password message.
                    if (response.has("error")) {
                        if (!response.getBoolean("error")) {
                            this.fragment.logOut();
                        } else {
                            Toast toast = Toast.makeText(this.fragment.getActivity(), this.fragment.getText(R.string.error_password), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // finally runs whether or not parsing threw, so the progress dialog never
                    // stays open after a reply.
                    this.fragment.loggingOut = false;
                    this.fragment.hideProgress();
                }

                break;
            }
            default: {
                try {
                    // Here a missing error key makes getBoolean throw JSONException, which is
                    // caught and only printed.
                    if (!response.getBoolean("error")) {
                        App.getInstance().logout();
                        App.getInstance().resetSettings();

                        Intent intent = new Intent(this.fragment.getActivity(), AppActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes the existing back stack, so
                        // Back cannot return to screens of the signed-out account.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.fragment.startActivity(intent);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                } finally {
                    this.fragment.loggingOut = false;
                    this.fragment.hideProgress();
                }
                break;
            }
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Both kinds handle a network or server error the same way: no message is shown, only the
        // flag is reset and the progress dialog hidden.
        switch (this.kind) {
            case 0: {
                this.fragment.loggingOut = false;
                this.fragment.hideProgress();
                break;
            }
            default: {
                this.fragment.loggingOut = false;
                this.fragment.hideProgress();
                break;
            }
        }
    }

    @Override
    public void onResponse(Object data) {
        // data must be a JSONObject; both kinds pass it to handleResponse, which switches on kind
        // itself.
        switch (this.kind) {
            case 0: {
                this.handleResponse((JSONObject) data);
                break;
            }
            default: {
                this.handleResponse((JSONObject) data);
                break;
            }
        }
    }
}
