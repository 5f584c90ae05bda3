/*
 * Serves as a DisposableEffect body. Each run builds a VoiceRecorderLifecycleObserver from the
 * view model, the repository and the shared UI states, then registers it on the owner's lifecycle.
 * It returns a VoiceRecorderDisposer that holds the same observer, owner, view model and
 * repository.
 */
package app.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

internal class LifecycleEffect(
    private val owner: LifecycleOwner,
    private val viewModel: VideoRecorder,
    private val isVisible: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val pendingCount: MutableState<Int?>,
    private val isRefreshing: MutableState<Boolean>,
    private val inputText: MutableState<String>,
    private val repository: RoundVideoRecorder
) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        val observer = VoiceRecorderLifecycleObserver(
            viewModel,
            isVisible,
            isLoading,
            errorMessage,
            pendingCount,
            isRefreshing,
            inputText,
            repository
        )
        // A newly added observer is driven through the lifecycle events up to the owner's current
        // state, so it sees the events it missed.
        owner.lifecycle.addObserver(observer)
        // The returned result removes the observer again on dispose
        return VoiceRecorderDisposer(owner, observer, effectScope, viewModel, repository)
    }
}
