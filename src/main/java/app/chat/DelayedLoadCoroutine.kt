/*
 * Waits 350 ms, then calls loadDialogs with the three states; cancelling the calling coroutine
 * during the wait skips the load.
 */
package app.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedLoadCoroutine(private val pendingState: MutableState<Boolean>, private val resultState: MutableState<List<DialogRow>>, private val errorState: MutableState<String?>) {
  suspend operator fun invoke() {
          delay(350)
          loadDialogs(pendingState, errorState, resultState, true)
      }
}
