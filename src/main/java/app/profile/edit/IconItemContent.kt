package app.profile.edit

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Re-invokes [MetaItem] with the captured icon, label, tint, enabled flag and click handler.
 */
class IconItemContent(
    private val icon: ImageVector,
    private val label: String,
    private val tint: Long,
    private val enabled: Boolean,
    private val onClick: Function0<Unit>,
    private val changed: Int,
    private val defaultFlags: Int
) {
    @Composable
    operator fun invoke() {
        MetaItem(icon, label, Color(tint.toULong()), enabled, onClick)
    }
}
