/*
 * On every ON_RESUME, launches ContextInitCoroutine in the given scope, but only when isLoggedIn
 * was true at construction; the flag is fixed, so a later sign-in is seen only by a new observer.
 */
package app.navigation

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** On each return to the foreground, a signed-in user's assistant flag is refreshed. */
internal class LifecycleEventObserver2(
    private val isLoggedIn: Boolean,
    private val scope: CoroutineScope,
    private val context: Context,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME && isLoggedIn) {
            scope.launch(block = ContextInitCoroutine(context))
        }
    }
}
