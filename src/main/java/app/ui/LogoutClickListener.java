/*
 * Button listener for a logout dialog. Mode 0 only cancels the dialog. Any other mode sends a
 * logout request to the account.logOut endpoint through App's request queue, and the two
 * ResponseHandler instances handle the reply.
 */
package app.ui;

import android.content.DialogInterface;

import ir.tallarel.network.app.App;

import callbacks.ResponseHandler;
import net.rentarex.ApiRequest;

import java.util.concurrent.TimeUnit;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final OptionsClickListener owner;

    public LogoutClickListener(OptionsClickListener owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                dialogInterface.cancel();
                return;
            default:
                ApiRequest paramsRequest = new ParamsRequest(this, "https://social.example/api/v2/method/account.logOut", new ResponseHandler(this, 17), new ResponseHandler(this, 19), 18);
                // The timeout is 15 s (15000 ms), with one retry and a backoff multiplier of 1.0,
                // so the second attempt also waits 15000 ms before the request fails.
                paramsRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(15L), 1, 1.0f));
                App.getInstance().addToRequestQueue(paramsRequest);
                return;
        }
    }
}
