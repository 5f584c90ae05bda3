/*
 * Reacts to flow values in one of three ways chosen by mode, with holder and target cast to
 * whatever that mode needs. Mode 0 records each new int in an IntRef and clears the view model
 * flag when it is positive. Mode 1 turns a press release into clearing a boolean state and showing
 * the keyboard. Other modes send START once to a SharingCommand collector on the first positive
 * value.
 */
package app.feed

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class StateEmitter(
    private val mode: Int,
    private val holder: Any?,
    private val target: Any?,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                emitValue((value as Number).toInt())
            }

            1 -> {
                if ((value as Interaction) is PressInteraction.Release) {
                    @Suppress("UNCHECKED_CAST")
                    val c = target as MutableState<Boolean>
                    // Acts only while the state is true, so later releases don't show the keyboard
                    // again.
                    if (c.value) {
                        c.value = false
                        (holder as SoftwareKeyboardController?)?.show()
                    }
                }
            }

            else -> {
                emitValue((value as Number).toInt())
            }
        }
    }

    suspend fun emitValue(it: Int) {
        when (mode) {
            0 -> {
                val c = holder as Ref.IntRef
                // Starting from 0, emitting 3 stores it and clears the flag, a repeat 3 does
                // nothing, and 0 is stored without touching the flag.
                if (it != c.element) {
                    c.element = it
                    if (it > 0) {
                        (target as FeedViewModel).setFlag(false)
                    }
                }
            }

            else -> {
                if (it > 0) {
                    val c = holder as Ref.BooleanRef
                    // The BooleanRef latches, so START goes out once per holder however many
                    // positive values follow.
                    if (!c.element) {
                        c.element = true
                        @Suppress("UNCHECKED_CAST")
                        (target as FlowCollector<SharingCommand>).emit(SharingCommand.START)
                    }
                }
            }
        }
    }
}
