/*
 * Draws the outlined back arrow, which auto-mirrors in right-to-left layouts, tinted with
 * textPrimary and given no content description.
 */
package app.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable fun AppLockBackIcon(colors: ExtendedColors) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, tint = colors.textPrimary) }
