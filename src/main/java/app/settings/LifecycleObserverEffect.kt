/*
 * Acts as a DisposableEffect body: each run builds an observer from the context and both state
 * holders, then registers it on the owner's lifecycle.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.core.view.f
import androidx.lifecycle.LifecycleOwner
import ui.components.LifecycleObserverDisposer

class LifecycleObserverEffect(private val owner: LifecycleOwner, private val context: Context, private val state: MutableState<*>, private val timeState: MutableLongState) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * The returned result carries the same observer instance, and Compose disposes it when the
     * effect leaves composition or its keys change.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult { val observer = f(context, state, timeState, 1); owner.lifecycle.addObserver(observer); return LifecycleObserverDisposer(owner, observer, 2) }
}
