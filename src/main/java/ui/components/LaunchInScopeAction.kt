/*
 * A no-argument callback that, on each call, launches a new coroutine in scope to run a
 * SubmitRequestJob with the stored timeout, state and settings.
 */
package ui.components

import androidx.compose.runtime.MutableState
import ui.components.ChatMessage2
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LaunchInScopeAction(
  private val scope: CoroutineScope,
  private val timeout: Long,
  private val controller: AppSettings,
  private val toastState: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    // Calls are not deduplicated, so two calls start two concurrent jobs.
    scope.launch {
      SubmitRequestJob(timeout, toastState, controller).run()
    }
  }
}
