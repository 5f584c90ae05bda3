/*
 * Shows a tappable Show or Hide label, in Farsi or English, that flips a shared visibility flag of
 * a password field; reading visible.value here recomposes the label when the flag changes.
 */
package app.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

/** Show/hide label of the password field; tapping it toggles the visibility. */
@Composable
fun PasswordToggleContent(
  isFarsi: Boolean,
  extendedColors: ExtendedColors,
  visible: MutableState<Boolean>,
) {
  val isVisible = visible.value
  val label = if (isVisible) {
    if (isFarsi) "پنهان" else "Hide"
  } else {
    if (isFarsi) "نمایش" else "Show"
  }

  Text(
    text = label,
    color = extendedColors.textPrimary,
    style = MaterialTheme.typography.labelLarge,
    modifier = Modifier
      .clip(RoundedCornerShape(8.dp))
      .clickable(
        onClick = remember { { visible.value = !visible.value } },
      )
      .padding(8.dp),
  )
}
