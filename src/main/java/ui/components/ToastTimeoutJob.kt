/*
 * Auto-dismisses a toast. It waits 3.6 s when the text exceeds 60 characters and 2.6 s at exactly
 * 60, then clears messageFlow if the same id remains.
 */
package ui.components

import androidx.compose.runtime.State
import kotlinx.coroutines.delay

internal class ToastTimeoutJob(
  private val toastState: State<ChatMessage2?>,
) {
  suspend fun run() {
    val toast = toastState.value ?: return
    val duration = if (toast.text.length > 60) 3600L else 2600L
    delay(duration)
    val id = toast.id
    // Only dismiss if the same toast is still showing.
    val current = messageFlow.value
    if (current != null && current.id == id) {
      messageFlow.value = null
    }
  }
}
