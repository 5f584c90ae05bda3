/*
 * Holds a bar flag and six callbacks and shows them as an attach sheet when composed.
 */
package app.chat

import androidx.compose.runtime.Composable

class AttachSheetRestart(
    private val kind: Int,
    private val showBar: Boolean,
    private val action1: Function0<Unit>,
    private val action2: Function0<Unit>,
    private val action3: Function0<Unit>,
    private val action4: Function0<Unit>,
    private val action5: Function0<Unit>,
    private val action6: Function0<Unit>,
) {
    @Composable
    fun Content() {
        // The six actions reach the sheet in the same order as the constructor takes them.
        AttachSheet(showBar, action1, action2, action3, action4, action5, action6)
    }
}
