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

    /**
     * Stores the chat's draft (trimmed) in draftsState and the preferences; a blank text clears it.
     * A draft under a chat key replaces the user-only entry ("u<userId>"). Needs a positive id.
     */
    fun put(chatId: Int, userId: Long, text: String) {
        if (chatId <= 0 && userId <= 0) return
        loadDrafts()
        val key = draftKey(chatId, userId)
        val trimmed = text.trim()
        val drafts = draftsState.value.toMutableMap()
        val edit = App.getInstance().getSharedPreferences("tallarel_chat_drafts", android.content.Context.MODE_PRIVATE).edit()
        if (trimmed.isBlank()) {
            drafts.remove(key)
            edit.remove(key)
            if (userId > 0) {
                drafts.remove("u$userId")
                edit.remove("u$userId")
            }
        } else {
            drafts[key] = trimmed
            edit.putString(key, trimmed)
            if (chatId > 0 && userId > 0 && drafts.containsKey("u$userId")) {
                drafts.remove("u$userId")
                edit.remove("u$userId")
            }
        }
        edit.apply()
        draftsState.value = drafts
    }
}
