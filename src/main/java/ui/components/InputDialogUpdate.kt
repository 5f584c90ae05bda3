package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Lets TallarelAvatar, with these fixed arguments, be passed wherever a composable lambda is expected.
 */
internal class InputDialogUpdate(
    private val title: String,
    private val weight: Float,
    private val modifier: Modifier,
    private val isVisible: Boolean,
    private val message: String,
    private val onConfirm: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TallarelAvatar(title, Dp(weight), modifier, isVisible, message, onConfirm)
    }
}
