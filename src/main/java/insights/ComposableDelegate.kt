/*
 * Re-invokes one of three selector composables with stored arguments, picking it by kind; the
 * three-argument constructor fixes kind 2, which draws ChatOptionBar.
 */
package insights

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.chat.ChatOptionBar
import app.media.editor.ToolSelector

class ComposableDelegate(
    val first: Int,
    val second: Int,
    val kind: Int,
    val callback: (Int) -> Unit
) : Function2<Composer, Int, Unit> {

    constructor(first: Int, second: Int, callback: (Int) -> Unit) : this(first, second, 2, callback)

    /**
     * The incoming flags are ignored; for kinds 0 and 1 second becomes the flags, while
     * ChatOptionBar takes first as flags and second as its value.
     */
    override fun invoke(composer: Composer, flags: Int) {
        when (kind) {
            0 -> DaysSelector(first, updateChangedFlags(second or 1), composer, callback)
            1 -> ToolSelector(first, updateChangedFlags(second or 1), composer, callback)
            else -> ChatOptionBar(updateChangedFlags(first or 1), second, composer, callback)
        }
    }

}
