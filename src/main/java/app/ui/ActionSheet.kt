/*
 * Renders a bottom sheet with one tappable row per SheetAction, and composes nothing while visible
 * is false. Each row colours its icon and label with the theme's error colour when the action is
 * destructive, and with the primary text colour otherwise.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import ui.components.ModalSheet

/** One row of an [ActionSheet]: a label with a drawable ([iconRes]) or vector ([icon]) icon. */
class SheetAction(
    val label: String,
    val iconRes: Int = 0,
    val icon: ImageVector? = null,
    val destructive: Boolean = false,
    val onClick: () -> Unit,
)

/** Bottom sheet listing [actions]; a tap closes the sheet and runs the action. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActionSheet(visible: Boolean, onDismiss: () -> Unit, actions: List<SheetAction>) {
    /**
     * Returning before ModalSheet takes the sheet out of composition, so hiding it is done by the
     * caller passing visible as false.
     */
    if (!visible) return
    val colors = LocalAppColors.current
    ModalSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            for (action in actions) {
                val tint = if (action.destructive) colors.error else colors.textPrimary
                // onDismiss runs before the action, so the sheet is already closing when the
                // action opens something new.
                Row(
                    Modifier.fillMaxWidth().clickable { onDismiss(); action.onClick() }.padding(horizontal = 20.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A vector icon wins over iconRes, and iconRes 0 means no drawable; with
                    // neither, the row holds only the spacer and label.
                    if (action.icon != null) Icon(action.icon, null, tint = tint, modifier = Modifier.size(22.dp))
                    else if (action.iconRes != 0) Icon(painterResource(action.iconRes), null, tint = tint, modifier = Modifier.size(22.dp))
                    // This spacer stays even without an icon, so an icon-less label starts 14 dp
                    // in from the padding.
                    Spacer(Modifier.width(14.dp))
                    Text(action.label, color = tint)
                }
            }
        }
    }
}
