/*
 * Renders a sign-in screen with two modes: username and password, or a phone number followed by a
 * one-time code. All form state is remembered inside LoginScreen and handed as MutableState
 * objects to the top-level submit functions. Each submit function validates the input, launches a
 * coroutine in the screen's scope, and runs the network call on the IO dispatcher. It then writes
 * loading, error and step back into that shared state. Phone sign-in needs two calls in order:
 * submitPhoneNumber moves step from 0 to 1 once a code is requested, and submitCode then verifies
 * it, with credential and code responses both ending in handleSignInResponse.
 */
package auth

import android.app.Activity
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import components.FooterNote
import ui.components.TallarelPrimaryButton
import app.i18n.AppSettings
import app.i18n.LocalAppSettings
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import app.theme.Dimens
import app.theme.TallarelThemeTokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import api.ApiClient
import util.openForgotPassword
import util.toggleLanguage

/**
 * Hosts the whole sign-in flow. The caller is told about the outcome only through the callbacks.
 * onLoggedIn fires after App accepts an auth response, onRegister and onCancel fire from their
 * links, and onBack decides whether a back button is drawn at all.
 */
@Composable
fun LoginScreen(
    onLoggedIn: () -> Unit,
    onRegister: () -> Unit = {},
    onCancel: () -> Unit = {},
    onBack: (() -> Unit)? = null
) {
    // isPersian is read here once per composition and passed to toggleLanguage, so the toggle acts
    // on the language currently shown.
    val settings = LocalAppSettings.current
    val isPersian = settings.isPersian
    val colors = TallarelThemeTokens.colors

    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    // The scope belongs to this composition, so coroutines started by the submit functions are
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val mode = remember { mutableStateOf(AuthMode.Password) }
    val username = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    // step only matters in Phone mode: 0 shows the phone field and 1 shows the code field. In
    // Password mode it is ignored but still reset on every mode switch.
    val step = remember { mutableIntStateOf(0) }
    // Despite the name, this goes up only after a successful code request. It feeds
    // ResendCodeButton as resendKey, so each newly sent code changes the key.
    val failedAttempts = remember { mutableIntStateOf(0) }
    val showPassword = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(false) }
    // A null or blank value hides the message. Every field's onValueChange sets it back to null,
    // so an error disappears as soon as the user edits any input.
    val error = remember { mutableStateOf<String?>(null) }

    // Runs its dispose block once, when the screen leaves composition. It clears focus from the
    // Activity's focused view; when the context is not an Activity, the safe cast makes this a
    // no-op.
    DisposableEffect(Unit) {
        onDispose {
            (context as? Activity)?.currentFocus?.clearFocus()
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(colors.background)
    ) {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Without onBack, the spacer takes the same minimum width as an icon button, and
                // the weighted spacer still pushes the language button to the far end.
                if (onBack != null) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowForward, contentDescription = null, tint = colors.textPrimary)
                    }
                } else {
                    Spacer(Modifier.widthIn(min = 48.dp))
                }

                Spacer(Modifier.weight(1f))
                IconButton(onClick = { toggleLanguage(context, isPersian) }) {
                    Icon(Icons.Filled.Language, contentDescription = settings.language, tint = colors.textPrimary)
                }
            }

            // Form area; the bottom padding keeps the fields above the keyboard.
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = Dimens.screenHorizontal, vertical = Dimens.screenVertical)
                    .padding(bottom = WindowInsets.ime.asPaddingValues().calculateBottomPadding()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(28.dp))
                // Phone mode gets the sign-in title in both steps; only Password mode uses the
                // password title.
                Text(
                    if (currentMode(mode) == AuthMode.Phone) settings.signInTitle else settings.passwordLoginTitle,
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )
                Spacer(Modifier.height(8.dp))
                // Three cases: Phone at step 0 shows phoneSubtitle, Phone at step 1 shows
                // codeSubtitle, and Password mode shows subtitle.
                Text(
                    if (mode.value == AuthMode.Phone && step.intValue == 0) settings.phoneSubtitle
                    else if (mode.value == AuthMode.Phone) settings.codeSubtitle
                    else settings.subtitle,
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(Modifier.height(28.dp))

                if (mode.value == AuthMode.Phone) {
                    if (step.intValue == 0) {
                        // The bottom button is disabled while loading, but the keyboard's Done
                        // action is not. That is why onDone checks loading before requesting a
                        // code, so one request cannot overlap another.
                        PhoneInput(
                            value = phone.value,
                            onValueChange = {
                                phone.value = it
                                error.value = null
                            },
                            placeholder = if (isPersian) "\u06f9\u06f1\u06f2xxxxxxx" else "912xxxxxxx",
                            onDone = {
                                if (!loading.value) submitPhoneNumber(settings, scope, phone, error, context, loading, step, failedAttempts)
                            }
                        )
                    } else {
                        // Shown once a code has been requested. Done here submits the code with
                        // the phone value entered in step 0, which can no longer be edited at this
                        // step.
                        AuthInput(
                            value = code.value,
                            onValueChange = {
                                code.value = it
                                error.value = null
                            },
                            label = settings.codeLabel,
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Done,
                            onDone = {
                                submitCode(settings, scope, code, error, context, loading, phone, onLoggedIn)
                            }
                        )
                    }
                } else {
                    // The Next action moves focus down to the password field instead of
                    // submitting, so only the password field's Done starts a sign-in.
                    AuthInput(
                        value = username.value,
                        onValueChange = {
                            username.value = it
                            error.value = null
                        },
                        label = settings.usernameLabel,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next,
                        onDone = { focusManager.moveFocus(FocusDirection.Down) }
                    )

                    Spacer(Modifier.height(16.dp))
                    // The field's masking follows showPassword: PasswordVisualTransformation while
                    // it is false, no transformation while it is true. The trailing icon flips the
                    // flag and shows the icon for the opposite action.
                    AuthInput(
                        value = pass.value,
                        onValueChange = {
                            pass.value = it
                            error.value = null
                        },
                        label = settings.passwordLabel,
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done,
                        onDone = {
                            submitCredentials(context, scope, username, pass, error, loading, onLoggedIn)
                        },
                        visualTransformation = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                        trailingIcon = {
                            IconButton(onClick = { setFlagState(showPassword, !showPassword.value) }) {
                                Icon(
                                    if (showPassword.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                                    contentDescription = settings.showPassword
                                )
                            }
                        }
                    )
                }

                // Animates in only while error holds non-blank text. orEmpty keeps the Text valid
                // during the exit animation, after error has gone back to null.
                AnimatedVisibility(visible = !error.value.isNullOrBlank()) {
                    Text(text = error.value.orEmpty(), color = colors.error)
                }
            }

            Column(
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = Dimens.screenHorizontal, vertical = Dimens.bottomBarVertical),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The resend and change-number row exists only at the code step. Resending calls
                // submitPhoneNumber again, and each success raises failedAttempts, which changes
                // resendKey.
                if (mode.value == AuthMode.Phone && step.intValue == 1) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        ResendCodeButton(
                            enabled = !loading.value,
                            onClick = {
                                submitPhoneNumber(settings, scope, phone, error, context, loading, step, failedAttempts)
                            },
                            resendKey = failedAttempts.intValue
                        )
                        Text(
                            settings.changeNumber,
                            modifier = Modifier.clickable {
                                // Going back to the number step clears the typed code, so an old
                                // code is not kept for a new number. The phone value is kept so it
                                // can be edited.
                                step.intValue = 0
                                code.value = ""
                                error.value = null
                            },
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                }

                if (mode.value == AuthMode.Password) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            settings.forgotPassword,
                            modifier = Modifier.clickable { openForgotPassword(context) },
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.labelMedium
                        )
                        Text(
                            settings.loginWithPhone,
                            modifier = Modifier.clickable {
                                // Switching to phone sign-in clears the error and forces step 0,
                                // so Phone mode always starts at the number field. An earlier
                                // phone entry is kept.
                                error.value = null
                                step.intValue = 0
                                mode.value = AuthMode.Phone
                            },
                            color = colors.accent,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                } else {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            settings.loginWithPassword,
                            modifier = Modifier.clickable {
                                // Switching back to password sign-in resets step the same way.
                                // Username and password values entered before the switch are kept.
                                error.value = null
                                step.intValue = 0
                                mode.value = AuthMode.Password
                            },
                            color = colors.accent,
                            style = MaterialTheme.typography.labelMedium
                        )
                        Text(
                            settings.cancel,
                            modifier = Modifier.clickable(onClick = onCancel),
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }

                Spacer(Modifier.height(8.dp))
                // No account yet: the caller opens registration.
                Text(
                    settings.createAccount,
                    modifier = Modifier.clickable(onClick = onRegister),
                    color = colors.accent,
                    style = MaterialTheme.typography.labelMedium
                )
                Spacer(Modifier.height(8.dp))
                FooterNote()
                Spacer(Modifier.height(16.dp))
                // While loading, the label becomes an ellipsis. Otherwise it reads next at phone
                // step 0, confirm at phone step 1, and signIn in Password mode.
                TallarelPrimaryButton(
                    if (loading.value) "\u2026"
                    else if (mode.value == AuthMode.Phone) {
                        if (step.intValue == 0) settings.next else settings.confirm
                    } else settings.signIn,
                    Modifier.fillMaxWidth(),
                    !loading.value,
                    true
                ) {
                    // Dispatches to the same submit function the keyboard Done action of the
                    // visible field would call, so both paths validate identically.
                    if (mode.value == AuthMode.Phone) {
                        if (step.intValue == 0) {
                            submitPhoneNumber(settings, scope, phone, error, context, loading, step, failedAttempts)
                        } else {
                            submitCode(settings, scope, code, error, context, loading, phone, onLoggedIn)
                        }
                    } else {
                        submitCredentials(context, scope, username, pass, error, loading, onLoggedIn)
                    }
                }
            }
        }

        // Covers the screen while a request is running.
        if (loading.value) {
            // Drawn after the main column inside the same Box, so it covers the form and takes
            // touches while a request is running.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(colors.scrim),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = colors.progress)
            }
        }
    }
}

/**
 * Verifies the one-time code for the phone entered earlier. Input is trimmed before the length
 * check, so " 123 " trims to "123", has length 3, and is rejected without a network call. The
 * trimmed code and the normalized phone are sent.
 */
fun submitCode(
    settings: AppSettings,
    scope: CoroutineScope,
    code: MutableState<String>,
    error: MutableState<String?>,
    context: Context,
    loading: MutableState<Boolean>,
    phone: MutableState<String>,
    onLoggedIn: () -> Unit
) {
    if (code.value.trim().length < 4) {
        error.value = settings.codeLabel
    } else {
        // loading is set inside the coroutine and reset in finally, so it goes back to false after
        // a success, a rejected response or an exception alike.
        scope.launch {
            loading.value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    App.getInstance().verifyCode(ApiClient.normalizePhone(phone.value), code.value.trim())
                }
                // handleSignInResponse runs after withContext returns, so it is back in the
                // scope's context rather than on the IO dispatcher.
                handleSignInResponse(onLoggedIn, context, error, response)
            } catch (_: Exception) {
                // Any exception from the request or from handling the response becomes the generic
                // sign-in error string; the exception itself is dropped.
                error.value = context.getString(R.string.error_signin)
            } finally {
                loading.value = false
            }
        }
    }
}

/**
 * Shared end step for code and credential sign-in. App.storeAuthResponse decides success;
 * onLoggedIn is called only when it returns true.
 */
fun handleSignInResponse(
    onLoggedIn: () -> Unit,
    context: Context,
    error: MutableState<String?>,
    response: JSONObject
) {
    if (!App.getInstance().storeAuthResponse(response)) {
        // optString returns an empty string when the key is missing, so a response without
        // error_description falls through to the generic sign-in message.
        val desc = response.optString("error_description")
        error.value = desc.ifBlank { context.getString(R.string.error_signin) }
    } else {
        onLoggedIn()
    }
}

/**
 * Requests a one-time code. Success means the response has a blank error_description. Then step
 * becomes 1 and failedAttempts goes up by one, even when step is already 1 from a resend.
 */
fun submitPhoneNumber(
    settings: AppSettings,
    scope: CoroutineScope,
    phone: MutableState<String>,
    error: MutableState<String?>,
    context: Context,
    loading: MutableState<Boolean>,
    step: MutableIntState,
    failedAttempts: MutableIntState
) {
    val number = ApiClient.normalizePhone(phone.value)
    // Expects an Iranian mobile number in international form without the plus sign.
    if (!Regex("^989\\d{9}$").matches(number)) {
        error.value = settings.invalidPhone
    } else {
        scope.launch {
            loading.value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    // The normalized number is sent, not the raw field text, so the number that
                    // passed the check is the one the code is requested for.
                    App.getInstance().requestCode(number)
                }
                val desc = response.optString("error_description")
                if (desc.isBlank()) {
                    step.intValue = 1
                    failedAttempts.intValue += 1
                } else {
                    // A non-blank error_description is shown as-is, and step stays where it was,
                    // so a failed resend leaves the user on the code field.
                    error.value = desc
                }
            } catch (_: Exception) {
                error.value = context.getString(R.string.error_signin)
            } finally {
                loading.value = false
            }
        }
    }
}

/**
 * Signs in with a username and password. Only the first failing rule is reported: a username under
 * 3 characters after trimming wins over a password under 6. For example, "ab" with "12345" shows
 * only the username error.
 */
fun submitCredentials(
    context: Context,
    scope: CoroutineScope,
    username: MutableState<String>,
    pass: MutableState<String>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>,
    onLoggedIn: () -> Unit
) {
    val name = username.value.trim()
    // The password is used untrimmed, so leading or trailing spaces count toward the 6-character
    // minimum and are sent to signIn.
    val password = pass.value
    when {
        name.length < 3 -> error.value = context.getString(R.string.error_small_username)
        password.length < 6 -> error.value = context.getString(R.string.error_small_password)
        else -> scope.launch {
            loading.value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    // The trimmed name is sent. For example, "  alice " signs in as "alice".
                    App.getInstance().signIn(name, password)
                }
                handleSignInResponse(onLoggedIn, context, error, response)
            } catch (_: Exception) {
                error.value = context.getString(R.string.error_signin)
            } finally {
                loading.value = false
            }
        }
    }
}

/**
 * Reads the mode state. It is equivalent to reading mode.value directly, as the rest of
 * LoginScreen does.
 */
fun currentMode(state: MutableState<AuthMode>): AuthMode = state.value

/**
 * Writes the flag through the state object, which triggers recomposition of any reader such as the
 * password field's masking and icon.
 */
fun setFlagState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
