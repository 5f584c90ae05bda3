/*
 * Bundles the auth screen's state holders with the settings repository, context, coroutine scope
 * and completion callback, so that one no-argument callback can forward them all to
 * validateRegisterForm. The MutableState objects themselves are passed on, not their current
 * values, so any writes made through them land in the same holders the screen reads.
 */
package auth

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope

internal class ResetAuthStateAction(
    private val repository: AppSettings,
    private val context: Context,
    private val scope: CoroutineScope,
    private val phone: MutableState<String>,
    private val code: MutableState<String>,
    private val error: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
    private val timer: MutableState<Int>,
    private val resendEnabled: MutableState<Boolean>,
    private val onDone: () -> Unit,
    private val name: MutableState<String>,
    private val email: MutableState<String>,
    private val token: MutableState<String>,
    private val sessionId: MutableState<String>,
) : () -> Unit {
    // The states are passed in validateRegisterForm's order, cast to the types it takes.
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Each call forwards the holders as they stand at that moment, so repeated invocations
        // reuse one set of shared state rather than capturing snapshots.
        validateRegisterForm(
            repository,
            context,
            scope,
            phone,
            code,
            error as MutableState<String?>,
            isLoading as MutableState<String?>,
            timer as MutableState<String>,
            resendEnabled as MutableState<String>,
            onDone,
            name as MutableState<Boolean>,
            email,
            token,
            sessionId as MutableState<Uri?>,
        )
    }
}
