/*
 * Renders AppTheme in a bare activity and checks what it exposes: the extended palette, the
 * Material primary colour and the density's font scale. render composes once, idles the main
 * looper so the composition runs, and returns the values captured inside the theme, along with the
 * font scale from just outside it for comparison. The text size test sets the shared step before
 * rendering and restores it afterwards.
 */
package app.theme

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppThemeTest {
    /**
     * baseFontScale is read outside AppTheme and fontScale inside it, so their ratio is the
     * scaling the theme applies.
     */
    private class Seen(val colors: ExtendedColors, val primary: Color, val fontScale: Float, val baseFontScale: Float)

    private fun render(darkTheme: Boolean): Seen {
        var seen: Seen? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val base = LocalDensity.current.fontScale
            AppTheme(darkTheme = darkTheme) {
                seen = Seen(LocalAppColors.current, MaterialTheme.colorScheme.primary, LocalDensity.current.fontScale, base)
            }
        }
        /**
         * Running the looper lets the composition happen; without it seen stays null and the !!
         * below throws.
         */
        ShadowLooper.idleMainLooper()
        return seen!!
    }

    @Test
    fun lightThemeUsesTheWhitePaletteAndTheBrandAccent() {
        val seen = render(darkTheme = false)
        assertEquals(LightColors.background, seen.colors.background)
        assertEquals(LightColors.textPrimary, seen.colors.textPrimary)
        assertEquals(BrandColors.success, seen.colors.accent)
        assertEquals(BrandColors.alert, seen.colors.error)
        // The Material primary colour must equal the palette's accent.
        assertEquals(seen.colors.accent, seen.primary)
    }

    @Test
    fun darkThemeUsesTheNearBlackPalette() {
        val seen = render(darkTheme = true)
        assertEquals(DarkColors.background, seen.colors.background)
        assertEquals(DarkColors.textPrimary, seen.colors.textPrimary)
        assertEquals(DarkColors.warning, seen.colors.buttonFilled)
        assertEquals(BrandColors.success, seen.colors.accent)
    }

    @Test
    fun textSizeStepScalesTheFontButNotPastTwice() {
        TextSizeOptions.stepState.intValue = 3
        try {
            val seen = render(darkTheme = false)
            // Step 3 scales by 1.25 but never above 2: a base of 1.0 gives 1.25, and a base of 1.8
            // gives 2.0 instead of 2.25.
            assertEquals(minOf(seen.baseFontScale * 1.25f, 2f), seen.fontScale, 0.0001f)
        } finally {
            // Reset in finally, because stepState is shared with other tests.
            TextSizeOptions.stepState.intValue = 1
        }
        assertEquals("Extra large", TextSizeOptions.label(3, false))
        // A step outside the known ones, here 7, falls back to the Default label.
        assertEquals("Default", TextSizeOptions.label(7, false))
    }
}
