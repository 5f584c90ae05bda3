package ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.exoplayer2.ExoPlayer

// Adds a player observer to the owner's lifecycle and returns a disposer for it.
class PlayerLifecycleEffect(
    private val owner: LifecycleOwner,
    private val player: ExoPlayer
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // One new observer per effect run.
        val observer = LifecycleEventObserver { _, event ->
            // Leaving the screen pauses the player.
            if (event == Lifecycle.Event.ON_PAUSE) player.pause()
        }
        owner.lifecycle.addObserver(observer)
        // The disposer gets this exact observer instance, so each run adds and releases its own.
        return LifecycleObserverDisposer(owner, observer, 0)
    }
}
