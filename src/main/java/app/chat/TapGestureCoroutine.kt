/*
 * Handles taps and long presses on a pointer input scope. A long press only triggers long-press
 * haptic feedback, and only while pressedState is true; it does not change showMenuState here. A
 * tap passes the text, scope, onTap callback, context, tap position and both states to
 * openMessageLink.
 */
package app.chat

import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.CoroutineScope

class TapGestureCoroutine(private val pressedState: State<Boolean>, private val haptics: HapticFeedback, private val showMenuState: MutableState<Boolean>, private val text: AnnotatedString, private val coroutineScope: CoroutineScope, private val onTap: (Offset) -> Unit, private val context: Context) {
  /**
   * Needs a PointerInputScope receiver; detectTapGestures suspends and keeps listening until that
   * scope's coroutine is cancelled.
   */
  suspend fun PointerInputScope.invoke() {
                        detectTapGestures(
                            onLongPress = { if (pressedState.value) {
                                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                                }
                            },
                            onTap = { 
                                    openMessageLink(text, coroutineScope,
                                        onTap,
                                        context, it, pressedState, showMenuState,
                                    )
                                },
                        )
                    }
}
