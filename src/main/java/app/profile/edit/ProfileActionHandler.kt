/*
 * Runs one of several profile menu actions, chosen by the fixed actionId it was built with. Ids 0
 * and 1 go to shareProfile. Id 2 ends the session. Ids 3 and above save a language preference and
 * clear the shared boolean state.
 */
package app.profile.edit

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import api.AppLockManager
import app.i18n.Language
import app.i18n.LanguageSettings
import ir.tallarel.network.AppActivity
import ir.tallarel.network.app.App
import ir.tallarel.network.compose.push.TallarelRealtimeService
import model.UserProfile

class ProfileActionHandler(
    private val context: Context,
    private val loading: MutableState<Boolean>,
    private val actionId: Int
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            // The boolean state is cast to a nullable-profile state before shareProfile receives
            // it.
            0, 1 -> @Suppress("UNCHECKED_CAST") shareProfile(context, loading as MutableState<UserProfile?>)
            2 -> {
                // Reset the session and restart AppActivity in a fresh task
                loading.value = false
                // The PIN is cleared and the realtime service is stopped before logout. The new
                // AppActivity therefore starts with no lock and no live connection.
                AppLockManager.clearPin()
                val realtimeSocket = TallarelRealtimeService.webSocket
                TallarelRealtimeService.stopIfBackground(context)
                App.getInstance().logout()
                val intent = Intent(context, AppActivity::class.java)
                // CLEAR_TASK with NEW_TASK drops every existing activity, so Back cannot return to
                // the logged-out screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(intent)
            }
            3 -> {
                // "en" does not start with "fa", so this id always saves Language.EN.
                val language = if ("en".startsWith("fa", false)) Language.FA else Language.EN
                LanguageSettings.saveLanguage(context, language)
                loading.value = false
            }
            else -> {
                // "fa" starts with "fa", so every other id always saves Language.FA.
                val language = if ("fa".startsWith("fa", false)) Language.FA else Language.EN
                LanguageSettings.saveLanguage(context, language)
                loading.value = false
            }
        }
    }
}
