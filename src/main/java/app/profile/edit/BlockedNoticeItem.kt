/*
 * Shows a centred two-line notice for a blocked profile, with a bold title and a secondary-colored
 * explanation. Both lines pick their wording from two inputs: whether the profile has blocked the
 * viewer, and whether settings ask for Persian. That gives four text variants per line. The
 * username is inserted with an @ prefix in every title variant.
 */
package app.profile.edit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import model.UserProfile
import app.theme.ExtendedColors

@Composable
fun LazyItemScope.BlockedNoticeItem(user: UserProfile, settings: AppSettings, state: ExtendedColors) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only an explicit true in blockedMe selects the "blocked you" wording, so a null
        // blockedMe falls through to the "You blocked" text.
        Text(
            text = if (user.blockedMe == true) {
                "@${user.username}" + (if (settings.isPersian) " شما را مسدود کرده است" else " blocked you")
            } else {
                if (settings.isPersian) "@${user.username} را مسدود کرده\u200cاید" else "You blocked @${user.username}"
            },
            color = state.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = if (user.blockedMe == true) {
                // The body text follows the same blockedMe test as the title, so the title and the
                // explanation always describe the same direction of the block.
                if (settings.isPersian) {
                    "نمی\u200cتوانید پست\u200cهای این حساب را ببینید، دنبالش کنید یا به او پیام بدهید."
                } else {
                    "You can't see their posts, follow or message them."
                }
            } else {
                if (settings.isPersian) {
                    "پست\u200cها و پیام\u200cهای این حساب به شما نمایش داده نمی\u200cشود."
                } else {
                    "Their posts and messages are hidden from you."
                }
            },
            color = state.textSecondary,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
