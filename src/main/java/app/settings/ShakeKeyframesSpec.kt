/*
 * Keyframes for a 360 ms side-to-side offset that alternates sign, shrinks, and settles at zero.
 */
package app.settings

import androidx.compose.animation.core.KeyframesSpec

internal val ShakeKeyframesSpec: KeyframesSpec.KeyframesSpecConfig<Float>.() -> Unit = {
    durationMillis = 360
    -18f at 50
    16f at 110
    -12f at 170
    8f at 230
    -4f at 290
    0f at 360
}
