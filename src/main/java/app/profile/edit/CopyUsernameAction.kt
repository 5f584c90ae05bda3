/*
 * Copies the profile's username, prefixed with "@", to the system clipboard as plain text, then
 * gives long-press haptic feedback and shows a confirmation message. The tap offset it receives is
 * ignored.
 */
package app.profile.edit

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.i18n.AppSettings
import model.UserProfile
import ui.components.showMessage

class CopyUsernameAction(
    private val user: UserProfile,
    private val context: Context,
    private val haptics: HapticFeedback,
    private val strings: AppSettings
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val username = user.username
        // A null username still produces "@", so the clip is never empty.
        val finalUsername = "@" + (username ?: "")
        val clipboard = context.getSystemService("clipboard") as ClipboardManager
        val clip = ClipData.newPlainText("username", finalUsername)
        clipboard.setPrimaryClip(clip)
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        // The message text is Farsi when isFarsi is set, otherwise English.
        showMessage(if (strings.isFarsi) "نام کاربری کپی شد" else "Username copied")
    }
}
