package app.theme;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.Shapes;
import androidx.compose.ui.unit.Dp;

public abstract class AppShapes {

    /**
     * Corner radii grow with the slot size, from 6 dp for extraSmall up to 28 dp for extraLarge,
     * with all four corners rounded equally.
     */
    public static final Shapes shapes = new Shapes(
            /* extraSmall */ RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(6)),
            /* small */      RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(10)),
            /* medium */     RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(14)),
            /* large */      RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(18)),
            /* extraLarge */ RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(28))
    );
}
