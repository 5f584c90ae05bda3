/*
 * Listens for pinch and drag gestures and hands each update to ZoomPanCallback, which writes the
 * zoom and offset state; suspends while gestures are tracked.
 */
package ui.components

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.transformGestureCoroutine(
    zoom: MutableFloatState,
    offset: MutableState<Offset>,
) {
    detectTransformGestures(
        onGesture = ZoomPanCallback(zoom, offset),
    )
}
