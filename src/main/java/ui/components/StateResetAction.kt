/*
 * Runs one of six fixed updates on two MutableState holders, chosen by mode. Mode 0 reads stateRef
 * as an optional WebView, and modes 4 and above read state as a Boolean.
 */
package ui.components

import android.webkit.WebView
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class StateResetAction : Lambda<Unit>, () -> Unit {
    val mode: Int
    val state: MutableState<Any?>
    val stateRef: MutableState<Any?>

    constructor(state: MutableState<Any?>, stateRef: MutableState<Any?>, mode: Int) : super(0) {
        this.mode = mode
        this.state = state
        this.stateRef = stateRef
    }

    override fun invoke() {
        val state = this.state
        when (this.mode) {
            0 -> {
                state.value = false
                // The WebView is reloaded only if stateRef currently holds one, and null skips the
                // reload.
                val webView = this.stateRef.value as WebView?
                if (webView != null) {
                    webView.reload()
                }
            }

            1 -> {
                state.value = null
                this.stateRef.value = true
            }

            2 -> {
                state.value = false
                this.stateRef.value = null
            }

            3 -> {
                state.value = false
                this.stateRef.value = true
            }

            4 -> {
                // The value of stateRef is cleared only while state is false, and the cast fails
                // if state holds null or a non-Boolean.
                if (!(state.value as Boolean)) {
                    this.stateRef.value = null
                }
            }

            else -> {
                // Every mode above 4 lands here, where true yields verify-off and false yields
                // new.
                val isLockEnabled = state.value as Boolean
                this.stateRef.value = if (isLockEnabled) "verify-off" else "new"
            }
        }
    }
}
