package api

import android.content.Context
import ir.tallarel.network.app.App
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * App-wide cache of "assistant is enabled for the current user". Source of
 * truth = the server (`assistant.status`); a per-account SharedPreferences
 * flag gives the value instantly before the server answers.
 */
object AssistantStatus {
    private val _enabled = MutableStateFlow(false)
    val assistantEnabledFlow: StateFlow<Boolean> = _enabled.asStateFlow()

    /** The flag itself, for a reply that says the assistant was turned off. */
    internal val enabled: MutableStateFlow<Boolean> get() = _enabled

    /**
     * -1 forces the first loadCached to read the preferences, unless userId is itself -1.
     */
    private var loadedForUser: Long = -1

    /** Per-account preference key. */
    fun prefKey(): String = "on_" + App.getInstance().userId

    fun loadCached(context: Context) {
        val uid = App.getInstance().userId
        // Preferences are re-read only when the account changes, e.g. user 42 reads key "on_42"
        // once.
        if (uid == loadedForUser) return
        loadedForUser = uid
        // A userId of zero or below always reads as disabled.
        _enabled.value = uid > 0 && context.applicationContext
            .getSharedPreferences("tallarel_assistant", Context.MODE_PRIVATE)
            .getBoolean(prefKey(), false)
    }

    /** Re-fetches from the server and persists the per-account cache. */
    suspend fun refresh(context: Context) {
        // The cached flag is published first so observers have a value before the network answers.
        loadCached(context)
        val uid = App.getInstance().userId
        // With no signed-in user there is no request, and the flag is forced off.
        if (uid <= 0) { _enabled.value = false; return }
        val res = runCatching {
            // The replace turns the path into .../method/assistant.status.
            ApiClient.callApi(
                "https://velmaro.example/api/v2/method/chat.notify".replace("chat.notify", "assistant.status"),
                emptyMap(),
            )
        }.getOrNull() ?: return
        // A failed call, a null reply or an error reply keeps the cached value unchanged.
        if (res.optBoolean("error", false)) return
        // Only enabled == 1 counts as on; a missing field reads as 0.
        val on = res.optInt("enabled", 0) == 1
        _enabled.value = on
        context.applicationContext
            .getSharedPreferences("tallarel_assistant", Context.MODE_PRIVATE)
            .edit().putBoolean(prefKey(), on).apply()
    }
}
