/*
 * Fills a lazy list with one row per entry of the current dialog-row state. ListIndexMapper
 * derives each row's key and content type, and MessageListItem draws each row with the shared
 * state holders passed through unchanged.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope
import ui.components.ListIndexMapper

private class LazyColumnBuilder(
    private val settings: MutableState<List<DialogRow>>,
    private val screenModel: ExtendedColors,
    private val strings: AppSettings,
    private val lastMessage: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val group: ChatMessage,
    private val drawerState: MutableState<String?>,
    private val viewModel: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // The list is read once per build, so the count and both mappers see the same snapshot;
        // reading the state here also rebuilds the list when it changes.
        val messages = settings.value
        // The key mapper is cast because items() expects an (Int) -> Any key; LazyList keys must
        // be unique, so two entries must never map to the same pair key.
        listScope.items(
            count = messages.size,
            key = ListIndexMapper(21, messages, KeySelector.pairKey) as (Int) -> Any,
            contentType = ListIndexMapper(22, messages, KeySelector.nullSelector9),
        ) { index ->
            MessageListItem(messages, screenModel, strings, lastMessage, scope, group, drawerState, viewModel)(this, index)
        }
    }
}
