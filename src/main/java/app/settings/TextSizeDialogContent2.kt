/*
 * Wraps TextSizeDialogContent in a layout direction chosen by isRtl, so one flag drives both
 * right-to-left layout and the content's isPersian choice.
 */
package app.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.theme.ExtendedColors
import app.theme.TextSizeOptions

/**
 * Arguments are renamed on the way through: colors to palette, animatable to alpha, scale to
 * fontScale, selectedSize to sliderValue, sizeIndex to index.
 */
@Composable fun TextSizeDialogBody(scale: Float, sizeIndex: Int, animatable: Animatable<Float, AnimationVector1D>, selectedSize: MutableIntState, colors: ExtendedColors, onDismiss: () -> Unit, isRtl: Boolean) { val direction = if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr; CompositionLocalProvider(LocalLayoutDirection provides direction) { TextSizeDialogContent(palette = colors, alpha = animatable, isPersian = isRtl, textSizeFormatter = TextSizeOptions, onDismiss = onDismiss, fontScale = scale, sliderValue = selectedSize, index = sizeIndex) } }
