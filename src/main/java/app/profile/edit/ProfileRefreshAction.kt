package app.profile.edit

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import app.profile.edit.UnblockCoroutine
import kotlinx.coroutines.CoroutineScope
import model.UserProfile

class ProfileRefreshAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val strings: AppSettings,
    private val userId: Long,
    private val dataState: MutableState<UserProfile?>
) : () -> Unit {
    /**
     * Clears the loading flag first, then starts UnblockCoroutine for this user to refill
     * dataState.
     */
    override fun invoke() {
        loading.value = false
        val block = UnblockCoroutine(userId, dataState, strings)
        w8.d0_2.q0(scope, null, 0, block, 3)
    }
}
