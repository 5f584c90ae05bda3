/*
 * Light palette as fixed colour constants. Several share one value: background, surface, disabled
 * and error; border and divider; textPrimary and warning. Changing one of these does not change
 * the others.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/** Palette with dark text on a white background. */
object LightColors {
    val accent = Color(4289378498L)

    val background = Color(4294967295L)

    val border = Color(4293915636L)

    val disabled = Color(4294967295L)

    val divider = Color(4293915636L)

    val error = Color(4294967295L)

    val like = Color(1711276032)

    val repost = Color(4293388778L)

    val surface = Color(4294967295L)

    val surfaceSecondary = Color(4294441465L)

    val textPrimary = Color(4279178265L)

    val textSecondary = Color(4283655281L)

    val warning = Color(4279178265L)
}
