/*
 * Renders a bold section header inside a lazy grid, with secondary text color, medium label
 * typography and a little more padding above than below.
 */
package app.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

@Composable
private fun LazyGridItemScope.EmojiLabelItem(
    isMine: Boolean,
    labels: EmojiSection,
    palette: ExtendedColors,
) {
    // isMine selects the faName label; otherwise enName is shown.
    val text = if (isMine) labels.faName else labels.enName
    Text(text = text, modifier = Modifier.padding(start = 6.dp, top = 8.dp, end = 6.dp, bottom = 4.dp), style = MaterialTheme.typography.labelMedium, color = palette.textSecondary, fontWeight = FontWeight.Bold)
}
