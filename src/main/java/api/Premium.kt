/*
 * Tracks whether the current user has premium and until when, backed by a JSON entry per user,
 * "p_<userId>", in preferences. refreshPremium reloads the cached values when the user id changes,
 * and updatePremium stores a server response. isPremium combines the flag with the expiry and sets
 * the text and media limits.
 */
package api

import ir.tallarel.network.app.App
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

object Premium {
    val premiumFlow = MutableStateFlow(false)
    val premiumFlowReadOnly: StateFlow<Boolean> = premiumFlow.asStateFlow()
    @Volatile var premiumUntil: Long = 0L
    /**
     * The value -1 makes the first refreshPremium call load from preferences.
     */
    var cachedUserId: Long = -1L

    fun updatePremium(obj: JSONObject?) {
        if (obj == null || !obj.has("premium")) return
        // Refreshing first records the current user id, so a later refresh for the same user will
        // not reload stored values over the ones set below.
        refreshPremium()
        val active = obj.optInt("premium", 0) == 1
        premiumUntil = obj.optLong("premiumUntil", 0L)
        premiumFlow.value = active
        try {
            App.getInstance().getSharedPreferences("tallarel_premium", android.content.Context.MODE_PRIVATE).edit()
                .putString("p_${App.getInstance().userId}", JSONObject().put("premium", if (active) 1 else 0).put("until", premiumUntil).toString())
                .apply()
        } catch (_: Throwable) {}
    }

    fun refreshPremium() {
        val uid = App.getInstance().userId
        if (uid == cachedUserId) return
        cachedUserId = uid
        val raw = try { App.getInstance().getSharedPreferences("tallarel_premium", android.content.Context.MODE_PRIVATE).getString("p_${App.getInstance().userId}", null) } catch (_: Throwable) { null }
        val obj = try { if (raw == null) null else JSONObject(raw) } catch (_: Throwable) { null }
        premiumFlow.value = obj?.optInt("premium", 0) == 1
        premiumUntil      = obj?.optLong("until", 0L) ?: 0L
    }

    fun isPremium(): Boolean {
        refreshPremium()
        // premiumUntil is compared with the clock in seconds, and 0 means there is no end date;
        // for example, an end of 1000 when the time is 1500 s is not premium.
        return premiumFlow.value && (premiumUntil == 0L || premiumUntil > System.currentTimeMillis() / 1000L)
    }

    fun getTextLimit(): Int  = if (isPremium()) 25000 else 280
    fun getMediaLimit(): Int = if (isPremium()) 8     else 3
}
