package insights

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.settings.SecurityRow

/**
 * Kind 0 draws the KPI again and every other kind draws SecurityRow; extra holds the icon,
 * target the modifier or click handler.
 */
class IconContentWrapper private constructor(
    val kind: Int,
    val title: String,
    val subtitle: String,
    val extra: Any?,
    val target: Any?,
    val changed: Int
) : @Composable () -> Unit {

    /**
     * Kind 1: the icon is kept in extra and onClick in target.
     */
    constructor(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit, changed: Int) :
        this(1, title, subtitle, icon, onClick, changed)

    /**
     * Kind 0: iconRes may be null and is passed on as null.
     */
    constructor(title: String, subtitle: String, iconRes: Int?, modifier: Modifier, changed: Int) :
        this(0, title, subtitle, iconRes, modifier, changed)

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        when (kind) {
            0 -> KPI(title, subtitle, extra as Int?, target as Modifier)
            else -> SecurityRow(extra as ImageVector, title, subtitle, target as () -> Unit)
        }
    }

}
