/*
 * Lays out one settings row inside the settings package's card container, taking its icon and
 * trailing control as composable slots the caller fills.
 */
package app.privacy

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

/** One settings entry on the settings card: its icon, title over subtitle, and a trailing control. */
@Composable
fun SettingsCard(title: String, subtitle: String, icon: @Composable () -> Unit, trailing: @Composable () -> Unit) {
    val colors = LocalAppColors.current
    // Fully qualified so the call reaches the settings package's container and not this function
    // of the same name.
    app.settings.SettingsCard {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            icon()
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the titles all the room between the icon and the trailing control,
            // pushing the control to the end.
            Column(Modifier.weight(1f)) {
                Text(title, color = colors.textPrimary, fontWeight = FontWeight.Bold)
                // A blank subtitle is not drawn, so the title stands alone.
                if (subtitle.isNotBlank()) Text(subtitle, color = colors.textSecondary, style = MaterialTheme.typography.bodySmall)
            }
            trailing()
        }
    }
}
