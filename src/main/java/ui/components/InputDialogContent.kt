/*
 * Wraps a fixed set of dialog arguments in a parameterless composable lambda so the dialog content
 * can be passed wherever one is expected. When invoked, it sets the layout direction for
 * everything beneath it from isRtl, then renders InputDialogBody with every stored argument
 * forwarded in the same order.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import app.theme.ExtendedColors

internal class InputDialogContent(
    private val maxLength: Int,
    private val offsetAnimatable: Animatable<Float, AnimationVector1D>,
    private val textState: MutableState<String>,
    private val focusRequester: FocusRequester,
    private val colors: ExtendedColors,
    private val hint: String,
    private val initialText: String,
    private val supportingText: String,
    private val placeholder: String,
    private val onDismiss: () -> Unit,
    private val onValueChange: (String) -> Unit,
    private val isRtl: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Right-to-left is used only when isRtl is true. The same flag also goes to
        // InputDialogBody, so the body gets it both as a composition local and as an argument.
        CompositionLocalProvider(LocalLayoutDirection provides if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr, content = InputDialogBody(maxLength, offsetAnimatable, textState, focusRequester, colors, hint, initialText, supportingText, placeholder, onDismiss, onValueChange, isRtl))
    }
}
