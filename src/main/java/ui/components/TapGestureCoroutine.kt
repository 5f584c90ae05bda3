package ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer-input block that calls [onTap] on every tap.
 */
internal suspend fun androidx.compose.ui.input.pointer.PointerInputScope.TapGestureCoroutine(
    onTap: () -> Unit
) {
    // detectTapGestures only returns when the pointer input scope is cancelled.
    detectTapGestures(onTap = { onTap() })
}
