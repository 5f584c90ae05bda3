package testing

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * An effect context for compose rules: effects run in place on the main thread, as the rule's own dispatcher runs them,
 * but a continuation resumed on another thread (after a server call) goes back to the main looper, as on a device.
 */
object MainLooperEffects : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
