package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Status colours defined on their own, apart from LightColors and DarkColors.
 */
object BrandColors {
    val success = Color(4278361054L)

    val warning = Color(4294514816L)
    val info = Color(4278237820L)
    val caution = Color(4294956032L)
    val alert = Color(4294189358L)
}
