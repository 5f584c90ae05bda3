/*
 * Captures every argument of an AuthInput call, so the same field can be composed again from this
 * object.
 */
package auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Calls AuthInput again with the captured arguments.
 */
class PhoneFieldContent(
    private val value: String,
    private val onValueChange: (String) -> Unit,
    private val hint: String,
    private val modifier: Modifier,
    private val keyboardType: KeyboardType,
    private val imeAction: ImeAction,
    private val onDone: () -> Unit,
    private val visualTransformation: VisualTransformation,
    private val trailingContent: (@Composable () -> Unit)?,
    private val changedFlags: Int,
    private val defaultFlags: Int
) {
    @Composable
    operator fun invoke() {
        // Arguments are passed by position, so their order must match AuthInput's parameter list.
        // changedFlags and defaultFlags are not passed on, and trailingContent may be null.
        AuthInput(
            value,
            onValueChange,
            hint,
            modifier,
            keyboardType,
            imeAction,
            onDone,
            visualTransformation,
            trailingContent
        )
    }
}
