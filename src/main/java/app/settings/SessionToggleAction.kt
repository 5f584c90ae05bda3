package app.settings

import androidx.compose.runtime.MutableState
import api.CacheCategory

/**
 * The returned lambda sets the selection when it is invoked, not when it is created.
 */
fun selectSessionAction(session: Session, state: MutableState<Session?>): () -> Unit = {
    state.value = session
}

// Adds the category to the selection, or removes it when already selected.
fun toggleCategoryAction(category: CacheCategory, state: MutableState<Set<CacheCategory>>): () -> Unit = {
    val value = state.value
    state.value = if (value.contains(category)) state.value - category else state.value + category
}
