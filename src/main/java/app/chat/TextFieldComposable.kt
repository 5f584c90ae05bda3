/*
 * Stores the arguments of one StyledTextButton call as a (Composer, Int) function so that Compose
 * can run that call again. Each invoke wraps the call in a fresh composable lambda and runs it
 * with the stored flags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.text.TextStyle

/** 重组时以相同参数再次调用 StyledTextButton。 */
class TextFieldComposable(
    val text: String,
    val textColor: Long,
    val backgroundColor: Long,
    val style: TextStyle,
    val onClick: () -> Unit,
    val flags1: Int,
    val flags2: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        val button: @Composable () -> Unit = { StyledTextButton(text, textColor, backgroundColor, style, onClick) }
        // Or-ing 1 into flags1 sets its lowest bit before updateChangedFlags adjusts the flags for
        // this call.
        @Suppress("UNCHECKED_CAST")
        (button as (Composer, Int) -> Unit)(composer, updateChangedFlags(flags1 or 1))
    }
}
