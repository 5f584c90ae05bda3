/*
 * Wraps caller content in a full-width, top-aligned column whose bottom padding keeps it clear of
 * the navigation bar.
 */
package ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ModalSheetContent(
    val content: @Composable ColumnScope.() -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
            verticalArrangement = Arrangement.Top
        ) {
            // The content runs with ColumnScope as its receiver, so it can use column-only
            // modifiers such as weight.
            content()
        }
    }
}
