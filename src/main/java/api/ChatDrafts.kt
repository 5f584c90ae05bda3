package api

import ir.tallarel.network.app.App
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object ChatDrafts {
    val draftsState = MutableStateFlow<Map<String, String>>(emptyMap())
    val draftsFlow: StateFlow<Map<String, String>> = draftsState

    var loaded = false
    fun loadDrafts() {
        // Storage is read once per process, so later drafts come only from draftsState.
        if (loaded) return
        loaded = true
        val sp = App.getInstance().getSharedPreferences("tallarel_chat_drafts", android.content.Context.MODE_PRIVATE)
        // Only non-blank String values become drafts, and entries of any other type are dropped.
        draftsState.value = sp.all.mapNotNull { (k, v) -> (v as? String)?.takeIf { it.isNotBlank() }?.let { k to it } }.toMap()
    }

    /**
     * For example, chatId 42 gives "c42", while chatId 0 with userId 7 gives "u7".
     */
    fun draftKey(chatId: Int, userId: Long): String = if (chatId > 0) "c$chatId" else "u$userId"

    fun draftFor(chatId: Int, userId: Long): String {
        loadDrafts()
        val map = draftsState.value
        // Falls back to the per-user key when no draft is stored under the primary key
        return map[draftKey(chatId, userId)] ?: (if (userId > 0) map["u$userId"] else null) ?: ""
    }
}
