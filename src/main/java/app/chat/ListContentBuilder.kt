/*
 * Builds a lazy list in three parts. GroupAdminItemContent draws a first header item. Then comes
 * either one item from ScopedComposableLambda when the member list is empty, or one
 * MemberListItemContent row per entry. A last item from StickerComposables.stickerLambda follows.
 * The builder only holds state holders, callbacks and context and hands them down; of these, only
 * settings is read directly here.
 */
package app.chat

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import app.i18n.AppSettings
import app.theme.ExtendedColors
import ui.components.ListIndexMapper
import ui.components.ScopedComposableLambda
import app.feed.MemberListItemContent

private class ListContentBuilder(
    private val screenModel: AppSettings,
    private val colors: ExtendedColors,
    private val strings: () -> Unit,
    private val lastMessage: MutableState<String?>,
    private val scope: ManagedActivityResultLauncher<String, Uri?>,
    private val chatId: MutableIntState,
    private val settings: MutableState<List<Any?>>,
    private val isLoading: MutableState<String>,
    private val showScrollDown: MutableState<String>,
    private val showConfirmDialog: MutableState<String>,
    private val isEditing: MutableState<Boolean>,
    private val context: Context,
    private val selectedFolder: MutableState<String?>,
    private val group: CoroutineScope,
    private val snackbarHostState: Int,
    private val snackbarBus: MutableState<String>,
    private val callback: (Any?) -> Unit,
    private val conversationId: MutableState<Any?>,
    private val state: MutableState<Any?>,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // The header item is added before the emptiness check, so it is there whether or not the
        // list has entries.
        listScope.item {
            // GroupAdminItemContent takes these values by position.
            GroupAdminItemContent(
                screenModel, colors, strings, lastMessage, scope, chatId, settings, isLoading,
                showScrollDown, showConfirmDialog, isEditing, context, selectedFolder, group,
                snackbarHostState, snackbarBus,
            )(this)
        }
        // One snapshot drives both the empty check and the count, key and content-type mappers, so
        // they cannot disagree within one build.
        val messages = settings.value
        if (messages.isEmpty()) {
            // When the list is empty, exactly one item built from screenModel takes the place of
            // the rows.
            listScope.item(content = ScopedComposableLambda(screenModel, 1))
        } else {
            // Each row gets the whole list and its own index, not a single entry. Keys come from
            // idSelector, and LazyList rejects duplicate keys, so entries must have distinct ids.
            listScope.items(
                count = messages.size,
                key = ListIndexMapper(23, messages, KeySelector.idSelector),
                contentType = ListIndexMapper(24, messages, KeySelector.nullSelector14),
            ) { ix ->
                MemberListItemContent(
                    messages = messages,
                    ix = ix,
                    callback = callback,
                    colors = colors,
                    screenModel = screenModel,
                    conversationId = conversationId,
                    isEditing = isEditing,
                    state = state,
                )
            }
        }
        // It is added after both branches, so it is always the last item.
        listScope.item(content = StickerComposables.stickerLambda)
    }
}
