package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

object AppShapes {

    /**
     * Corner radii grow with the slot size, from 6 dp for extraSmall up to 28 dp for extraLarge,
     * with all four corners rounded equally.
     */
    val shapes = Shapes(
            /* extraSmall */ RoundedCornerShape(6.dp),
            /* small */      RoundedCornerShape(10.dp),
            /* medium */     RoundedCornerShape(14.dp),
            /* large */      RoundedCornerShape(18.dp),
            /* extraLarge */ RoundedCornerShape(28.dp)
    )
}
