package app.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedLoadCoroutine(private val pendingState: MutableState<Int>, private val resultState: MutableState<List<DialogSummaryDto>>, private val errorState: MutableState<String?>) {
  suspend operator fun invoke() {
          // Loading starts 350 ms later. Cancelling during the delay means no load happens.
          delay(350)
          loadDialogs(pendingState, resultState, errorState, true)
      }
}
