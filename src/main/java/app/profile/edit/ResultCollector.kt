package app.profile.edit

import api.ApiClient
import api.WallPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that skips the first emission; on every later emission it loads
 * the user's wall and replaces the items, the cursor and the more-flag states.
 * A failed load leaves the states unchanged.
 */
class ResultCollector(
    private val firstRun: kotlin.jvm.internal.Ref.BooleanRef,
    private val scope: CoroutineScope,
    private val delayMillis: Long,
    private val valueState: androidx.compose.runtime.MutableState<List<app.model.Post>>,
    private val durationState: androidx.compose.runtime.MutableLongState,
    private val flagState: androidx.compose.runtime.MutableState<Boolean>
) : FlowCollector<Int> {

    suspend fun handleResult(value: Int) {
        // Each collector swallows exactly one emission before it starts loading.
        if (firstRun.element) {
            firstRun.element = false
            return
        }
        // Any throw, or a null page, returns before touching state, so items, cursor and more-flag
        // keep their previous values together.
        val page: WallPage = try {
            ApiClient.getUserWall(delayMillis, 0L)
        } catch (e: Throwable) {
            null
        } ?: return
        // These three are replaced in one pass from the same page, keeping cursor and more-flag
        // consistent with the items.
        valueState.value = page.items
        durationState.longValue = page.nextBefore
        flagState.value = page.hasMore
    }

    override suspend fun emit(value: Int) {
        handleResult(value)
    }
}
