package ui.compose.premium

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import api.ApiClient

/** Loads the subscription price into [count] (Toman) and its ready-made label into [countLabel]; a failed load leaves both empty. */
suspend fun premiumStatsEffect(count: MutableIntState, countLabel: MutableState<String>) {
    val offer = runCatching { ApiClient.getPremiumPrice() }.getOrNull() ?: return
    count.intValue = offer.price
    countLabel.value = offer.label ?: ""
}
