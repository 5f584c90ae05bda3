/*
 * Rectangle paired with an integer rank, ordered by descending rank, plus a helper that grows a
 * rectangle to cover a point.
 */
package app.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

public final class RankedRect implements Comparable<RankedRect> {
    public final RectF rect;
    public final int rank;

    public RankedRect(RectF rectF, int i) {
        this.rect = rectF;
        this.rank = i;
    }

    @Override // java.lang.Comparable
    public final int compareTo(RankedRect rankedRect) {
        // Negation reverses the order: ranks 1, 3, 2 sort as 3, 2, 1.
        return -Integer.valueOf(this.rank).compareTo(Integer.valueOf(rankedRect.rank));
    }

    /**
     * Grows rectF in place.
     */
    public static void expandRect(RectF rectF, PointF pointF) {
        rectF.left = Math.min(rectF.left, pointF.x);
        rectF.top = Math.min(rectF.top, pointF.y);
        rectF.right = Math.max(rectF.right, pointF.x);
        rectF.bottom = Math.max(rectF.bottom, pointF.y);
    }
}
