/*
 * Fills a lazy list with one Chip per item, labelled with faName or enName depending on
 * useFirstLabel. A chip is marked selected by comparing its ratio with the shared selected value.
 * Each chip gets its own CropStateUpdater built from the same shared states, scope and animatable,
 * so a click on any chip acts on one common crop state.
 */
package app.media.editor

import android.graphics.Bitmap
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope

class LazyRowContent(
    private val items: List<RatioOption>,
    private val useFirstLabel: Boolean,
    private val selectedValue: MutableState<Float?>,
    private val selectedIndex: MutableIntState,
    private val overrideValue: MutableState<Bitmap?>,
    private val itemWidth: Float,
    private val widthState: MutableState<IntSize>,
    private val heightState: MutableState<Rect>,
    private val startState: MutableFloatState,
    private val endState: MutableFloatState,
    private val hoverState: MutableState<Offset>,
    private val scope: CoroutineScope,
    private val animatable: Animatable<Float, AnimationVector1D>
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        p1.itemsIndexed(items) { _, item ->
            val label = if (useFirstLabel) item.faName else item.enName
            val selectedRatio = selectedValue.value
            val itemRatio = item.ratio
            // Null on both sides selects the item without a ratio; otherwise both must be non-null
            // and equal, so selected 1.5 matches item 1.5 but selected null never matches item
            // 1.0.
            Chip(
                label, if (selectedRatio == null) itemRatio == null
                else itemRatio != null && selectedRatio.toFloat() == itemRatio.toFloat(),
                CropStateUpdater(
                    item,
                    selectedValue,
                    selectedIndex,
                    overrideValue,
                    itemWidth,
                    widthState,
                    heightState,
                    startState,
                    endState,
                    hoverState,
                    scope,
                    animatable
                )
            )
        }
    }
}
