/*
 * A function object that Compose callbacks can hold and call with no arguments. Each public
 * constructor fixes kind and stores one value in the untyped field extra and one in extraAction.
 * invoke reads kind and then casts those fields back to the types its step takes. Kind 0 picks
 * between PhoneBindScreens.validateCode and validatePhone from the current isVerified value. Kind
 * 1 hands everything to checkCodeAndSubmit.
 */
package auth

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope

// kind 0 runs the phone or code step of the bind screen, kind 1 submits the entered code.
class danger private constructor(
    private val kind: Int,
    private val resources: AppSettings,
    private val scope: CoroutineScope,
    private val isVerified: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val sentState: MutableState<Boolean>,
    private val attemptsState: MutableState<Int>,
    private val loadingState: MutableState<Boolean>,
    private val extra: Any,
    private val extraAction: Any
) : () -> Unit {

    /**
     * Kind 0 constructor: onSuccess is stored in extraAction and extraState in extra. Its
     * parameter order differs from the primary constructor, so pass arguments by this signature.
     */
    constructor(
        isVerified: MutableState<Boolean>,
        resources: AppSettings,
        scope: CoroutineScope,
        errorState: MutableState<String?>,
        sentState: MutableState<Boolean>,
        attemptsState: MutableState<Int>,
        onSuccess: () -> Unit,
        loadingState: MutableState<Boolean>,
        extraState: MutableState<Boolean>
    ) : this(
        kind = 0,
        resources = resources,
        scope = scope,
        isVerified = isVerified,
        errorState = errorState,
        sentState = sentState,
        attemptsState = attemptsState,
        loadingState = loadingState,
        extraAction = onSuccess,
        extra = extraState
    )

    /**
     * Kind 1 constructor: countdownState is stored in extraAction and the Context in extra. invoke
     * later casts both back out of those fields.
     */
    constructor(
        resources: AppSettings,
        scope: CoroutineScope,
        isVerified: MutableState<Boolean>,
        errorState: MutableState<String?>,
        context: Context,
        sentState: MutableState<Boolean>,
        attemptsState: MutableState<Int>,
        loadingState: MutableState<Boolean>,
        countdownState: MutableIntState
    ) : this(
        kind = 1,
        resources = resources,
        scope = scope,
        isVerified = isVerified,
        errorState = errorState,
        sentState = sentState,
        attemptsState = attemptsState,
        loadingState = loadingState,
        extraAction = countdownState,
        extra = context
    )

    // The states are passed in the parameter order of the called step, cast to the types it takes.
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Each constructor sets kind to 0 or 1, so any value other than 0 takes the else branch.
        when (kind) {
            0 -> {
                // isVerified is read on every call, not at construction. The same instance
                // therefore switches from the phone step to the code step once the state turns
                // true.
                if (isVerified.value) {
                    // extraAction here is the onSuccess callback from the kind 0 constructor.
                    PhoneBindScreens.validateCode(
                        resources,
                        scope,
                        errorState as MutableState<String>,
                        sentState as MutableState<String>,
                        attemptsState as MutableState<String?>,
                        extraAction as () -> Unit,
                        loadingState
                    )
                } else {
                    // validatePhone gets isVerified itself, so it can flip the state that chooses
                    // the branch on the next call.
                    PhoneBindScreens.validatePhone(
                        resources,
                        scope,
                        errorState as MutableState<String>,
                        attemptsState as MutableState<String?>,
                        loadingState,
                        isVerified,
                        extra as MutableState<Int>
                    )
                }
            }

            else -> checkCodeAndSubmit(
                resources,
                scope,
                isVerified as MutableState<String>,
                errorState,
                extra as Context,
                sentState,
                attemptsState as MutableState<String>,
                loadingState as MutableState<String>,
                extraAction as MutableIntState
            )
        }
    }
}
