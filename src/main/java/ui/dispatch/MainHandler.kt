package ui.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

/** Shared main-thread handler helpers. */
object MainHandler {
    const val DEFAULT_MODE: Int = 0

    @Volatile private var choreographer: Choreographer? = null

    init {
        // Builds the main-looper dispatcher; a failure is swallowed and the result is not kept.
        runCatching {
            createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        }.getOrNull()
    }

    /**
     * API 28+: `Handler.createAsync(looper)`; else
     * `Handler(looper, null, async=true)` via a reflected ctor, or a plain
     * `Handler(looper)` when that ctor does not exist.
     */
    fun createHandler(looper: Looper): Handler {
        // createAsync is looked up reflectively; if it is missing, NoSuchMethodException reaches
        // the caller, because only the pre-28 constructor lookup below has a fallback.
        return if (Build.VERSION.SDK_INT >= 28) {
            val method = Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
            // createAsync is static, so the receiver passed to invoke is null.
            method.invoke(null, looper) as Handler
        } else {
            val ctor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    java.lang.Boolean.TYPE,
                )
            } catch (e: NoSuchMethodException) {
                // This return leaves createHandler itself, handing back a plain Handler that is
                // not async.
                return Handler(looper)
            }
            // The callback is null, and the boxed TRUE fills the primitive boolean async
            // parameter.
            ctor.newInstance(looper, null, java.lang.Boolean.TRUE) as Handler
        }
    }
}
