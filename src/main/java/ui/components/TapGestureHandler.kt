package ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Tap-gesture detector for `.pointerInput { ... }`, forwarding every tap to the
 * captured `onTap` callback.
 *
 * @param onTap no-arg callback fired on every tap.
 */
internal suspend fun PointerInputScope.TapGestureHandler(onTap: () -> Unit) =
    detectTapGestures(onTap = { onTap() })
