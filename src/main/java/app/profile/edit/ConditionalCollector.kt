package app.profile.edit

import api.Sentinels
import kotlinx.coroutines.CoroutineScope

/**
 * Effect block that, when [enabled], collects [Sentinels.zeroFlow] with a
 * [ResultCollector], which skips the first emission and on each later one
 * reloads the user's wall via `ApiService.getUserWall` and replaces the
 * profile's posts list.
 */
class ConditionalCollector(
    private val enabled: Boolean,
    private val delayMillis: Long,
    private val valueState: androidx.compose.runtime.MutableState<List<app.model.Post>>,
    private val durationState: androidx.compose.runtime.MutableLongState,
    private val flagState: androidx.compose.runtime.MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When disabled the effect ends immediately and nothing is collected.
        if (!enabled) return
        // The flag is new on every run, so each restart of the effect again skips its own first
        // emission.
        val firstRun = kotlin.jvm.internal.Ref.BooleanRef()
        firstRun.element = true
        Sentinels.zeroFlow.collect(ResultCollector(firstRun, scope, delayMillis, valueState, durationState, flagState))
    }
}
