package app.feed

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.flow.MutableSharedFlow

/** Events sent to the feed screen from outside it (the shell's feed tab). */
object FeedEvents {
    /** A tap on the feed tab while the feed is shown: back to the top and refresh. */
    val scrollToTop = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}

/**
 * Collapses the feed header as the list scrolls up and brings it back as it scrolls down. The
 * header moves by the scroll delta between 0 and minus its height; the list itself still gets
 * the whole scroll. After a fling, a header less than [snapThresholdPx] from either end snaps
 * to that end.
 */
class FeedHeaderScrollConnection(
    private val snapThresholdPx: Float,
    private val headerHeightPx: MutableFloatState,
    private val headerOffsetPx: MutableFloatState,
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val height = headerHeightPx.floatValue
        headerOffsetPx.floatValue = (headerOffsetPx.floatValue + available.y).coerceIn(-height, 0f)
        return Offset.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        val height = headerHeightPx.floatValue
        val offset = headerOffsetPx.floatValue
        if (offset > -snapThresholdPx) headerOffsetPx.floatValue = 0f
        else if (offset < -height + snapThresholdPx) headerOffsetPx.floatValue = -height
        return Velocity.Zero
    }
}
