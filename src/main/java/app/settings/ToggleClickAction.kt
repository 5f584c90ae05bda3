package app.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Starts the password code request; mode 0 only does so while [visibleState] is off. */
class ToggleClickAction private constructor(
  private val mode: Int,
  private val enabled: Boolean,
  private val scope: CoroutineScope,
  private val visibleState: MutableState<*>,
  private val errorState: MutableState<*>,
  private val passwordState: MutableState<*>,
  private val confirmState: MutableState<*>,
  private val action: () -> Unit,
  private val phoneState: MutableState<*>,
  private val codeStep: MutableIntState,
  private val countdown: MutableIntState,
) : () -> Unit {

  /**
   * Mode 0: requests the code only while visibleState is false.
   */
  constructor(
    visibleState: MutableState<*>,
    enabled: Boolean,
    scope: CoroutineScope,
    errorState: MutableState<*>,
    passwordState: MutableState<*>,
    confirmState: MutableState<*>,
    action: () -> Unit,
    phoneState: MutableState<*>,
    codeStep: MutableIntState,
    countdown: MutableIntState,
  ) : this(0, enabled, scope, visibleState, errorState, passwordState, confirmState, action, phoneState, codeStep, countdown)

  /**
   * Mode 1: always requests the code.
   */
  constructor(
    enabled: Boolean,
    scope: CoroutineScope,
    visibleState: MutableState<*>,
    errorState: MutableState<*>,
    passwordState: MutableState<*>,
    confirmState: MutableState<*>,
    action: () -> Unit,
    phoneState: MutableState<*>,
    codeStep: MutableIntState,
    countdown: MutableIntState,
  ) : this(1, enabled, scope, visibleState, errorState, passwordState, confirmState, action, phoneState, codeStep, countdown)

  @Suppress("UNCHECKED_CAST")
  override fun invoke() {
    // Each mode passes the same fields to handlePasswordSubmission in its own order. Mode 0 passes
    // errorState first and visibleState sixth, while mode 1 passes visibleState first and moves
    // errorState, passwordState and confirmState one place later.
    when (this.mode) {
      0 -> if (!(this.visibleState.value as Boolean)) {
        handlePasswordSubmission(this.errorState as MutableState<String>, this.enabled, this.scope, this.passwordState as MutableState<String?>, this.confirmState as MutableState<String>, this.visibleState as MutableState<Boolean>, this.action, this.phoneState as MutableState<String>, this.codeStep, this.countdown)
      }
      else -> handlePasswordSubmission(this.visibleState as MutableState<String>, this.enabled, this.scope, this.errorState as MutableState<String?>, this.passwordState as MutableState<String>, this.confirmState as MutableState<Boolean>, this.action, this.phoneState as MutableState<String>, this.codeStep, this.countdown)
    }
  }
}
