package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * A fresh lambda on every read; null description leaves it unannounced by accessibility.
 */
private val DeleteIcon @Composable get() = @Composable { Icon(imageVector = Icons.Outlined.DeleteOutline, contentDescription = null, tint = Color.White) }
