package ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

class ComposableCallLambda : Lambda<Unit>, (Composer, Int) -> Unit {
    val idx: Int
    val state: UrlListOwner
    val changedFlags: Int

    constructor(state: UrlListOwner, changedFlags: Int, idx: Int) : super(2) {
        this.idx = idx
        this.state = state
        this.changedFlags = changedFlags
    }

    /**
     * Both idx values render the same overlay. "or 1" makes the restarted call recompose instead
     * of skipping.
     */
    override fun invoke(composer: Composer, i: Int) {
        when (this.idx) {
            0 -> MediaViewerOverlay(this.state, composer, updateChangedFlags(this.changedFlags or 1))
            else -> MediaViewerOverlay(this.state, composer, updateChangedFlags(this.changedFlags or 1))
        }
    }
}
