@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Calls AuthInput again with the captured arguments. defaultFlags passes through unchanged so
 * defaulted parameters stay defaulted.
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
) : (Composer, Int) -> Unit {
    /**
     * The Int argument is unused; bit 0 is added to changedFlags so AuthInput always runs.
     */
    override fun invoke(composer: Composer, int: Int) {
        AuthInput(
            value,
            onValueChange,
            hint,
            modifier,
            keyboardType,
            imeAction,
            onDone,
            visualTransformation,
            trailingContent,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultFlags
        )
    }
}
