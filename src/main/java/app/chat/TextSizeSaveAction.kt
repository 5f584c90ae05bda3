/*
 * Packs two click actions into one function object: scrolling a grid through ScrollToItemTask, or
 * committing the text-size slider to shared state and preferences. Each public constructor fixes
 * mode and fills only the fields its branch reads, leaving the rest null.
 */
package app.chat

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.theme.TextSizeOptions
import ir.tallarel.network.app.App

internal class TextSizeSaveAction private constructor(
    private val mode: Int,
    private val owner: TextSizeOptions?,
    private val savedStep: Int,
    private val slider: MutableIntState?,
    private val onComplete: (() -> Unit)?,
    private val scope: CoroutineScope?,
    private val gridState: LazyGridState?,
    private val items: List<*>?,
    private val itemIndex: Int,
) : () -> Unit {
    constructor(savedStep: Int, owner: TextSizeOptions, onComplete: () -> Unit, slider: MutableIntState) :
        this(1, owner, savedStep, slider, onComplete, null, null, null, 0)

    constructor(scope: CoroutineScope, gridState: LazyGridState, items: List<*>, itemIndex: Int) :
        this(0, null, 0, null, null, scope, gridState, items, itemIndex)

    override operator fun invoke() {
        if (mode == 0) {
            // The !! unwraps hold because the scrolling constructor always sets scope, gridState
            // and items.
            scope!!.launch { ScrollToItemTask(gridState!!, items!! as List<Number>, itemIndex).run() }
        } else {
            // Nothing is written when the slider already equals savedStep; onComplete runs either way.
            if (slider!!.intValue != savedStep) {
                // Clamp to the supported steps, publish and persist.
                val safeStep = slider.intValue.coerceIn(0, 3)
                // With the slider at 5, safeStep becomes 3; stepState is updated before the write,
                // and apply saves it asynchronously.
                TextSizeOptions.stepState.intValue = safeStep
                try {
                    // Preference errors are swallowed, so the in-memory step still applies when
                    // saving fails.
                    App.getInstance().getSharedPreferences("tallarel_display", 0).edit()
                        .putInt("text_size_step", safeStep).apply()
                } catch (e: Throwable) {
                }
            }
            onComplete!!()
        }
    }
}
