/*
 * Builds the app's theme. It picks a dark or light palette from DarkColors or LightColors plus the
 * shared BrandColors, wraps it in ExtendedColors, and derives a Material 3 color scheme from those
 * same values so both agree. It then rescales text by the user's chosen step and provides the
 * extended colors and the adjusted density to everything composed inside. Content reads Material
 * roles through MaterialTheme and the extra roles through LocalAppColors, which only has a value
 * below an AppTheme call.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/**
 * This static local has no usable default, so reading it outside an AppTheme throws with the given
 * message. Because it is static, providing a new value recomposes the whole provided subtree
 * rather than only the places that read it.
 */
val LocalAppColors = staticCompositionLocalOf<ExtendedColors> { error("No ExtendedColors provided") }

/**
 * Follows the system dark mode setting unless darkTheme is passed in. The same flag chooses both
 * the extended palette and which Material scheme builder is used.
 */
@Composable
fun AppTheme(
    darkTheme:Boolean = isSystemInDarkTheme(),
    content:@Composable () -> Unit,
){
    // Neutral roles come from the mode's own palette, while accent, like, repost, error and
    // warning take the same BrandColors in both branches, so these five do not change with dark
    // mode.
    val extendedColors = if(darkTheme){
        ExtendedColors(
            background = DarkColors.background,
            surface = DarkColors.surface,
            surfaceSecondary = DarkColors.surfaceSecondary,
            textPrimary = DarkColors.textPrimary,
            textSecondary = DarkColors.textSecondary,
            border = DarkColors.border,
            divider = DarkColors.divider,
            accent = BrandColors.success,
            like = BrandColors.warning,
            repost = BrandColors.info,
            error = BrandColors.alert,
            warning = BrandColors.caution,

            disabled = DarkColors.accent,
            overlay = DarkColors.like,
            chip = DarkColors.repost,
            buttonFilled = DarkColors.warning,
            buttonOnFilled = DarkColors.disabled,
            buttonOnAccent = DarkColors.error,
        )
    }else{
        ExtendedColors(
            background = LightColors.background,
            surface = LightColors.surface,
            surfaceSecondary = LightColors.surfaceSecondary,
            textPrimary = LightColors.textPrimary,
            textSecondary = LightColors.textSecondary,
            border = LightColors.border,
            divider = LightColors.divider,
            accent = BrandColors.success,
            like = BrandColors.warning,
            repost = BrandColors.info,
            error = BrandColors.alert,
            warning = BrandColors.caution,

            disabled = LightColors.accent,
            overlay = LightColors.like,
            chip = LightColors.repost,
            buttonFilled = LightColors.warning,
            buttonOnFilled = LightColors.disabled,
            buttonOnAccent = LightColors.error,
        )
    }
    // White is used as onError in both modes, so text and icons drawn on the error color stay
    // white whatever the theme.
    val scrimTint=Color.White
    // A transparent surfaceTint keeps Material 3 tonal elevation from tinting raised surfaces, so
    // they keep the plain surface color.
    val surfaceTint=Color.Transparent
    // Both branches pass identical role assignments. Only the roles left unset, such as tertiary
    // or primaryContainer, differ, because they take the darkColorScheme or lightColorScheme
    // defaults.
    val colorScheme = if (darkTheme) {
        // Every surfaceContainer level is set to the one surface color, so components that pick a
        // container level by emphasis all render on the same flat background.
        darkColorScheme(
            // Primary
            primary = extendedColors.accent,
            onPrimary = extendedColors.buttonOnAccent,

            // Secondary
            secondary = extendedColors.textSecondary,
            onSecondary = extendedColors.surface,

            // Core Surfaces & Backgrounds
            background = extendedColors.background,
            onBackground = extendedColors.textPrimary,
            surface = extendedColors.surface,
            onSurface = extendedColors.textPrimary,
            surfaceVariant = extendedColors.surfaceSecondary,
            onSurfaceVariant = extendedColors.textSecondary,
            surfaceTint = surfaceTint,

            // Error & Outlines
            error = extendedColors.error,
            onError = scrimTint,
            outline = extendedColors.border,

            // Surface Containers
            surfaceContainer = extendedColors.surface,
            surfaceContainerHigh = extendedColors.surface,
            surfaceContainerHighest = extendedColors.surface,
            surfaceContainerLow = extendedColors.surface,
            surfaceContainerLowest = extendedColors.surface,
        )
    } else {
        lightColorScheme(
            // Primary
            primary = extendedColors.accent,
            onPrimary = extendedColors.buttonOnAccent,

            // Secondary
            secondary = extendedColors.textSecondary,
            onSecondary = extendedColors.surface,

            // Core Surfaces & Backgrounds
            background = extendedColors.background,
            onBackground = extendedColors.textPrimary,
            surface = extendedColors.surface,
            onSurface = extendedColors.textPrimary,
            surfaceVariant = extendedColors.surfaceSecondary,
            onSurfaceVariant = extendedColors.textSecondary,
            surfaceTint = surfaceTint,

            // Error & Outlines
            error = extendedColors.error,
            onError = scrimTint,
            outline = extendedColors.border,

            // Surface Containers
            surfaceContainer = extendedColors.surface,
            surfaceContainerHigh = extendedColors.surface,
            surfaceContainerHighest = extendedColors.surface,
            surfaceContainerLow = extendedColors.surface,
            surfaceContainerLowest = extendedColors.surface,
        )
    }

    // مقیاس قلم دستگاه در ضریب گام انتخابی کاربر ضرب می‌شود (حداکثر ۲ برابر)؛ density دستگاه تغییر نمی‌کند.
    val baseDensity = LocalDensity.current
    // coerceIn keeps the stored step inside 0..3 before it indexes scales, so an out-of-range
    // value such as 5 uses index 3 and -1 uses index 0.
    val stepScale = TextSizeOptions.scales[TextSizeOptions.stepState.intValue.coerceIn(0, 3)]
    // For example, a device fontScale of 1.3 with a step scale of 1.2 gives 1.56, while 1.5 with
    // 1.5 would give 2.25 and is capped to 2.0. Keeping the device density means dp-based sizes
    // and layout stay the same and only sp text grows.
    val customDensity = Density(
        density = baseDensity.density,
        fontScale = (baseDensity.fontScale * stepScale).coerceAtMost(2.0f),
    )

    // Both locals are provided around MaterialTheme, so Material components and app content inside
    // use the adjusted density for sp conversion and can reach extendedColors through
    // LocalAppColors.current.
    CompositionLocalProvider(LocalAppColors provides extendedColors, LocalDensity provides customDensity) {
        // The typography passed here is the top-level value declared alongside fontFamily, and its
        // sp sizes are converted using customDensity's fontScale.
        MaterialTheme(
            colorScheme = colorScheme,
            typography = typography,
            content = content
        )
    }}
