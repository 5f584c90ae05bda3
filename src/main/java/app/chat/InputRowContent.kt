/*
 * Holds six values and, when invoked, passes them by position to TitleDialog in constructor order,
 * so reordering either list swaps the arguments.
 */
package app.chat

import androidx.compose.runtime.Composable

internal class InputRowContent(
    private val title: String,
    private val subtitle: String,
    private val hint: String,
    private val placeholder: String,
    private val onClick: () -> Unit,
    private val onChange: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        TitleDialog(title, subtitle, hint, placeholder, onClick, onChange)
    }
}
