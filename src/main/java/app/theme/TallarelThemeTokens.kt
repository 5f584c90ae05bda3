package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/** The theme's values as the screens read them inside AppTheme. */
object TallarelThemeTokens {
    /** The colour set that AppTheme provides through LocalAppColors. */
    val colors: ExtendedColors
        @Composable
        @ReadOnlyComposable
        get() = LocalAppColors.current
}
