/*
 * Turns a RectF and an int into an object, and maps PointFs.
 */
package app.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

public interface GeometryMapper {
    Object createRegion(RectF rectF, int i);
    PointF mapPoint(PointF pointF);
}
