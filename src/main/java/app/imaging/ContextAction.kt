package app.imaging

import android.content.Context
import android.content.Intent
import android.net.Uri
import ir.tallarel.network.app.App

/** A click action bound to a context; kind 4 opens the premium payment page for the signed-in user in the browser. */
class ContextAction(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 4) {
            val uri = Uri.parse(App.backendUrl("https://social.example/premium/pay?profile_id=" + App.getInstance().userId))
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}
