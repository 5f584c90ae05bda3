/*
 * Builds a click handler that, each time it is invoked, launches sendFollowRequest in the given
 * scope, passing every argument through unchanged.
 */
package ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Calling this starts nothing; only invoking the returned lambda launches a coroutine, once per
 * invocation.
 */
internal fun launchFollowRequest(
    scope: CoroutineScope,
    messages: AppSettings,
    onSuccess: () -> Unit,
    loading: MutableState<Boolean>,
    userId: Long,
    actionType: Int,
    count: MutableIntState,
    input: State<String>,
): () -> Unit =
    {
        scope.launch {
            sendFollowRequest(
                messages,
                onSuccess,
                loading,
                userId,
                actionType,
                count,
                input,
            )
        }
    }
