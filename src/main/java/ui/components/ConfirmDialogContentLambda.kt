/*
 * Draws a confirmation dialog's content under a chosen layout direction. The constructor captures
 * the direction flag, theme colors, enter animation, and all dialog texts and callbacks. On
 * invoke, the flag becomes a LayoutDirection and is provided through LocalLayoutDirection, and the
 * result of ConfirmDialogContent is then built and called.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.theme.ExtendedColors

internal class ConfirmDialogContentLambda(
    private val isRtl: Boolean,
    private val colors: ExtendedColors,
    private val enterAnimation: Animatable<Float, AnimationVector1D>,
    private val icon: @Composable () -> Unit,
    private val title: String,
    private val message: String,
    private val isDestructive: Boolean,
    private val confirmText: String,
    private val onConfirm: () -> Unit,
    private val dismissText: String,
    private val onDismiss: () -> Unit,
) {
        /**
         * Must run inside composition, because it provides a composition local.
         */
        @Composable
        operator fun invoke() {
            // isRtl true gives Rtl and false gives Ltr, whatever direction the surrounding
            // composition already has.
            val layoutDirection = if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                // The returned composable is invoked inside the provider, so it sees the
                // overridden direction.
                ConfirmDialogContent(
                    colors,
                    enterAnimation,
                    icon,
                    title,
                    message,
                    isDestructive,
                    confirmText,
                    onConfirm,
                    dismissText,
                    onDismiss,
                )()
            }
        }
    }
