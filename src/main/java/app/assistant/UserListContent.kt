/*
 * Renders user rows from a JSON array of user objects. Each row has an avatar, a name with badges,
 * a handle and follower line, and an optional bio. Tapping a row hands that row's whole user
 * object to onUserClick. Every field is read with org.json opt getters, so missing keys fall back
 * to empty strings or zero rather than throwing.
 */
package app.assistant

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.i18n.StringsStore
import app.theme.ExtendedColors
import ui.components.VerifiedName
import ui.components.TallarelAvatar
import ui.components.TallarelDivider
import org.json.JSONArray
import org.json.JSONObject

@Composable
fun UserListContent(
    users: JSONArray,
    onUserClick: (JSONObject) -> Unit,
    isFarsi: Boolean,
    colors: ExtendedColors
) {
    for (i in 0 until users.length()) {
        // Non-object entries are skipped, but the divider check uses the raw index. A skipped
        // first entry therefore still leaves a divider above the first row shown.
        val u = users.optJSONObject(i) ?: continue
        if (i > 0) TallarelDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onUserClick(u) }
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TallarelAvatar(u.optString("photo"), 42.dp)
            Spacer(Modifier.width(12.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                modifier = Modifier.weight(1f)
            ) {
                // Fall back to the username when no full name is set
                val name = u.optString("fullname").ifBlank { u.optString("username") }
                // Badges show only when verify or pro is exactly 1. Any other value or a missing
                // key hides them.
                VerifiedName(
                    name = name,
                    verified = u.optInt("verify") == 1,
                    supporterBadge = u.optInt("pro") == 1,
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    text = "@" + u.optString("username") + " · " +
                            StringsStore.current.formatNumber(u.optInt("followers")) +
                            (if (isFarsi) " دنبال\u200cکننده" else " followers"),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1
                )
                val bio = u.optString("bio")
                // A blank or missing bio draws nothing, so that row holds only the name and handle
                // lines.
                if (bio.isNotBlank()) {
                    Text(
                        text = bio,
                        color = colors.textPrimary,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
