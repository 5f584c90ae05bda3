package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import api.ApiClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import testing.StubFirebase
import java.time.Duration

/** Helpers of the View feed/post job tests: server calls as a given account, waiting on Volley, finding what the user sees. */
object ViewJobs {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    fun start() = StubFirebase.initialize(context)

    /** One call to the stand-in as the signed-in account. */
    fun call(method: String, vararg params: Pair<String, Any>): JSONObject = runBlocking {
        ApiClient.callApi("https://app.example/api/v2/method/$method", params.associate { it.first to it.second.toString() })
    }

    fun post(text: String, vararg extra: Pair<String, Any>): Long = call("items.new", "postText" to text, *extra).also {
        check(!it.optBoolean("error", true)) { it.toString() }
    }.getLong("itemId")

    fun item(id: Long): JSONObject = call("item.get", "itemId" to id).getJSONObject("item")

    /** Runs the main looper (where Volley answers) until [done], up to 15 s. */
    fun await(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** Visible TextViews under [root] whose text contains [text]. */
    fun texts(root: View, text: String): List<TextView> {
        val out = ArrayList<TextView>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.toString().contains(text)) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun shows(a: Activity, text: String) = texts(a.window.decorView, text).isNotEmpty()

    /** The list row (a RecyclerView child) showing [text]. */
    fun row(a: Activity, text: String): View {
        var v: View = texts(a.window.decorView, text).first()
        while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
        return v
    }

    /** Clicks the view [id] inside the row showing [text]. */
    fun clickInRow(a: Activity, text: String, id: Int) {
        check(row(a, text).findViewById<View>(id)!!.performClick())
    }

    /** The dialog shown last (AlertDialog, BottomSheetDialog ...). */
    fun dialog(): android.app.Dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()

    fun <A : Activity> launch(intent: Intent): androidx.test.core.app.ActivityScenario<A> = androidx.test.core.app.ActivityScenario.launch(intent)

    /** Launches [intent] and waits until its screen shows [text]. */
    fun <A : Activity> open(intent: Intent, text: String): androidx.test.core.app.ActivityScenario<A> {
        val s = launch<A>(intent)
        var seen = false
        try {
            await { s.onActivity { seen = shows(it, text) }; seen }
        } catch (e: AssertionError) {
            var shown = ""
            s.onActivity { shown = texts(it.window.decorView, "").joinToString(" | ") { t -> t.text } }
            throw AssertionError("\"$text\" not shown; the screen shows: $shown")
        }
        return s
    }

    /** The activity the app asked to start last (and forgets it). */
    fun started(): Intent? = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
}
