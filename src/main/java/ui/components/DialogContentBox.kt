/*
 * Stacks a placeholder hint under caller-supplied dialog content, showing the hint only while the
 * shared text state is empty.
 */
package ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.i18n.applyTextDirection
import app.theme.ExtendedColors

private class DialogContentBox(
  private val colors: ExtendedColors,
  private val enabled: Boolean,
  private val hint: String,
  private val textState: MutableState<String>,
) {
  @Composable
  operator fun invoke(inner: @Composable () -> Unit) {
    Box(Modifier.fillMaxWidth()) {
      // Reading textState inside the composable ties recomposition to edits, so the hint appears
      // and disappears as the text empties or fills.
      if (textState.value.isEmpty()) {
        Text(
          text = hint,
          modifier = Modifier.fillMaxWidth(),
          color = colors.textSecondary,
          style = MaterialTheme.typography.bodyLarge.applyTextDirection("", enabled),
        )
      }
      // Drawn after the hint so the content sits on top of it, and propagateMinConstraints passes
      // the full-width minimum down so inner spans the box.
      Box(Modifier.fillMaxWidth(), propagateMinConstraints = true) { inner() }
    }
  }
}
