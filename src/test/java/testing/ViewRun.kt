package testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.ApiClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Running the View screens: the main looper (where Volley answers), what a screen shows, calls as another account. */
object ViewRun {
    /** Runs the main looper until [done], up to 15 s. */
    fun await(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** The texts of the shown TextViews under [view]. */
    fun texts(view: View?): List<String> = when {
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Calls a server method as [account] (an answer of account.signUp). */
    fun call(account: JSONObject, method: String, vararg params: Pair<String, String>): JSONObject = runBlocking {
        ApiClient.callApi(
            "https://app.example/api/v2/method/$method",
            mapOf("accountId" to account.getLong("accountId").toString(), "accessToken" to account.getString("accessToken")) + params
        )
    }
}
