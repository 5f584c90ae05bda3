package app.post.ui

import androidx.compose.runtime.MutableState
import api.AppLockManager

/**
 * Click action: either passes [value] to a callback, or stores it as the auto-lock duration
 * in a state and in the preferences.
 */
internal class AutoLockAction private constructor(
    private val kind: Int, // 0 = callback, 1 = state and preference
    private val value: Long,
    private val target: Any,
) : () -> Unit {

    /** Sets [state] to [value] and saves it as the auto-lock preference. */
    constructor(state: MutableState<Long>, value: Long) : this(1, value, state)

    /** Passes [value] to [target]. */
    constructor(target: (Long) -> Unit, value: Long) : this(0, value, target)

    override fun invoke() {
        when (kind) {
            // The cast holds because kind 0 is only paired with a (Long) -> Unit target.
            0 -> (target as (Long) -> Unit)(value)
            else -> {
                (target as MutableState<Long>).value = value
                // apply() writes the preference in the background and reports no failure.
                AppLockManager.prefs().edit().putLong("auto_lock_ms", value).apply()
            }
        }
    }
}
