package app.feed

import androidx.compose.runtime.DisposableEffectResult

/** Result of an effect that has nothing to undo when it leaves the composition. */
class FeedDisposableEffect(private val kind: Int) : DisposableEffectResult {
    override fun dispose() {}
}
