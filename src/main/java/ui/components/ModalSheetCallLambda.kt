/*
 * Holds every argument of a ModalSheet call and forwards them in the same order on invoke. This
 * lets the sheet be passed around as one object and called later inside composition.
 */
package ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal class ModalSheetCallLambda(
    private val onDismissRequest: () -> Unit,
    private val modifier: Modifier,
    private val sheetState: SheetState,
    private val shape: Shape,
    private val containerColor: Color,
    private val contentColor: Color,
    private val tonalElevation: Float,
    private val scrimColor: Color,
    private val dragHandle: @Composable () -> Unit,
    private val content: @Composable ColumnScope.() -> Unit,
) {
        @Composable
        operator fun invoke() {
            // tonalElevation is stored as a raw Float and wrapped in Dp here, so its value is read
            // as dp units.
            ModalSheet(
                onDismissRequest,
                modifier,
                sheetState,
                shape,
                containerColor,
                contentColor,
                Dp(tonalElevation),
                scrimColor,
                dragHandle,
                content,
            )
        }
    }
