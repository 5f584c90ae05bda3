package ui.compose.premium

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** One row of the premium feature list: a vector [icon], or else the drawable [iconRes]. */
data class PremiumFeature(
    val title: String,
    val description: String,
    val color: Color,
    val icon: ImageVector? = null,
    val iconRes: Int = 0,
)
