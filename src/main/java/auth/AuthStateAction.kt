/*
 * Wraps a call to validatePhone as a no-argument action. Which public constructor is used sets
 * mode 0 or 1, and the mode decides which held state fills which parameter. In mode 0 the states
 * pass straight through. In mode 1 they are rotated: state becomes the Boolean flag, valueState
 * the phone text and otherState the nullable text.
 */
package auth

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * Both public constructors take the same seven values in different orders. The parameter order,
 * not the names, picks the mode.
 */
class AuthStateAction private constructor(
    private val mode: Int,
    private val state: MutableState<Any?>,
    private val viewModel: AppSettings,
    private val authScope: CoroutineScope,
    private val valueState: MutableState<Any?>,
    private val otherState: MutableState<Any?>,
    private val context: Context,
    private val stepState: MutableIntState,
) : () -> Unit {

    constructor(
        viewModel: AppSettings,
        authScope: CoroutineScope,
        state: MutableState<Any?>,
        valueState: MutableState<Any?>,
        context: Context,
        otherState: MutableState<Any?>,
        stepState: MutableIntState,
    ) : this(0, state, viewModel, authScope, valueState, otherState, context, stepState)

    constructor(
        state: MutableState<Any?>,
        viewModel: AppSettings,
        authScope: CoroutineScope,
        valueState: MutableState<Any?>,
        otherState: MutableState<Any?>,
        context: Context,
        stepState: MutableIntState,
    ) : this(1, state, viewModel, authScope, valueState, otherState, context, stepState)

    // The states are held untyped; each call casts them to the types validatePhone takes.
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Mode 0 calls validatePhone without any guard.
        if (mode == 0) {
            validatePhone(state as MutableState<String>, viewModel, authScope, valueState as MutableState<String?>, otherState as MutableState<Boolean>, context, stepState)
        } else if (!(state.value as Boolean)) {
            // Only runs while the flag in state is off
            validatePhone(valueState as MutableState<String>, viewModel, authScope, otherState as MutableState<String?>, state as MutableState<Boolean>, context, stepState)
        }
    }
}
