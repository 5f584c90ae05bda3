package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RotateLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * A fresh lambda on every read; null description leaves it unannounced by accessibility.
 */
private val RotateLeftIcon @Composable get() = @Composable { Icon(imageVector = Icons.Outlined.RotateLeft, contentDescription = null, tint = Color.White) }
