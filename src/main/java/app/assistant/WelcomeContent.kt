package app.assistant

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

/**
 * One suggestion of the assistant's empty chat: tapping it asks [text] (the question sent and the text shown,
 * the (query, label) pair that sendMessage takes as text and displayText).
 */
@Composable
fun WelcomeContent(text: String, isPersian: Boolean, onAsk: (String, String) -> Unit) {
    val colors = LocalAppColors.current
    Text(
        text,
        Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
            .border(1.dp, colors.divider, RoundedCornerShape(16.dp))
            .clickable { onAsk(text, text) }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = colors.textPrimary,
        style = MaterialTheme.typography.bodyMedium,
    )
}
