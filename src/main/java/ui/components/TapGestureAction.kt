/*
 * Installs tap detection on a pointer input scope and routes each tap to a TextTapHandler. That
 * handler gets the press state, all three callbacks and the pressed text layout state.
 */
package ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.TextLayoutResult

internal suspend fun PointerInputScope.TapGestureAction(
    pressState: ParsedLine,
    onTap: Function0<Unit>,
    onLongPress: Function1<Any?, Unit>,
    onDoubleTap: Function1<Any?, Unit>,
    pressedState: MutableState<TextLayoutResult?>
) {
    detectTapGestures(
        onTap = TextTapHandler(pressState, onTap, onLongPress, onDoubleTap, pressedState)
    )
}
