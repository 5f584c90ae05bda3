package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class LazyItemsStateContent(
    private val items: List<Session>,
    private val highlighted: Boolean,
    private val state: MutableState<Session?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val session = items[index]

        // Keyed on the session, so the same handler is kept across recompositions until a
        // different session lands at this index. A click marks the session for sign-out.
        val onClick: () -> Unit = remember(session) { { state.value = session } }

        SessionItem(
            session,
            highlighted,
            onClick
        )
    }
}
