package testing

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import api.ApiClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Helpers for tests that run the View (Java) screens against the stand-in backend. */
object ViewScreens {
    /** Sets up what the Firebase host would, so a View screen can be started directly. */
    fun context(): Context = ApplicationProvider.getApplicationContext<Context>().also { StubFirebase.initialize(it) }

    /** Runs the main looper (where Volley answers) until [done], up to 15 s; [state] tells what was there instead. */
    fun await(state: () -> Any? = { null }, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out; " + state())
    }

    /** A server method called as the current session, which must succeed. */
    fun call(method: String, params: Map<String, String> = emptyMap()): JSONObject = runBlocking {
        ApiClient.callApi("https://social.example/api/v2/method/$method", params)
    }.also { assertFalse(it.toString(), it.optBoolean("error", false)) }

    /** A tap: a MaterialRippleLayout hands its clicks to its one child view, as a touch on it does. */
    fun tap(view: View?) {
        checkNotNull(view)
        (if (view is com.balysv.materialripple.MaterialRippleLayout) view.getChildAt(0) else view).performClick()
    }

    /** A picture file (a 1x1 PNG) as an image picker hands it over. */
    fun picture(name: String): java.io.File = java.io.File(context().cacheDir, name).apply {
        writeBytes(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
    }

    /** The texts of the visible TextViews under [view]. */
    fun texts(view: View?): List<String> = when {
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
