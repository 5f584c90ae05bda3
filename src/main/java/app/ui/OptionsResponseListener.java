/*
 * Acts as both the success and the error listener for OptionsActivity requests. The mode chosen at
 * construction picks one of three options: 0 for allow comments, 1 for allow gallery comments and
 * anything else for allow messages. A response that reports no error stores the server's value on
 * the App instance and mirrors it into the matching checkbox and its state field. Any error shows
 * a long data-loading toast.
 */
package app.ui;

import com.android.volley.Response;

import android.widget.Toast;

import ir.tallarel.network.OptionsActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import org.json.JSONObject;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

public final class OptionsResponseListener implements Listener, ErrorListener
{
    public final OptionsActivity activity;

    public final int mode;

    public OptionsResponseListener(OptionsActivity optionsActivity, int integer)
    {
        mode = integer;
        activity = optionsActivity;
    }

    /**
     * "error" defaults to true when absent, so a response without that key changes nothing. When
     * the option key is missing, the activity's current check state becomes the value. Any value
     * other than 1, such as 2, unticks the box and sets the state to 0.
     */
    public void applyOptions(JSONObject response)
    {
        switch (mode)
        {
            case 0:
            {
                if (!response.optBoolean("error", true))
                {
                    // Example: {"error":false,"allowComments":1} sets allowComments to 1, ticks
                    // the first box and sets firstCheckState to 1.
                    App.getInstance().allowComments = response.optInt("allowComments", activity.firstCheckState);

                    if (App.getInstance().allowComments == 1)
                    {
                        // updatingChecks is true only across setChecked and the state update, so a
                        // check-change listener that reads it during this call sees true.
                        activity.updatingChecks = true;
                        activity.firstCheckBox.setChecked(true);
                        activity.firstCheckState = 1;
                        activity.updatingChecks = false;
                    }

                    else
                    {
                        activity.updatingChecks = true;
                        activity.firstCheckBox.setChecked(false);
                        activity.firstCheckState = 0;
                        activity.updatingChecks = false;
                    }
                }
                break;
            }

            case 1:
            {
                if (!response.optBoolean("error", true))
                {
                    // Follows the same flow as mode 0, using allowGalleryComments and the second
                    // checkbox.
                    App.getInstance().allowGalleryComments = response.optInt("allowGalleryComments", activity.secondCheckState);

                    if (App.getInstance().allowGalleryComments == 1)
                    {
                        activity.updatingChecks = true;
                        activity.secondCheckBox.setChecked(true);
                        activity.secondCheckState = 1;
                        activity.updatingChecks = false;
                    }

                    else
                    {
                        activity.updatingChecks = true;
                        activity.secondCheckBox.setChecked(false);
                        activity.secondCheckState = 0;
                        activity.updatingChecks = false;
                    }
                }
                break;
            }

            default:
            {
                if (!response.optBoolean("error", true))
                {
                    // Every mode other than 0 and 1 lands here and updates allowMessages and the
                    // third checkbox.
                    App.getInstance().allowMessages = response.optInt("allowMessages", activity.thirdCheckState);

                    if (App.getInstance().allowMessages == 1)
                    {
                        activity.updatingChecks = true;
                        activity.thirdCheckBox.setChecked(true);
                        activity.thirdCheckState = 1;
                        activity.updatingChecks = false;
                    }

                    else
                    {
                        activity.updatingChecks = true;
                        activity.thirdCheckBox.setChecked(false);
                        activity.thirdCheckState = 0;
                        activity.updatingChecks = false;
                    }
                }
            }
        }
    }

    /**
     * The VolleyError is never read, so network failures and server errors look the same to the
     * user.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        switch (mode)
        {
            default:
            {
                // Every mode shows the same long toast.
                Toast.makeText(activity, activity.getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                return;
            }

            case 0:
            {
                Toast.makeText(activity, activity.getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                return;
            }

            case 1:
            {
                Toast.makeText(activity, activity.getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each mode casts the response to JSONObject and leaves the per-mode work to applyOptions, so
     * a response of any other type throws ClassCastException here.
     */
    @Override
    public void onResponse(Object obj)
    {
        switch (mode)
        {
            default:
            {
                applyOptions((JSONObject) obj);
                return;
            }

            case 0:
            {
                applyOptions((JSONObject) obj);
                return;
            }

            case 1:
            {
                applyOptions((JSONObject) obj);
            }
        }
    }

}
