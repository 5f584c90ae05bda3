/*
 * Runs a three-step sign-up screen in Jetpack Compose: phone number, then verification code, then
 * profile form. RegisterScreen keeps every form value in remembered MutableState objects and
 * switches its body on pageStep. Its buttons and keyboard actions pass those same state objects to
 * validatePhone, checkCodeAndSubmit and validateRegisterForm. Each of these checks input locally
 * and writes a message into an error state on failure. Otherwise it launches a coroutine in the
 * screen's scope that calls a separate request helper, handing it the loading, error and step
 * states instead of returning a result. While a picked image is waiting to be cropped, the crop
 * editor replaces the whole screen.
 */
package auth

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import api.ApiClient
import ui.components.TallarelPrimaryButton
import ui.components.TallarelTextButton
import crop.CropMode
import crop.ProfileImageEditor
import app.image.AsyncImageView
import ir.tallarel.network.R
import org.json.JSONObject
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.i18n.AppSettings
import app.theme.ScreenHorizontalPadding
import app.theme.LocalAppColors
import app.i18n.LocalStrings

/**
 * RegisterScreen - Registration flow in three steps: phone number, verification code,
 * then profile details (avatar, name, username, about text, password).
 */
@Composable
fun RegisterScreen(
    onBack: () -> Unit,
    onRegistered: () -> Unit,
    onLogin: () -> Unit
) {
    // Current UI language/strings
    val s = LocalStrings.current
    val colors = LocalAppColors.current

    // Runtime states
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val pageStep = remember { mutableIntStateOf(0) } // 0 = phone; 1 = code; 2 = profile form
    val phoneNumber = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    // Passed to the code check as its proof state. validateRegisterForm refuses to register while
    // this is blank, so the profile step cannot submit without it.
    val registerToken = remember { mutableStateOf("") }
    val registerFirstName = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    // Shown directly under the username field, separate from registerError. Only the username
    // checks in validateRegisterForm set it, and typing in that field clears it.
    val usernameError = remember { mutableStateOf<String?>(null) }
    val bio = remember { mutableStateOf("") }
    val registerPass = remember { mutableStateOf("") }
    val passVisible = remember { mutableStateOf(false) }
    // Holds the cropped avatar that is displayed and passed on at registration. Cancelling a crop
    // leaves the previous value in place.
    val myUri = remember { mutableStateOf<Uri?>(null) }
    // Holds the raw picker result. While it is non-null the crop editor is shown instead of the
    // form, so both editor callbacks must reset it to null.
    val selectedImageUri = remember { mutableStateOf<Uri?>(null) }
    // One flag drives three things: the primary button is disabled and shows an ellipsis, the
    // phone actions are guarded, and a full-screen overlay blocks input.
    val loading = remember { mutableStateOf(false) }
    val registerError = remember { mutableStateOf<String?>(null) }

    // Activity result for image picking
    val pickImageLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            selectedImageUri.value = uri
        }

    // Reading through a plain helper still records a snapshot read, so picking an image recomposes
    // this function and enters the branch below.
    val pickedUri = readUri(selectedImageUri)
    if (pickedUri != null) {
        // Crop the picked image before it becomes the avatar
        ProfileImageEditor(
            pickedUri,
            { croppedUri ->
                myUri.value = croppedUri
                // Clearing the raw pick after storing the crop ends the editor branch, so the next
                // composition shows the form with the new avatar.
                selectedImageUri.value = null
            },
            {
                // The cancel path only clears the pick, so myUri keeps whatever avatar was chosen
                // before.
                selectedImageUri.value = null
            },
            CropMode.Profile
        )
        // This early return skips everything below, including the DisposableEffect. That effect
        // therefore leaves composition and restores the keyboard mode while the editor is open,
        // and re-applies it when the form returns.
        return
    }

    // Keep the form above the keyboard while this screen is shown
    DisposableEffect(Unit) {
        // If the context is not an Activity, window is null and every call below does nothing,
        // including the restore on dispose.
        val window = (context as? Activity)?.window
        // The old mode is saved before it is overwritten, so leaving the screen puts the window
        // back exactly as it was.
        val previousMode = window?.attributes?.softInputMode
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        onDispose {
            // The mode is only restored when one was read. A null previousMode means nothing was
            // changed in the first place.
            if (previousMode != null) window?.setSoftInputMode(previousMode)
        }
    }

    // Page content
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Header (back): steps back through the flow before leaving the screen
            IconButton(
                onClick = {
                    if (pageStep.intValue > 0) {
                        // Going back keeps the entered values. For example, returning from step 1
                        // to 0 still shows the phone number and the code typed so far.
                        pageStep.intValue -= 1
                        registerError.value = null
                    } else {
                        onBack()
                    }
                }
            ) {
                Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = colors.textPrimary)
            }

            // The weight gives this scrolling column the space left under the back button. The
            // bottom padding equal to the keyboard inset keeps the last fields reachable when the
            // keyboard is open.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = ScreenHorizontalPadding)
                    .padding(bottom = WindowInsets.ime.asPaddingValues().calculateBottomPadding())
            ) {
                Text(
                    s.registerTitle, color = colors.textPrimary, style =
                        MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Any step above 1 falls into else, so only 0 and 1 have their own subtitles.
                Text(
                    text = when (pageStep.intValue) {
                        0 -> s.registerPhoneSubtitle
                        1 -> s.registerCodeSubtitle
                        else -> s.registerProfileSubtitle
                    },
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(modifier = Modifier.height(24.dp))

                // Steps 0 and 1 each show one input. Every other value shows the profile form,
                // matching the subtitle and button-label mapping.
                when (pageStep.intValue) {
                    // ----- Phone number step -----
                    0 -> {
                        // The keyboard Done action repeats the loading guard, so pressing Done
                        // during a request does not start a second send.
                        PhoneInput(
                            value = phoneNumber.value,
                            onValueChange = {
                                phoneNumber.value = it
                                registerError.value = null
                            },
                            placeholder = "912xxxxxxx",
                            onDone = {
                                if (!loading.value) validatePhone(phoneNumber, s, scope, registerError, loading, context, pageStep)
                            }
                        )
                    }

                    // ----- Verification code step -----
                    1 -> {
                        Column {
                            // A NumberPassword keyboard offers digits only. Length is still
                            // checked later in checkCodeAndSubmit.
                            AuthInput(
                                value = code.value,
                                onValueChange = {
                                    code.value = it
                                    registerError.value = null
                                },
                                label = s.enterCode,
                                keyboardType = KeyboardType.NumberPassword,
                                imeAction = ImeAction.Done,
                                onDone = {
                                    checkCodeAndSubmit(
                                        s, scope, code, registerError, context, loading,
                                        phoneNumber, registerToken, pageStep
                                    )
                                }
                            )

                            // Sends the code again
                            TallarelTextButton(
                                text = s.resendCode,
                                onClick = {
                                    if (!loading.value) validatePhone(phoneNumber, s, scope, registerError, loading, context, pageStep)
                                }
                            )
                        }
                    }

                    // ----- Profile form step -----
                    else -> {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Tapping the circle and tapping the text button both launch the same
                            // picker restricted to image MIME types.
                            Box(
                                modifier = Modifier
                                    .size(72.dp)
                                    .clip(CircleShape)
                                    .background(colors.surfaceSecondary)
                                    .clickable { pickImageLauncher.launch("image/*") },
                                contentAlignment = Alignment.Center
                            ) {
                                // The value is copied into a local so the null check and the image
                                // call use the same Uri.
                                val avatar = myUri.value
                                if (avatar != null) {
                                    AsyncImageView(
                                        avatar,
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Crop,
                                    )
                                } else {
                                    Text(
                                        s.avatarPlaceholder, color =
                                            colors.textSecondary
                                    )
                                }
                            }
                            Spacer(modifier = Modifier.size(12.dp))

                            TallarelTextButton(
                                text = s.selectImage,
                                onClick = { pickImageLauncher.launch("image/*") }
                            )
                        }

                        Spacer(modifier = Modifier.height(16.dp))
                        // Next moves focus down instead of submitting, so the form is only
                        // submitted from the password field or the primary button.
                        AuthInput(
                            value = registerFirstName.value,
                            onValueChange = {
                                registerFirstName.value = it
                                registerError.value = null
                            },
                            label = s.firstNameLabel,
                            imeAction = ImeAction.Next,
                            onDone = { focusManager.moveFocus(FocusDirection.Down) }
                        )

                        Spacer(modifier = Modifier.height(14.dp))
                        // Unlike the other labels, this hint is picked by s.isPersian here rather
                        // than taken from the strings object.
                        val usernameHint = if (s.isPersian)
                            "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc (\u0645\u062b\u0644\u0627\u064b negar_m)"
                        else "Username in English (e.g. negar_m)"
                        // Ascii keyboard input matches the username rule, which accepts only ASCII
                        // letters, digits and underscore.
                        AuthInput(
                            value = username.value,
                            onValueChange = {
                                username.value = it
                                usernameError.value = null
                                registerError.value = null
                            },
                            label = usernameHint,
                            keyboardType = KeyboardType.Ascii,
                            imeAction = ImeAction.Next,
                            onDone = { focusManager.moveFocus(FocusDirection.Down) }   // pressing Next moves down
                        )
                        // The message is read once per composition. The Text appears only while
                        // the username check has reported a problem.
                        val usernameErrorText = readString(usernameError)
                        if (usernameErrorText != null) {
                            Text(
                                usernameErrorText,
                                modifier = Modifier.padding(start = 6.dp, top = 6.dp, end = 6.dp),
                                color = LocalAppColors.current.error,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }

                        Spacer(modifier = Modifier.height(14.dp))
                        // The bio has no length check, and typing in it does not clear
                        // registerError.
                        OutlinedTextField(
                            value = bio.value,
                            onValueChange = { bio.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = {
                                Text(s.bioLabel)
                            },
                            minLines = 3
                        )

                        Spacer(modifier = Modifier.height(14.dp))
                        // Done on the password field runs the same full-form check as the primary
                        // button on this step.
                        AuthInput(
                            value = registerPass.value,
                            onValueChange = {
                                registerPass.value = it
                                registerError.value = null
                            },
                            label = s.passwordLabel,
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done,
                            onDone = {
                                validateRegisterForm(
                                    s, context, scope, registerFirstName, username, registerError,
                                    usernameError, registerPass, registerToken, onRegistered, loading,
                                    phoneNumber, bio, myUri
                                )
                            },
                            visualTransformation = if (passVisible.value) VisualTransformation.None else
                                PasswordVisualTransformation(),
                            trailingIcon = {
                                IconButton(onClick = { setFlag(passVisible, !passVisible.value) }) {
                                    // The lock icon flips passVisible, which switches the
                                    // transformation above between masked and plain text.
                                    Icon(Icons.Filled.Lock, contentDescription = null)
                                }
                            }
                        )
                    }
                }

                // Error messages
                val errorText = registerError.value
                // Blank messages are hidden as well as null, so an error set to spaces shows
                // nothing.
                AnimatedVisibility(visible = !errorText.isNullOrBlank()) {
                    // The empty-string fallback keeps the Text renderable during the exit
                    // animation, after the state has already been cleared to null.
                    Text(registerError.value ?: "", color = colors.error)
                }

                Spacer(modifier = Modifier.height(24.dp))

                // Primary action button
                TallarelPrimaryButton(
                    text = if (!loading.value) when (pageStep.intValue) {
                        0 -> s.sendCodeButton
                        1 -> s.verifyButton
                        else -> s.registerButton
                    } else "…",
                    onClick = {
                        when (pageStep.intValue) {
                            // The button dispatches to the same helper as each step's keyboard
                            // action. No extra loading check is needed here because the button is
                            // disabled while loading.
                            0 -> validatePhone(phoneNumber, s, scope, registerError, loading, context, pageStep)
                            1 -> checkCodeAndSubmit(
                                s, scope, code, registerError, context, loading,
                                phoneNumber, registerToken, pageStep
                            )
                            else -> validateRegisterForm(
                                s, context, scope, registerFirstName, username, registerError,
                                usernameError, registerPass, registerToken, onRegistered, loading,
                                phoneNumber, bio, myUri
                            )
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !loading.value
                )

                Spacer(modifier = Modifier.height(8.dp))

                // Link to login
                TallarelTextButton(
                    text = s.haveAccount,
                    onClick = { onLogin() }
                )

                Spacer(modifier = Modifier.height(32.dp))
            }
        }

        // Full-screen loading overlay
        if (loading.value) {
            // Drawn after the Column inside the same Box, so it sits on top and intercepts taps on
            // the form while a request runs.
            Box(
                modifier = Modifier.fillMaxSize().background(colors.overlay),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = colors.primary)
            }
        }
    }
}

/**
 * Checks the profile fields in a fixed order and stops at the first failure, writing one message.
 * Only when every check passes does it launch the registration coroutine in the screen's scope.
 */
fun validateRegisterForm(
    s: AppSettings,
    context: Context,
    scope: CoroutineScope,
    registerFirstName: MutableState<String>,
    username: MutableState<String>,
    registerError: MutableState<String?>,
    usernameError: MutableState<String?>,
    registerPass: MutableState<String>,
    registerToken: MutableState<String>,
    onRegistered: () -> Unit,
    loading: MutableState<Boolean>,
    phoneNumber: MutableState<String>,
    bio: MutableState<String>,
    myUri: MutableState<Uri?>
) {

    // The name and username are trimmed before checking, but the password is not. For example, "
    // ab  " counts as a 2-character name, and "  abc " passes the 6-character password rule.
    val first = registerFirstName.value.trim()
    val uname = username.value.trim()

    // The pattern allows 5 to 32 characters in total: one ASCII letter, then 4 to 31 letters,
    // digits or underscores. "negar_m" has 7 characters and matches.
    val unameRegex = Pattern
        .compile("^[A-Za-z][A-Za-z0-9_]{4,31}$")

    // Because the checks run in order, a one-letter first name reports nameTooShort even when the
    // username and password are also invalid.
    when {
        first.length < 2 -> {

            registerError.value = s.nameTooShort // first name required
            return
        }

        // A bad username writes to usernameError, not registerError, so the message appears under
        // the username field rather than the shared error line.
        !unameRegex.matcher(uname).matches() -> {
            val hint = when {
                // The length test comes first, so an empty username gets this hint and first()
                // below is never called on an empty string.
                uname.length < 5 ->
                    if (s.isPersian) "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062d\u062f\u0627\u0642\u0644 \u06f5 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f." else "At least 5 characters."
                // isLetter accepts non-ASCII letters too. "ñabcde" passes this test and falls to
                // the last hint, because the regex allows only A to Z.
                !uname.first().isLetter() ->
                    if (s.isPersian) "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0628\u0627\u06cc\u062f \u0628\u0627 \u06cc\u06a9 \u062d\u0631\u0641 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc \u0634\u0631\u0648\u0639 \u0634\u0648\u062f." else "Must start with an English letter."
                else ->
                    if (s.isPersian) "\u0641\u0642\u0637 \u062d\u0631\u0648\u0641 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc\u060c \u0639\u062f\u062f \u0648 _ \u0645\u062c\u0627\u0632 \u0627\u0633\u062a." else "Only English letters, digits and _."
            }
            usernameError.value = hint
            return
        }

        // Password length is counted on the raw value, so 6 characters including spaces is enough.
        registerPass.value.length < 6 -> {
            registerError.value = context.getString(R.string.error_small_password)
            return
        }

        // The phone number has to be verified before registering
        registerToken.value.isBlank() -> {
            // Reached only when name, username and password all passed.
            registerError.value = s.phoneNotVerified
            return
        }
    }

    // Runs only when no branch above returned. The trimmed username and name are passed, not the
    // raw field values.
    scope.launch {
        RegisterAccountCoroutine(
            firstName = uname,
            lastName = first,
            settings = s,
            context = context,
            loadingState = loading,
            errorState = registerError,
            firstNameState = phoneNumber,
            lastNameState = registerToken,
            passwordState = registerPass,
            emailState = bio,
            avatarState = myUri,
            onDone = {
                // Runs only through the completion callback of RegisterAccountCoroutine, so leaving
                // this screen depends on that call reporting success.
                onRegistered()
            }
        )
    }

}

/**
 * Checks only that the trimmed code has at least 4 characters, then launches the code check in the
 * screen's scope with the phone, proof and step states.
 */
fun checkCodeAndSubmit(
    s: AppSettings,
    scope: CoroutineScope,
    code: MutableState<String>,
    registerError: MutableState<String?>,
    context: Context,
    loading: MutableState<Boolean>,
    phoneNumber: MutableState<String>,
    registerToken: MutableState<String>,
    pageStep: MutableIntState
) {

    // "123" fails and sets the error, while " 1234 " trims to 4 characters and proceeds.
    if (code.value.trim().length < 4) {
        registerError.value = s.enterCode /* Invalid code */
        return
    }
    scope.launch {

        // The request object is built with named state arguments and then invoked immediately with
        // the trailing parentheses.
        PhoneCheckRequest(
            code = code,
            phone = phoneNumber,
            strings = s,
            context = context,
            error = registerError,
            loading = loading,
            proof = registerToken,
            step = pageStep
        )()

    }
}

/**
 * Used both for the first send and for resending from the code step. The number is normalized,
 * checked against a fixed pattern, and only then passed to the request coroutine.
 */
fun validatePhone(
    phoneNumber: MutableState<String>, s: AppSettings,
    scope: CoroutineScope,
    registerError: MutableState<String?>,
    loading: MutableState<Boolean>,
    context: Context,
    pageStep: MutableIntState
) {


    // The pattern below is matched against the normalized form, not against the text the user
    // typed.
    val normalized = ApiClient.normalizePhone(phoneNumber.value)
    // Requires exactly 12 digits starting with 989. For example, "989121234567" is 989 followed by
    // nine digits and matches.
    val ok = Pattern.compile("^989\\d{9}$").matcher(normalized).matches()

    if (!ok) {
        // On failure nothing is launched and the step stays where it is.
        registerError.value = s.invalidPhone // invalid phone
        return
    }
    scope.launch {
        // pageStep is handed over as successFlag, so any step change after a send happens inside
        // that call, not in this function.
        LoadEndpointCoroutine(
            endpoint = normalized,
            settings = s,
            context = context,
            loadingState = loading,
            errorState = registerError,
            dataState = phoneNumber, successFlag =
                pageStep

        )

    }

}

/**
 * Gives lambdas a named way to write a Boolean state, as the password visibility toggle does.
 */
fun setFlag(currentLink: MutableState<Boolean>, value: Boolean) {
    currentLink.value = value
}

/**
 * Returns the current value. When called during composition, the read subscribes the caller to
 * later changes.
 */
fun readString(value: MutableState<String?>): String? {

    return value.value
}

/**
 * Same as readString, for the image Uri states.
 */
fun readUri(value: MutableState<Uri?>): Uri? {
    return value.value
}

/**
 * Writes either the server's error description or the supplied fallback into the given message
 * state.
 */
fun parseError(message: MutableState<String?>, json: JSONObject, else_: String) {
    // optString returns an empty string when the key is absent, so a missing field falls through
    // to the fallback.
    val errorDescription = json.optString("error_description")
    // Whitespace-only descriptions also use the fallback. For example, {"error_description":"  "}
    // yields else_.
    message.value = if (!errorDescription.isBlank()) errorDescription else else_
}
