package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ActionButton(
    label: String,
    modifier: Modifier,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Arguments pass by position, so they must follow TallarelOutlineButton's parameter order.
    TallarelOutlineButton(label, modifier, enabled, onClick)
}
