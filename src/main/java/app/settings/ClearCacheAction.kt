package app.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import api.CacheCategory
import api.CacheUsage
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler that branches on phase. Phase 0 calls submitPassword. Any other value calls
 * sendCode.
 */
class ClearCacheAction(
    private val phase: MutableIntState,
    private val forceRefresh: Boolean,
    private val scope: CoroutineScope,
    private val selectedKinds: MutableState<Set<CacheCategory>>,
    private val running: MutableState<Boolean>,
    private val result: MutableState<Long?>,
    private val sizeState: MutableState<CacheUsage?>,
    private val onFinished: () -> Unit,
    private val errorState: MutableState<String?>,
    private val refreshCounter: MutableIntState,
    private val message: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        // phase itself is passed to submitPassword, so that call can change it.
        if (phase.intValue == 0) {
            submitPassword(
                selectedKinds = selectedKinds,
                forceRefresh = forceRefresh,
                scope = scope,
                running = running,
                result = result,
                sizeState = sizeState,
                onFinished = onFinished,
                errorState = errorState,
                phase = phase,
                refreshCounter = refreshCounter
            )
        } else {
            // message is read at click time, so the latest text is sent. This branch doesn't pass
            // result, errorState, phase or refreshCounter.
            sendCode(
                scope = scope,
                sizeState = sizeState,
                running = running,
                forceRefresh = forceRefresh,
                onFinished = onFinished,
                selectedKinds = selectedKinds,
                message = message.value
            )
        }
    }
}
