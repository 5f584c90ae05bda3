/*
 * Draws one clickable row. The 14dp rounded clip comes before the secondary-surface background, so
 * both the fill and the ripple follow the rounding. The 12dp padding is applied after clickable,
 * so the whole padded area takes the tap. Inside the row sit a 20dp accent chart icon, an 8dp gap
 * and a title in the theme's small title style.
 */
package insights

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.LocalAppColors

/** The card on the user's own profile that opens their insights. */
@Composable
fun ProfileHeroCard(onClick: () -> Unit) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.surfaceSecondary)
            .clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon's content description is null, which leaves the title text as what
        // accessibility services read for the row.
        Icon(Icons.Outlined.BarChart, null, tint = colors.accent, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        // The title is a Persian literal when strings.isPersian is set, and the English word
        // otherwise.
        Text(if (strings.isPersian) "\u0622\u0645\u0627\u0631 \u062d\u0633\u0627\u0628" else "Insights", color = colors.textPrimary, style = MaterialTheme.typography.titleSmall)
    }
}
