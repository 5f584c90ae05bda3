/*
 * Holds the header logo settings and the premium-visibility flag as Compose state, so UI that
 * reads them recomposes when loadBranding copies saved values from the branding preferences over
 * the defaults set here.
 */
package api

import androidx.compose.runtime.mutableStateOf
import ir.tallarel.network.app.App

object BrandingState {
    val headerLogoTheme   = mutableStateOf("none")
    val headerLogoLight   = mutableStateOf("https://app.example/branding/lottie/blue.json")
    val headerLogoDark    = mutableStateOf("https://app.example/branding/lottie/white.json")
    val headerLogoToast   = mutableStateOf("")
    val premiumVisible    = mutableStateOf(false)

    fun loadBranding() {
        val sp = App.getInstance().getSharedPreferences("tallarel_branding", android.content.Context.MODE_PRIVATE)
        headerLogoTheme.value = sp.getString("header_logo_theme", "none") ?: "none"
        // The light and dark logo keys fall back to the value the state already holds, so a
        // missing key keeps the built-in default or the value from an earlier load.
        headerLogoLight.value = sp.getString("header_logo_light", headerLogoLight.value) ?: headerLogoLight.value
        headerLogoDark.value  = sp.getString("header_logo_dark",  headerLogoDark.value)  ?: headerLogoDark.value
        headerLogoToast.value = sp.getString("header_logo_toast", "") ?: ""
        premiumVisible.value  = sp.getBoolean("premium_visible", false)
    }
}
