/*
 * Provides a PIN app lock with three parts: a full-screen overlay that asks for the passcode while
 * AppLockManager reports the app as locked, a settings screen for turning the passcode on or off,
 * changing it and choosing an auto-lock delay, and a four-digit keypad that both of them use.
 * PasscodePad holds the digits typed so far and sends each tap through enterDigit. When the fourth
 * digit arrives, enterDigit hands the code to the caller's onComplete inside a coroutine. A false
 * result shakes the dots, and in either case the pad clears after a short pause. The overlay and
 * the settings screen decide what a code means by calling AppLockManager's checkPin, setPin,
 * clearPin and lockoutUntil, and react by changing their own state.
 */
package app.settings

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.i18n.LocalStrings
import app.theme.Spacing
import app.theme.fontFamily
import app.theme.TallarelThemeTokens
import api.AppLockManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ir.tallarel.network.R

// Full-screen overlay shown over the whole app while the PIN lock is engaged.
// It covers the UI and blocks interaction.
@Composable
fun AppLockOverlay() {
    // Because of this early return, none of the state below is composed while the app is unlocked,
    // so the failure count and lockout time are dropped when the overlay hides and start from zero
    // the next time it appears.
    if (!AppLockManager.pinLockedState.value) return
    val colors = TallarelThemeTokens.colors
    val s = LocalStrings.current
    val context = LocalContext.current

    // Counts wrong codes during this showing of the overlay. It is passed to lockoutUntil after
    // each failure and survives activity recreation through rememberSaveable.
    var lockoutLeft by rememberSaveable { mutableIntStateOf(0) }
    // Epoch milliseconds until which entry is blocked; 0 means no lockout, since any current time
    // is already past it.
    var lockedUntil by rememberSaveable { mutableStateOf(0L) }
    // Only a failed attempt and the ticker below refresh now, so the countdown text and the locked
    // check move in one-second steps.
    var now by remember { mutableStateOf(System.currentTimeMillis()) }
    var showForgot by remember { mutableStateOf(false) }

    // Restarts whenever lockedUntil changes and ticks once a second until now reaches lockedUntil;
    // that makes locked false and brings the keypad back. With lockedUntil at 0 or in the past,
    // the loop ends at once.
    LaunchedEffect(lockedUntil) {
        while (now < lockedUntil) {
            delay(1000)
            now = System.currentTimeMillis()
        }
    }

    // Block the system back gesture while locked — nothing should dismiss this.
    BackHandler {}

    val locked = now < lockedUntil

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
            .statusBarsPadding()
            .navigationBarsPadding(),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(R.drawable.tallarel_logo_blue),
                contentDescription = null,
                modifier = Modifier.size(56.dp).clip(CircleShape),
            )
            Spacer(Modifier.height(22.dp))

            if (locked) {
                // Rounds the remaining time up with an extra second: 4500 ms left gives 4 + 1 = 5,
                // 999 ms gives 1, and exactly 1000 ms gives 2.
                val seconds = ((lockedUntil - now) / 1000 + 1).toInt()
                Text(
                    if (s.isPersian) "تلاش زیاد. $seconds ثانیه صبر کنید" else "Too many attempts. Wait ${seconds} s",
                    color = colors.error,
                    fontFamily = fontFamily,
                )
            } else {
                // While locked, the pad is not composed at all, so no code can reach checkPin
                // during the countdown, and a fresh pad with empty dots appears when the countdown
                // ends.
                PasscodePad(
                    title = if (s.isPersian) "رمز لومو را وارد کنید" else "Enter your Lumo passcode",
                    onComplete = { code ->
                        if (AppLockManager.checkPin(code)) {
                            // Clearing the shared flag lets the early return above take effect on
                            // the next recomposition, which removes the overlay; returning true
                            // skips the shake.
                            AppLockManager.pinLockedState.value = false
                            true
                        } else {
                            // now is refreshed before lockedUntil is set so that the locked check
                            // compares against the current time. If the returned time is not later
                            // than now, the pad stays on screen and only shakes.
                            lockoutLeft++
                            now = System.currentTimeMillis()
                            lockedUntil = AppLockManager.lockoutUntil(lockoutLeft)
                            false
                        }
                    },
                    content = {
                        Text(
                            if (s.isPersian) "رمز را فراموش کردید؟" else "Forgot passcode",
                            color = colors.accent,
                            fontFamily = fontFamily,
                            modifier = Modifier.clickable { showForgot = true }.padding(8.dp),
                        )
                    },
                )
            }
        }
    }

    // Composed after the Box so that it draws above the overlay. Its confirm action closes it and
    // calls AppLockManager.logOut with the current context.
    if (showForgot) {
        ui.components.confirmDialog(
            title = if (s.isPersian) "فراموشی رمز" else "Forgot passcode",
            message = if (s.isPersian)
                "برای حذف رمز باید از حساب خارج شوید و دوباره وارد شوید. پیام\u200cها و اطلاعات شما روی سرور می\u200cماند."
            else
                "To remove the passcode you need to log out and sign in again. Your data stays on the server.",
            confirmLabel = if (s.isPersian) "خروج از حساب" else "Log out",
            cancelLabel = if (s.isPersian) "انصراف" else "Cancel",
            onConfirm = {
                showForgot = false
                AppLockManager.logOut(context)
            },
            onDismiss = { showForgot = false },
        )
    }
}

/**
 * A settings page driven by step. null shows the option list, "new" takes a first code into flow,
 * and "confirm" calls setPin only when a second entry matches it. "verify-change" and "verify-off"
 * require checkPin to pass before going to "new" or calling clearPin. A pad whose callback returns
 * false shakes and stays on the same step.
 */
@Composable
fun AppLockSettingsScreen(onBack: () -> Unit) {
    val colors = TallarelThemeTokens.colors
    val s = LocalStrings.current
    // Read from AppLockManager once; after that it changes only when a passcode flow on this
    // screen completes.
    var isOn by remember { mutableStateOf(AppLockManager.hasPin()) }
    var step by remember { mutableStateOf<String?>(null) }
    // Holds the first entry between the "new" and "confirm" steps. A mismatch on confirm keeps it,
    // so the user retries against the same first code.
    var flow by remember { mutableStateOf("") }
    // Read once from prefs, with 60 000 ms when the key is missing. Clicking an option updates
    // this local state and writes it to prefs.
    var autoLockMs by remember { mutableStateOf(AppLockManager.prefs().getLong("auto_lock_ms", 60_000L)) }

    // Handle Android Back while a passcode step is on screen: go back to the
    // settings list instead of leaving the screen.
    BackHandler(enabled = step != null) {
        step = null
    }

    Column(Modifier.fillMaxSize().background(colors.background)) {
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Mirrors the BackHandler: it leaves a passcode step first and calls onBack only from
            // the list.
            IconButton(onClick = { if (step != null) step = null else onBack() }) {
                Text("←", color = colors.textPrimary)
            }
            Text(
                if (s.isPersian) "قفل برنامه" else "App lock",
                color = colors.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
        }
        ui.components.TallarelDivider()

        // Each branch composes its own PasscodePad, so moving from "new" to "confirm" disposes the
        // old pad and its pending reset, and the next pad starts with empty dots.
        when (step) {
            "new" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                PasscodePad(
                    title = if (s.isPersian) "رمز ۴ رقمی جدید" else "New 4-digit passcode",
                    subtitle = if (s.isPersian) "این رمز فقط روی همین گوشی ذخیره می\u200cشود" else "Stored only on this phone",
                    onComplete = { code ->
                        flow = code
                        step = "confirm"
                        true
                    }
                )
            }
            "confirm" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                PasscodePad(
                    title = if (s.isPersian) "رمز را دوباره وارد کنید" else "Repeat the passcode",
                    onComplete = { confirm ->
                        if (flow == confirm) {
                            AppLockManager.setPin(confirm)
                            isOn = true
                            step = null
                            true
                        } else {
                            false
                        }
                    }
                )
            }
            "verify-change", "verify-off" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Captured so that the callback knows which of the two steps sharing this branch
                // it serves.
                val mode = step
                PasscodePad(
                    title = if (s.isPersian) "رمز فعلی را وارد کنید" else "Enter current passcode",
                    onComplete = { code ->
                        if (AppLockManager.checkPin(code)) {
                            if (mode == "verify-off") {
                                AppLockManager.clearPin()
                                isOn = false
                                step = null
                            } else {
                                // Changing the code reuses the new/confirm path, where setPin
                                // replaces the old code.
                                step = "new"
                            }
                            true
                        } else {
                            false
                        }
                    }
                )
            }
            else -> Column {
                // Toggle row.
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { step = if (isOn) "verify-off" else "new" }
                        .padding(horizontal = Spacing.spacingLg, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            if (s.isPersian) "قفل با رمز ۴ رقمی" else "Lock with a 4-digit passcode",
                            color = colors.textPrimary,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = fontFamily,
                        )
                        Text(
                            if (s.isPersian) "هنگام باز کردن لومو رمز خواسته می\u200cشود" else "Ask for the passcode when opening Lumo",
                            color = colors.textSecondary,
                            fontSize = 13.sp,
                            fontFamily = fontFamily,
                        )
                    }
                    // The checked value passed in is ignored. Tapping only opens a passcode step,
                    // and isOn flips only after that step succeeds.
                    Switch(
                        checked = isOn,
                        onCheckedChange = { _ ->
                            step = if (isOn) "verify-off" else "new"
                        },
                        colors = SwitchDefaults.colors(checkedTrackColor = colors.accent),
                    )
                }

                // The change and auto-lock options appear only while a passcode is set.
                if (isOn) {
                    ui.components.TallarelDivider()
                    Text(
                        if (s.isPersian) "تغییر رمز" else "Change passcode",
                        color = colors.accent,
                        fontFamily = fontFamily,
                        modifier = Modifier.fillMaxWidth()
                            .clickable { step = "verify-change" }
                            .padding(horizontal = Spacing.spacingLg, vertical = 14.dp),
                    )
                    ui.components.TallarelDivider()
                    Text(
                        if (s.isPersian) "قفل خودکار پس از خروج از برنامه" else "Auto-lock after leaving the app",
                        color = colors.textSecondary,
                        fontSize = 13.sp,
                        fontFamily = fontFamily,
                        modifier = Modifier.padding(start = Spacing.spacingLg, top = 14.dp, end = Spacing.spacingLg, bottom = 4.dp),
                    )
                    // Delays in milliseconds: 0, 1 min = 60 000, 5 min = 300 000 and 1 h = 3 600
                    // 000. The default of 60 000 read above selects "1 minute". A stored value
                    // outside this list leaves every indicator empty.
                    val options = listOf(
                        0L to (if (s.isPersian) "بلافاصله" else "Immediately"),
                        60_000L to (if (s.isPersian) "۱ دقیقه" else "1 minute"),
                        300_000L to (if (s.isPersian) "۵ دقیقه" else "5 minutes"),
                        3_600_000L to (if (s.isPersian) "۱ ساعت" else "1 hour"),
                    )
                    options.forEach { (ms, label) ->
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable {
                                autoLockMs = ms
                                // Updates the local state for an immediate redraw and stores the
                                // choice under the same key read above; apply() writes to disk
                                // asynchronously.
                                AppLockManager.prefs().edit().putLong("auto_lock_ms", ms).apply()
                            }.padding(horizontal = Spacing.spacingLg, vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                label,
                                modifier = Modifier.weight(1f),
                                color = colors.textPrimary,
                                fontFamily = fontFamily,
                            )
                            // Radio-style indicator: outlined ring, filled when selected.
                            Box(
                                modifier = Modifier.size(20.dp).clip(CircleShape)
                                    .border(2.dp, if (autoLockMs == ms) colors.accent else colors.textSecondary, CircleShape)
                                    .padding(4.dp)
                                    .clip(CircleShape)
                                    .background(if (autoLockMs == ms) colors.accent else colors.background),
                            )
                        }
                    }
                }
            }
        }
    }
}

// Reusable passcode pad. A simple styled number keypad.
@Composable
fun PasscodePad(
    title: String,
    subtitle: String = "",
    onComplete: suspend (String) -> Boolean,
    content: @Composable () -> Unit = {},
) {
    val colors = TallarelThemeTokens.colors
    val s = LocalStrings.current
    val haptics: HapticFeedback = LocalHapticFeedback.current
    val scope: CoroutineScope = rememberCoroutineScope()
    // Kept as MutableState objects, not only as delegates, because enterDigit is a plain function
    // that must read and write them from its coroutine. The delegated pin and shake read the same
    // objects.
    val pinState = remember { mutableStateOf("") }
    var pin by pinState
    val shakeState = remember { mutableStateOf(false) }
    val shake by shakeState

    // Horizontal shake offset in dp, moved by enterDigit after a rejected code.
    val offset = remember { Animatable(0f) }

    // Bundles this pad's state so that every digit tap goes through the same entry rules.
    fun press(d: String) = enterDigit(d, scope, shakeState, pinState, onComplete, haptics, offset)

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            title,
            color = colors.textPrimary,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = fontFamily,
        )
        if (subtitle.isNotBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(
                subtitle,
                color = colors.textSecondary,
                fontSize = 13.5.sp,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 32.dp),
            )
        }

        Spacer(Modifier.height(28.dp))

        // 4 dots.
        Row(
            modifier = Modifier.offset(x = offset.value.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            // A dot is filled when its index is below the pin length: with pin "12", dots 0 and 1
            // are filled. Filled dots animate from 12 dp up to 14 dp.
            repeat(4) { i ->
                val filled = i < pin.length
                val size by animateDpAsState(targetValue = if (filled) 14.dp else 12.dp, label = "dot")
                Box(
                    modifier = Modifier
                        .size(size)
                        .clip(CircleShape)
                        .background(if (filled) colors.textPrimary else colors.background)
                        .border(1.5.dp, if (filled) colors.textPrimary else colors.textSecondary.copy(alpha = 0.6f), CircleShape),
                )
            }
        }

        Spacer(Modifier.height(40.dp))

        // 3x4 keypad, kept left-to-right even in RTL layouts.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // The empty entry becomes a blank spacer so that 0 sits under 8, and ⌫ deletes a
            // digit.
            val rows = listOf(listOf("1","2","3"), listOf("4","5","6"), listOf("7","8","9"), listOf("","0","⌫"))
            rows.forEach { row ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Equal-weight spacers on both sides centre the three 72 dp cells.
                    Spacer(Modifier.weight(1f))
                    row.forEach { d ->
                        if (d.isEmpty()) {
                            Spacer(Modifier.size(72.dp))
                        } else {
                            // Backspace is passed false because the digit conversion in Key only
                            // suits '0' to '9'. The pin string always receives the ASCII digit,
                            // whatever the key displays.
                            Key(
                                d = d,
                                enabled = s.isPersian && d != "⌫",
                                onClick = {
                                    if (d == "⌫") {
                                        // Ignored while a full code is being checked; does nothing
                                        // when the pin is empty.
                                        if (!shake && pin.isNotEmpty()) pin = pin.dropLast(1)
                                    } else {
                                        press(d)
                                    }
                                },
                            )
                        }
                    }
                    Spacer(Modifier.weight(1f))
                }
            }
        }

        Spacer(Modifier.height(18.dp))
        // Caller slot under the keypad; the overlay puts its forgot-passcode link here.
        content()
    }
}

// Appends a digit; once four digits are in, hands the code to onComplete.
fun enterDigit(
    d: String,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    pin: MutableState<String>,
    onComplete: suspend (String) -> Boolean,
    haptics: HapticFeedback,
    offset: Animatable<Float, AnimationVector1D>,
) {
    // busy doubles as the shake flag: once the fourth digit is in, digits and backspace are
    // ignored until onComplete returns and the 200 ms pause ends, so a fifth tap cannot reach
    // the next code.
    if (!busy.value && pin.value.length < 4) {
        // The length check caps the code at four digits even when taps arrive quickly.
        pin.value += d
        if (pin.value.length == 4) {
            // Set before launching, so taps that land while onComplete runs are rejected at once.
            busy.value = true
            // Copied now so that the callback gets these four digits even though pin is cleared
            // later.
            val code = pin.value
            scope.launch {
                // onComplete runs inside this coroutine. A false result triggers a long-press
                // haptic, jumps the dots 12 dp to the right, then animates them back to 0.
                if (!onComplete(code)) {
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                    offset.snapTo(12f)
                    offset.animateTo(0f)
                }
                // Both outcomes wait 200 ms, then clear the pin and unblock the pad. If the pad
                // leaves composition first, its scope is cancelled and these lines do not run.
                delay(200)
                pin.value = ""
                busy.value = false
            }
        }
    }
}

@Composable
fun Key(d: String, enabled: Boolean, onClick: () -> Unit) {
    // Label example: d = "7" with enabled gives '7' - '0' = 7, plus 0x06F0 = 0x06F7.
    val colors = TallarelThemeTokens.colors
    // Shows the digit in Extended Arabic-Indic form when enabled.
    val label = if (enabled) {
        (d[0] - '0' + 0x06F0).toChar().toString()
    } else d
    // Uses the same 72 dp as the blank spacer, so the bottom row lines up with the others.
    Box(
        modifier = Modifier
            .size(72.dp)
            .clip(CircleShape)
            .background(colors.surfaceSecondary)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = colors.textPrimary,
            fontSize = 27.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = fontFamily,
        )
    }
}
