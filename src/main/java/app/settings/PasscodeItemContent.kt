/*
 * Callable wrapper for one settings row: invoking it as a composable passes the stored title,
 * subtitle, badge count, icon and click handler to settingsRow.
 */
package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

class PasscodeItemContent(private val title: String, private val subtitle: String, private val badgeCount: Int?, private val icon: ImageVector, private val onClick: Function0<Unit>) {
    @Composable
    operator fun invoke() {
        settingsRow(title, subtitle, badgeCount, icon, onClick)
    }
}
