package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The getter builds a new lambda per read; null description marks it decorative.
 */
private val RestartAltIcon @Composable get() = @Composable { Icon(imageVector = Icons.Outlined.RestartAlt, contentDescription = null, tint = Color.White) }
