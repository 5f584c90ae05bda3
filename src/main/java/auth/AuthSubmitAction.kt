/*
 * Dispatches the auth form's submit action by the step held in stepState. Step 0 validates the
 * phone number, step 1 checks the entered code, and every other step validates the registration
 * form. The states are held untyped and cast with unchecked generic casts on each call. A state
 * holding the wrong type therefore fails only when the called function uses that value.
 */
package auth

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope

class AuthSubmitAction(
    private val stepState: MutableIntState,
    private val viewModel: AppSettings,
    private val authScope: CoroutineScope,
    private val codeState: MutableState<Any?>,
    private val nameState: MutableState<Any?>,
    private val context: Context,
    private val passwordState: MutableState<Any?>,
    private val confirmState: MutableState<Any?>,
    private val phoneState: MutableState<Any?>,
    private val emailState: MutableState<Any?>,
    private val countryState: MutableState<Any?>,
    private val birthState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val onDone: () -> Unit,
    private val loadingState: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
) : () -> Unit {
    // Picks the submit handler for the current step. The states are held untyped; each call casts
    // them to the types its parameters take.
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The step is read once, so this value picks the branch even if the called function later
        // changes stepState.
        val s = stepState.intValue
        if (s == 0) {
            // This passes the states in the same positions as AuthStateAction mode 0, with
            // codeState as the phone text and passwordState as the flag.
            validatePhone(codeState as MutableState<String>, viewModel, authScope, nameState as MutableState<String?>, passwordState as MutableState<Boolean>, context, stepState)
            return
        }
        if (s == 1) {
            // This mapping of states to parameters is fixed here and not by constructor order.
            checkCodeAndSubmit(
                viewModel,
                authScope,
                confirmState as MutableState<String>,
                nameState as MutableState<String?>,
                context,
                passwordState as MutableState<Boolean>,
                codeState as MutableState<String>,
                phoneState as MutableState<String>,
                stepState,
            )
            // Without these returns, steps 0 and 1 would also fall through to
            // validateRegisterForm.
            return
        }
        // Negative steps and all steps above 1 reach this call.
        validateRegisterForm(
            viewModel,
            context,
            authScope,
            emailState as MutableState<String>,
            countryState as MutableState<String>,
            nameState as MutableState<String?>,
            birthState as MutableState<String?>,
            errorState as MutableState<String>,
            phoneState as MutableState<String>,
            onDone,
            passwordState as MutableState<Boolean>,
            codeState as MutableState<String>,
            loadingState as MutableState<String>,
            resultState as MutableState<Uri?>,
        )
    }
}
