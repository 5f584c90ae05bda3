package insights

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.privacy.SettingsRow

/**
 * Kind 0 draws InsightStat again and every other kind draws SettingsRow; extra holds the icon,
 * target the modifier or click handler.
 */
class IconContentWrapper private constructor(
    val kind: Int,
    val title: String,
    val subtitle: String,
    val extra: Any?,
    val target: Any?,
    val changed: Int
) : Function2<Composer, Int, Unit> {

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
    override fun invoke(composer: Composer, flags: Int): Unit {
        when (kind) {
            0 -> InsightStat(title, subtitle, extra as Int?, target as Modifier, composer, updateChangedFlags(changed or 1))
            else -> SettingsRow(
                extra as ImageVector, title, subtitle, target as () -> Unit, composer,
                updateChangedFlags(changed or 1)
            )
        }
    }

}
