package insights

import androidx.compose.runtime.MutableState
import app.navigation.NavFlows
import app.navigation.ExploreSearchEvent

/*
 * Click handler: kind 0 selects the text; any other kind clears the selection
 * and emits a navigation event for the text.
 */
class SelectionClick(
    private val text: String,
    private val state: MutableState<String?>,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> state.value = text
            else -> {
                // The selection is cleared before sending, so it is already null when the
                // navigation event goes out.
                state.value = null
                NavFlows.navEventChannel.tryEmit(ExploreSearchEvent(text))
            }
        }
    }
}
