package app.feed

import androidx.compose.ui.layout.Placeable

/** Places [placeable] moved up by [offset], so its top [offset] pixels lie outside the layout. */
class OffsetPlacement(
    private val placeable: Placeable,
    private val offset: Int,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) { placeable.placeRelative(0, -offset) }
    }
}
