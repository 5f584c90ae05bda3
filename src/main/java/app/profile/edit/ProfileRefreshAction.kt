package app.profile.edit

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import app.profile.edit.UnblockCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProfileRefreshAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val strings: AppSettings,
    private val userId: Long,
    private val dataState: MutableState<Int>
) : () -> Unit {
    /**
     * Clears the flag first, then starts UnblockCoroutine (which blocks this user and bumps
     * dataState).
     */
    override fun invoke() {
        loading.value = false
        scope.launch { UnblockCoroutine(userId, dataState, strings) }
    }
}
