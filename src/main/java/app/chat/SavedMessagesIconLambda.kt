/*
 * Draws the outlined bookmark icon for Saved Messages, tinted with the theme's primary text color.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.i18n.AppSettings
import app.theme.ExtendedColors

@Composable
internal fun SavedMessagesIconLambda(viewState: AppSettings, theme: ExtendedColors) {
    // The accessibility label follows the app language: Persian text when isPersian is set,
    // English otherwise.
    val contentDescription = if (viewState.isPersian) "پیام‌های ذخیره‌شده" else "Saved Messages"
    Icon(
        imageVector = Icons.Outlined.BookmarkBorder,
        contentDescription = contentDescription,
        tint = theme.textPrimary
    )
}
