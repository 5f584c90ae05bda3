/*
 * Declares the app's single font family from six bundled Estedad weights and a Material 3
 * Typography that applies it to every text style with fixed sp sizes and line heights. AppTheme
 * passes this typography to MaterialTheme, so all of these sizes are scaled by the fontScale
 * AppTheme provides.
 */
package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import ir.tallarel.network.R

/**
 * Each Font entry ties one resource to one weight. A request for an unlisted weight such as Light
 * or Thin is resolved by Compose's font matching to a nearby listed weight, not to a separate
 * file.
 */
val fontFamily = FontFamily(
    Font(R.font.estedad_regular, FontWeight.Normal),
    Font(R.font.estedad_medium, FontWeight.Medium),
    Font(R.font.estedad_semibold, FontWeight.SemiBold),
    Font(R.font.estedad_bold, FontWeight.Bold),
    Font(R.font.estedad_extrabold, FontWeight.ExtraBold),
    Font(R.font.estedad_black, FontWeight.Black),
)

/**
 * Sizes step down from 28sp to 12sp, and the line-height ratio runs from about 1.29 for
 * displayLarge (36/28) up to 1.6 for bodyLarge (24/15). Only displayLarge sets letter spacing,
 * tightened by 0.2sp. titleSmall and labelLarge carry identical values. bodySmall's fractional
 * 12.5sp places it between labelSmall and labelMedium in size.
 */
val typography = Typography(
    displayLarge = TextStyle( fontSize = 28.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, letterSpacing = (-0.2).sp, lineHeight = 36.sp ),
    displayMedium = TextStyle( fontSize = 26.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, lineHeight = 34.sp ),
    displaySmall = TextStyle( fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, lineHeight = 32.sp ),
    headlineLarge = TextStyle( fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, lineHeight = 30.sp ),
    headlineMedium = TextStyle( fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, lineHeight = 28.sp ),
    headlineSmall = TextStyle( fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, lineHeight = 26.sp ),

    titleLarge = TextStyle( fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, lineHeight = 24.sp ),
    titleMedium = TextStyle( fontSize = 15.sp, fontWeight = FontWeight.SemiBold, fontFamily = fontFamily, lineHeight = 22.sp ),
    titleSmall = TextStyle( fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, lineHeight = 20.sp ),

    bodyLarge = TextStyle( fontSize = 15.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily, lineHeight = 24.sp ),
    bodyMedium = TextStyle( fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily, lineHeight = 22.sp ),
    bodySmall = TextStyle( fontSize = 12.5.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily, lineHeight = 19.sp ),

    labelLarge = TextStyle( fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, lineHeight = 20.sp ),
    labelMedium = TextStyle( fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily, lineHeight = 18.sp ),
    labelSmall = TextStyle( fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily, lineHeight = 16.sp ),
)
