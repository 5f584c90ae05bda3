/*
 * Wraps a PageHolder as a no-argument composable function, so that calling it draws
 * MediaViewerOverlay for that holder whatever idx was given.
 */
package ui.components

import androidx.compose.runtime.Composable

class ComposableCallLambda : @Composable () -> Unit {
    val idx: Int
    /**
     * This is the holder passed unchanged to MediaViewerOverlay on each invocation.
     */
    val state: PageHolder
    val changedFlags: Int

    constructor(state: PageHolder, changedFlags: Int, idx: Int) {
        this.idx = idx
        this.state = state
        this.changedFlags = changedFlags
    }

    /**
     * Both idx values render the same overlay.
     */
    @Composable
    override fun invoke() {
        when (this.idx) {
            0 -> MediaViewerOverlay(this.state)
            else -> MediaViewerOverlay(this.state)
        }
    }
}
