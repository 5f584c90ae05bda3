/*
 * Runs a two-step password change inside settings. In step 0 the user types a new password twice,
 * and the code checks it and asks the server to start the change. In step 1 the user enters the
 * SMS code, which confirms the change. ChangePasswordScreen owns all the state as remembered
 * MutableState objects and passes the objects, not their values, to handlePasswordSubmission and
 * runChangePassword, so their coroutines can update the screen. Each request sets submitting
 * before it launches and clears it when the call returns, and every call site checks that flag
 * first. A successful first request moves to step 1 and starts a 60-second resend countdown, and a
 * successful confirmation calls onBack.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import auth.AuthInput
import ui.components.TallarelDivider
import api.ApiClient
import app.i18n.LocalStrings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.theme.LocalAppColors
import app.theme.ScreenHorizontalPadding

/**
 * Two-step settings flow. Step 1 collects and validates the
 * new password; step 2 asks for the code texted to the
 * account's phone.
 */
@Composable
fun ChangePasswordScreen(
    onBack: () -> Unit,
) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    // This scope is tied to this composable, so a request still running when the screen leaves
    // composition is cancelled along with it, and its state writes never happen.
    val scope = rememberCoroutineScope()
    // newPassword and repeatPassword stay filled during the code step, because both the
    // confirmation and the resend path read them from this state again.
    val newPassword = remember { mutableStateOf("") }
    val repeatPassword = remember { mutableStateOf("") }
    // One flag controls masking for both password fields, so the eye icon on the first field also
    // shows or hides the repeat field.
    val passwordVisible = remember { mutableStateOf(false) }
    val verificationCode = remember { mutableStateOf("") }
    // 0 = choose the new password, otherwise = enter the code
    val step = remember { mutableIntStateOf(0) }
    // Filled from the success value of the first request and shown only in the step 1 description.
    // It starts empty.
    val originalPhoneNumber = remember { mutableStateOf("") }
    // True while either request is in flight. It disables the button and the resend link, replaces
    // the button label with a spinner, and blocks the keyboard and auto-submit triggers.
    val submitting = remember { mutableStateOf(false) }
    // Null means no error row is shown. Every field edit clears it, and a failed check or request
    // sets it.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Seconds left before the resend link can be tapped. At 0 it is enabled.
    val resendCooldown = remember { mutableIntStateOf(0) }

    // Tick the resend timer down once a second.
    LaunchedEffect(resendCooldown.intValue) {
        // The effect is keyed on the value itself, so each decrement restarts it. After 60 is set,
        // the effect waits, writes 59, relaunches, and so on down to 0, where this check fails and
        // the loop stops. A new value written during the wait cancels the pending delay and the
        // countdown starts over from that value.
        if (resendCooldown.intValue > 0) {
            delay(1_000)
            resendCooldown.intValue = resendCooldown.intValue - 1
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .imePadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = {
                    // In the code step, go back to the password step instead of leaving.
                    if (step.intValue != 0) {
                        // Only the code and the error are reset here. The passwords, phone number
                        // and running cooldown stay as they are, so Continue checks the same
                        // passwords again and sends a new request.
                        step.intValue = 0
                        verificationCode.value = ""
                        errorMessage.value = null
                    } else {
                        onBack()
                    }
                },
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = colors.textPrimary)
            }
            Text(
                text = if (strings.isPersian) "تغییر رمز عبور" else "Change password",
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
        }
        TallarelDivider()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = ScreenHorizontalPadding, vertical = 24.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(colors.accent.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Outlined.Lock, contentDescription = null, tint = colors.accent, modifier = Modifier.size(28.dp))
            }
            Spacer(Modifier.height(16.dp))
            Text(
                text = if (step.intValue == 0) {
                    if (strings.isPersian) "رمز جدید را انتخاب کنید" else "Choose a new password"
                } else {
                    if (strings.isPersian) "کد تایید را وارد کنید" else "Enter the verification code"
                },
                color = colors.textPrimary,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.ExtraBold,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = if (step.intValue == 0) {
                    if (strings.isPersian) "حداقل ۶ کاراکتر. برای امنیت، بعد از این مرحله یک کد به شماره موبایل حسابتان پیامک می\u200cشود." else "At least 6 characters. Next, we'll text a code to your account's phone."
                } else {
                    // Shows the value the server returned in step 1 exactly as it arrived. No
                    // formatting is applied here.
                    val phoneNumberText = originalPhoneNumber.value
                    if (strings.isPersian) "کد ۶ رقمی به $phoneNumberText پیامک شد." else "We texted a 6-digit code to $phoneNumberText."
                },
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(24.dp))

            if (step.intValue == 0) {
                AuthInput(
                    value = newPassword.value,
                    onValueChange = {
                        newPassword.value = it
                        errorMessage.value = null
                    },
                    label = if (strings.isPersian) "رمز عبور جدید" else "New password",
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Next,
                    visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    trailingIcon = {
                        IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                            // The icon shows what a tap will do: the crossed-out eye while the
                            // text is visible, and the open eye while it is masked.
                            Icon(
                                if (passwordVisible.value) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                                contentDescription = if (strings.isPersian) "نمایش رمز" else "Show password",
                                tint = colors.textSecondary,
                            )
                        }
                    },
                )
                Spacer(Modifier.height(12.dp))
                AuthInput(
                    value = repeatPassword.value,
                    onValueChange = {
                        repeatPassword.value = it
                        errorMessage.value = null
                    },
                    label = if (strings.isPersian) "تکرار رمز عبور جدید" else "Repeat new password",
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done,
                    onDone = {
                        if (!submitting.value) {
                            // Pressing Done on the repeat field submits step 1 the same way the
                            // Continue button does, but only when no request is pending.
                            handlePasswordSubmission(
                                newPassword,
                                strings.isPersian,
                                scope,
                                errorMessage,
                                repeatPassword,
                                submitting,
                                onBack,
                                originalPhoneNumber,
                                step,
                                resendCooldown,
                            )
                        }
                    },
                    visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                )
            } else {
                // Nothing here trims or limits the typed code, and the number keyboard is only a
                // hint. Only the auto-submit check below looks at the length.
                AuthInput(
                    value = verificationCode.value,
                    onValueChange = { value ->
                        verificationCode.value = value
                        errorMessage.value = null
                        // Submit as soon as the full code is typed.
                        if (value.length == 6 && !submitting.value) {
                            // Submission needs a length of exactly 6. A seventh character does not
                            // fire it again. After a failure, editing the field back to 6
                            // characters submits the new text.
                            runChangePassword(
                                scope, submitting, errorMessage,
                                strings.isPersian, onBack, newPassword, value,
                            )
                        }
                    },
                    label = if (strings.isPersian) "کد ۶ رقمی" else "6-digit code",
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                    onDone = {
                        if (!submitting.value) {
                            // Done and the main button send whatever is in the field, of any
                            // length, and leave checking the code to the server.
                            runChangePassword(
                                scope, submitting, errorMessage,
                                strings.isPersian, onBack, newPassword, verificationCode.value,
                            )
                        }
                    },
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = if (resendCooldown.intValue > 0) {
                        val remainingSeconds = resendCooldown.intValue
                        if (strings.isPersian) "ارسال دوباره تا $remainingSeconds ثانیه دیگر" else "Resend in ${remainingSeconds}s"
                    } else {
                        if (strings.isPersian) "ارسال دوباره کد" else "Resend code"
                    },
                    color = if (resendCooldown.intValue > 0) colors.textSecondary else colors.accent,
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(enabled = resendCooldown.intValue == 0 && !submitting.value) {
                            // Resending repeats step 1, which requests a new code.
                            handlePasswordSubmission(
                                newPassword,
                                strings.isPersian,
                                scope,
                                errorMessage,
                                repeatPassword,
                                submitting,
                                onBack,
                                originalPhoneNumber,
                                step,
                                resendCooldown,
                            )
                        }
                        .padding(vertical = 6.dp),
                )
            }

            // One error row serves both steps. It sits between the inputs and the button and
            // appears only while errorMessage is non-null.
            errorMessage.value?.let { message ->
                Spacer(Modifier.height(12.dp))
                Text(message, color = colors.error, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(24.dp))

            // The button is disabled while submitting is true, so a tap during a pending request
            // does nothing.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(50))
                    .background(colors.buttonFilled)
                    .clickable(enabled = submitting.value.not()) {
                        // In step 0 this runs the same check and request as Done on the repeat
                        // field. In step 1 it confirms with the code currently in the field.
                        if (step.intValue == 0) {
                            handlePasswordSubmission(
                                newPassword,
                                strings.isPersian,
                                scope,
                                errorMessage,
                                repeatPassword,
                                submitting,
                                onBack,
                                originalPhoneNumber,
                                step,
                                resendCooldown,
                            )
                        } else {
                            runChangePassword(
                                scope, submitting, errorMessage,
                                strings.isPersian, onBack, newPassword, verificationCode.value,
                            )
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                // While a request runs, the spinner takes the label's place. When the coroutine
                // clears submitting, the label returns, and it already shows the new step if step
                // 1 succeeded.
                if (submitting.value) {
                    CircularProgressIndicator(modifier = Modifier.size(22.dp), color = colors.surface, strokeWidth = 2.dp)
                } else {
                    Text(
                        text = if (step.intValue == 0) {
                            if (strings.isPersian) "ادامه" else "Continue"
                        } else {
                            if (strings.isPersian) "تغییر رمز" else "Change password"
                        },
                        color = colors.surface,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
    }
}

// Step 1 checks the new password is at least 6 characters and that
// both typed copies match, then sends it to the server. When the
// server accepts it, the UI moves to step 2 and asks for the SMS code.
internal fun handlePasswordSubmission(
    newPassword: MutableState<String>,
    isPersian: Boolean,
    scope: CoroutineScope,
    errorMessage: MutableState<String?>,
    repeatPassword: MutableState<String>,
    submitting: MutableState<Boolean>,
    onBack: () -> Unit,
    originalPhoneNumber: MutableState<String>,
    step: MutableIntState,
    resendCooldown: MutableIntState,
) {
    // The two error branches produce a message, which is assigned here. The else branch ends in
    // return, so its type is Nothing and this assignment is skipped. errorMessage then stays null,
    // as set inside that branch.
    errorMessage.value = when {
        // The length rule is checked before the match rule, so a short password reports only the
        // length error. For example, "abc12" (5 characters) fails and "abc123" (6) passes.
        newPassword.value.length < 6 ->
            if (isPersian) "رمز عبور حداقل ۶ کاراکتر باشد." else "At least 6 characters."
        // This is an exact string comparison, so a trailing space in only one field counts as a
        // mismatch.
        newPassword.value != repeatPassword.value ->
            if (isPersian) "تکرار رمز با رمز جدید یکی نیست." else "Passwords don't match."
        else -> {
            // Setting submitting before the launch disables the button and the other triggers on
            // the next recomposition, before the request returns.
            submitting.value = true
            errorMessage.value = null
            // The function returns right after launching. The coroutine writes its outcome back
            // into the state objects it was given.
            scope.launch {
                val result = ApiClient.requestPasswordChange(newPassword.value)
                // submitting is cleared before the result is handled, so both outcomes re-enable
                // the inputs.
                submitting.value = false
                // On success the phone value is stored, the step becomes 1 and the cooldown is set
                // to 60, which starts the countdown effect. When the resend link calls this again,
                // the step stays 1 and the countdown restarts at 60. On failure, the exception's
                // message goes into the error row.
                result.fold(
                    onSuccess = { phone ->
                        originalPhoneNumber.value = phone
                        step.intValue = 1
                        resendCooldown.intValue = 60
                    },
                    onFailure = { errorMessage.value = it.message },
                )
            }
            // This return makes the branch's type Nothing. Without it, the branch would yield the
            // Job returned by launch, which does not fit errorMessage's type.
            return
        }
    }
}

// Step 2: confirms the password change with the SMS code and
// leaves the screen on success.
internal fun runChangePassword(
    scope: CoroutineScope,
    submitting: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    isPersian: Boolean,
    onBack: () -> Unit,
    newPassword: MutableState<String>,
    verificationCode: String,
) {
    // No submitting check is made here, because every caller checks it first. The order matches
    // step 1: mark the screen busy, clear the old error, then launch.
    submitting.value = true
    errorMessage.value = null
    scope.launch {
        val result = ApiClient.confirmPasswordChange(newPassword.value, verificationCode)
        // Clearing the flag before handling the result leaves the code field and button usable for
        // another try after a failed confirmation.
        submitting.value = false
        // On success, onBack leaves the screen. No other state is reset, because it is discarded
        // with the composable. On failure the message is shown and the step stays at 1.
        result.fold(
            onSuccess = { onBack() },
            onFailure = { errorMessage.value = it.message },
        )
    }
}
