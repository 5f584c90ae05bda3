/*
 * Returns a size whose shorter side is at most limit unchanged. For a larger size, as traced
 * below, the shorter side becomes limit and the longer side keeps the aspect ratio, with both
 * rounded down to even.
 */
package app.sizing;

import com.otaliastudios.transcoder.common.Size;

public final class MaxSizeScaler implements Scaler {
    public final int limit;

    public MaxSizeScaler(int size) {
        this.limit = size;
    }

    @Override
    public Size scale(Size src) {
        int outH = Integer.MAX_VALUE;
        int outW = limit;
        if (src.getMinor() <= limit && src.getMajor() <= Integer.MAX_VALUE) {
            return src;
        }

        float maxHeight = Integer.MAX_VALUE;
        float r = (float) src.getMinor() / src.getMajor();

        if (src.getMajor() / maxHeight >= (float) src.getMinor() / limit) {
            outW = (int) (maxHeight * r);
        } else {
            // For 1080x1920 with limit 720: r is 0.5625, outH is 1280, and the result is 720x1280.
            outH = (int) (limit / r);
        }

        // Round both sides down to even values
        if (outW % 2 != 0) outW -= 1;
        if (outH % 2 != 0) outH -= 1;

        return new Size(outW, outH);
    }
}
