/*
 * Acts as the body of a Compose disposable effect. Each run builds a fresh lifecycle observer from
 * the flag, scope and context, adds it to the owner's lifecycle, and returns a disposer.
 */
package app.navigation

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import ui.components.LifecycleObserverDisposer

class LifecycleEffect(
    private val owner: LifecycleOwner,
    private val enabled: Boolean,
    private val callback: CoroutineScope,
    private val context: Context
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override operator fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        val observer = LifecycleEventObserver2(enabled, callback, context)
        owner.lifecycle.addObserver(observer)
        // The disposer is given the same owner and observer that were just registered.
        return LifecycleObserverDisposer(owner, observer, 1)
    }
}
