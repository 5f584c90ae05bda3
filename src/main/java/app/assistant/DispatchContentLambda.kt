/*
 * Chooses a composable by kind: 0 shows WelcomeContent with a string and a two-string callback,
 * and any other kind shows SessionItem with a Session and a no-argument callback. The casts are
 * unchecked, so content and block must match their kind.
 */
package app.assistant

import androidx.compose.runtime.Composable
import app.settings.Session
import app.settings.SessionItem

private class DispatchContentLambda(
  private val kind: Int,
  private val flag: Boolean,
  private val content: Any,
  private val block: Function<Unit>,
) {
  @Composable
  operator fun invoke() {
    when (kind) {
      0 -> @Suppress("UNCHECKED_CAST") app.assistant.WelcomeContent(content as String, flag, block as ((String, String) -> Unit))
      else -> @Suppress("UNCHECKED_CAST") SessionItem(content as Session, flag, block as (() -> Unit))
    }
  }
}
