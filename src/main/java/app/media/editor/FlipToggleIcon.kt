/*
 * Draws the flip icon, tinted overlayColor while enabledState holds true and white otherwise, so
 * the tint tracks the state on recomposition.
 */
package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Flip
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

@Composable
private fun FlipToggleIcon(enabledState: MutableState<Boolean>) = Icon(imageVector = Icons.Outlined.Flip, contentDescription = null, tint = if (enabledState.value) overlayColor else Color.White)
