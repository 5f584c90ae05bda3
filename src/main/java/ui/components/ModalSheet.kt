/*
 * Wraps Material3's ModalBottomSheet so every sheet in the app starts from the same defaults:
 * expanded shape, container and scrim colours, the standard drag handle and no tonal elevation.
 * Each parameter goes to ModalBottomSheet unchanged. The caller's content lambda goes to
 * ModalSheetContent, and what that returns is invoked inside the sheet.
 */
package ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The app's bottom sheet: a Material modal bottom sheet whose content is laid out by
 * [ModalSheetContent] (full width, above the navigation bar).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModalSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(),
    shape: Shape = BottomSheetDefaults.ExpandedShape,
    containerColor: Color = BottomSheetDefaults.ContainerColor,
    contentColor: Color = contentColorFor(containerColor),
    tonalElevation: Dp = 0.dp,
    scrimColor: Color = BottomSheetDefaults.ScrimColor,
    dragHandle: @Composable () -> Unit = { BottomSheetDefaults.DragHandle() },
    content: @Composable ColumnScope.() -> Unit,
) {
    // contentColor is derived from containerColor when not given, so a caller that changes only
    // the container colour still gets a matching text and icon colour.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = sheetState,
        shape = shape,
        containerColor = containerColor,
        contentColor = contentColor,
        tonalElevation = tonalElevation,
        scrimColor = scrimColor,
        dragHandle = dragHandle,
    ) {
        // ModalSheetContent(content) returns something that is itself called, and the trailing ()
        // invokes it here, inside the sheet's ColumnScope.
        ModalSheetContent(content)()
    }
}
