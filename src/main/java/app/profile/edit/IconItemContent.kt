package app.profile.edit

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.jvm.internal.Lambda

/**
 * Re-invokes [metaItem] with the captured icon, label, tint, enabled flag and click handler.
 */
class IconItemContent(
    private val icon: ImageVector,
    private val label: String,
    private val tint: Long,
    private val enabled: Boolean,
    private val onClick: Function0<Unit>,
    private val changed: Int,
    private val defaultFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flag: Int) {
        // Ignores the incoming flag and forwards the captured one with bit 0 set, so the
        // re-invoked call recomposes rather than skipping. defaultFlags passes through unchanged.
        metaItem(icon, label, tint, enabled, onClick, composer, updateChangedFlags(changed or 1), defaultFlags)
    }
}
