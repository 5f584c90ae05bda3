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

    /** Calls a server method with [params] as they are (no session added). */
    fun call(method: String, params: Map<String, String>): JSONObject =
        runBlocking { ApiClient.callApi("https://app.example/api/v2/method/$method", params) }

    /** Calls a server method as [account] (an answer of account.signUp). */
    fun call(account: JSONObject, method: String, vararg params: Pair<String, String>): JSONObject =
        call(method, mapOf("accountId" to account.getLong("accountId").toString(), "accessToken" to account.getString("accessToken")) + params)

    /** The intent of the next activity a screen started, or null. */
    fun started(): android.content.Intent? =
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    /** The program's start: the launcher activity, from the package manager's launch intent. */
    fun launcher(): androidx.test.core.app.ActivityScenario<ir.tallarel.network.AppActivity> =
        context().let { androidx.test.core.app.ActivityScenario.launch(it.packageManager.getLaunchIntentForPackage(it.packageName)!!) }

    /** The app context, with what the Firebase host sets up before any screen starts. */
    fun context(): android.content.Context =
        androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>().also { StubFirebase.initialize(it) }

    /** A tap: a MaterialRippleLayout hands its clicks to its one child view, as a touch on it does. */
    fun tap(view: View?) {
        checkNotNull(view)
        (if (view is com.balysv.materialripple.MaterialRippleLayout) view.getChildAt(0) else view).performClick()
    }

    /** A picture file (a 1x1 PNG) as an image picker hands it over. */
    fun picture(name: String): java.io.File = java.io.File(context().cacheDir, name).apply {
        writeBytes(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
    }
}
