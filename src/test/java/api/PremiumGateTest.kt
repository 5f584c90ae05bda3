/*
 * Checks how Premium reads server replies: updatePremium takes a reply, and isPremium,
 * getTextLimit and getMediaLimit then report the tier. The first test goes through ApiClient for a
 * freshly signed-up account. The second feeds hand-built JSON with a chosen userId, which shows
 * that the state is kept per user id.
 */
package api

import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount

@RunWith(RobolectricTestRunner::class)
class PremiumGateTest {
    @Test
    fun unpaidAccountStaysFreeAndInsightsAreRefused() = runBlocking {
        StubAccount.signUp("free")
        // The payment check answers unpaid; whatever it carries keeps the account free.
        Premium.updatePremium(ApiClient.callApi("https://app.example/api/v2/method/premium.verify", emptyMap()))
        assertFalse(Premium.isPremium())
        assertEquals(280, Premium.getTextLimit())
        assertEquals(3, Premium.getMediaLimit())
        // A counts reply passed to updatePremium must not lift the free account to premium either.
        Premium.updatePremium(ApiClient.fetchCounts())
        assertFalse(Premium.isPremium())
        // The premium-only insights call is refused.
        assertTrue(runCatching { ApiClient.fetch(30) }.isFailure)
        assertEquals(99000, ApiClient.getPremiumPrice().price)
    }

    @Test
    fun premiumSetByCodeIsCachedPerUser() {
        val app = App.getInstance()
        app.userId = 777L
        // premiumUntil 0 is read as no end date, so premium 1 alone makes the account premium;
        // premiumUntil 1000, below, lies in the past and is refused.
        Premium.updatePremium(JSONObject().put("premium", 1).put("premiumUntil", 0))
        assertTrue(Premium.isPremium())
        assertEquals(25000, Premium.getTextLimit())
        assertEquals(8, Premium.getMediaLimit())
        // An expired subscription is not premium.
        Premium.updatePremium(JSONObject().put("premium", 1).put("premiumUntil", 1000))
        assertFalse(Premium.isPremium())
        // Another user reads their own (empty) cache.
        app.userId = 778L
        assertFalse(Premium.isPremium())
    }
}
