/*
 * Renders a two-step phone binding form: the user enters a number and requests a code, then enters
 * the code and verifies it, and onBound runs on success. PhoneBindScreen creates all state as
 * remembered MutableState holders and passes them by reference into the PhoneBindScreens
 * validators. Those validators check input locally and launch requestCode or verifyCode on the
 * screen's coroutine scope. The suspend functions set loading around each ApiClient call and write
 * error, step or countdown back, which recomposes the screen.
 */
package auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.i18n.AppSettings
import app.theme.LocalAppColors
import app.theme.Spacing
import ui.components.TallarelPrimaryButton
import api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.regex.Pattern

@Composable
fun PhoneBindScreen(onBound: () -> Unit) {
    val strings = LocalStrings.current
    val colors = LocalAppColors.current
    val scope = rememberCoroutineScope()

    val phone = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    // False means the phone stage. It becomes true only after a successful sendCode, and no shown
    // code resets it, so the form stays on the code stage from then on.
    val step = remember { mutableStateOf(false) }
    // Only ever changed by adding one on each successful send, and handed to ResendCodeButton as
    // is.
    val countdown = remember { mutableStateOf(0) }
    val loading = remember { mutableStateOf(false) }
    // Null hides the error text, and every edit to either field clears it.
    val error = remember { mutableStateOf<String?>(null) }

    Box(modifier = Modifier.fillMaxSize().background(colors.background).imePadding()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = Spacing.spacingXl, vertical = Spacing.spacingLg),
            verticalArrangement = Arrangement.Top,
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            Text(text = strings.title, color = colors.textPrimary, fontWeight = FontWeight.Bold, style = androidx.compose.material3.MaterialTheme.typography.headlineMedium)
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = strings.subtitle, color = colors.textSecondary, style = androidx.compose.material3.MaterialTheme.typography.bodyLarge)
            Spacer(modifier = Modifier.height(28.dp))

            // Done is ignored while a request runs or once the code stage is reached, so after
            // that point a resend only happens through ResendCodeButton.
            PhoneInput(value = phone.value, onValueChange = { phone.value = it; error.value = null },
                placeholder = "912xxxxxxx",
                onDone = { if (!loading.value && !step.value) PhoneBindScreens.validatePhone(strings, scope, phone, error, loading, step, countdown) })

            if (step.value) {
                Spacer(modifier = Modifier.height(16.dp))
                AuthInput(value = code.value, onValueChange = { code.value = it; error.value = null }, label = strings.codeLabel,
                    keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done,
                    onDone = { PhoneBindScreens.validateCode(strings, scope, phone, code, error, onBound, loading) })
                Spacer(modifier = Modifier.height(8.dp))
                // The button is enabled only while no request is running.
                ResendCodeButton(!loading.value, countdown.value) { PhoneBindScreens.validatePhone(strings, scope, phone, error, loading, step, countdown) }
            }

            AnimatedVisibility(visible = error.value != null) {
                // The empty fallback keeps the text non-null while the hide animation plays after
                // error is cleared.
                Text(text = error.value ?: "", color = colors.error)
            }

            Spacer(modifier = Modifier.height(24.dp))
            // The spinner replaces the main button for the length of each request, so it cannot be
            // pressed twice.
            if (loading.value) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally), color = colors.accent)
            } else {
                TallarelPrimaryButton(text = if (step.value) strings.verifyCode else strings.sendCode, modifier = Modifier.fillMaxWidth(),
                    onClick = { if (step.value) PhoneBindScreens.validateCode(strings, scope, phone, code, error, onBound, loading) else PhoneBindScreens.validatePhone(strings, scope, phone, error, loading, step, countdown) })
            }
        }
    }
}

/** The phone and code steps of the bind screen; each checks its field, then starts the request. */
object PhoneBindScreens {
    /**
     * Works on the normalized number, and that normalized form is also what gets sent.
     */
    fun validatePhone(strings: AppSettings, scope: CoroutineScope, sp: MutableState<String>, error: MutableState<String?>, loading: MutableState<Boolean>, step: MutableState<Boolean>, countdown: MutableState<Int>) {
        val normalized: String = ApiClient.normalizePhone(sp.value)

        // Expects the normalized form: 989 followed by nine digits
        if (!Pattern.compile("^989\\d{9}$").matcher(normalized).matches()) {
            // Returns without launching a request or touching loading.
            error.value = strings.invalidPhone
            return
        }

        scope.launch {
            requestCode(normalized, strings, step, error, countdown, loading)
        }
    }

    /**
     * The phone is normalized again here, so the number being verified matches the one the code
     * was sent to, as long as the field was not edited in between.
     */
    fun validateCode(strings: AppSettings, scope: CoroutineScope, sp: MutableState<String>, sc: MutableState<String>, error: MutableState<String?>, onBound: () -> Unit, loading: MutableState<Boolean>) {
        val normalized: String = ApiClient.normalizePhone(sp.value)

        // Surrounding spaces are ignored, so " 123 " counts as three characters and is rejected,
        // while "1234" passes.
        if (sc.value.trim().length < 4) {
            error.value = strings.codeLabel
            return
        }

        scope.launch {
            verifyCode(normalized, strings, sc, error, loading, onBound)
        }
    }
}

/**
 * Marks loading before the call, and the finally block clears it on success, on failure and on an
 * exception, which is reported as the network error.
 */
private suspend fun requestCode(phone: String, strings: AppSettings, step: MutableState<Boolean>, error: MutableState<String?>, countdown: MutableState<Int>, loading: MutableState<Boolean>) {
    loading.value = true
    error.value = null
    try {
        val r = ApiClient.sendCode(phone)
        // A failed response shows the server's error when it gives one, otherwise the generic
        // message.
        if (r.isSuccess) { step.value = true; countdown.value += 1 } else error.value = r.getError() ?: strings.genericError
    } catch (e: Exception) { error.value = strings.networkError } finally { loading.value = false }
}

/**
 * Follows the same loading and error pattern as requestCode. onBound runs only on success, and
 * loading is cleared after onBound returns.
 */
private suspend fun verifyCode(phone: String, strings: AppSettings, code: MutableState<String>, error: MutableState<String?>, loading: MutableState<Boolean>, onBound: () -> Unit) {
    loading.value = true
    error.value = null
    try {
        // Trims the code again so the value sent matches the one that was length-checked.
        val r = ApiClient.verifyCode(phone, code.value.trim())
        if (r.isSuccess) onBound() else error.value = r.getError() ?: strings.genericError
    } catch (e: Exception) { error.value = strings.networkError } finally { loading.value = false }
}
