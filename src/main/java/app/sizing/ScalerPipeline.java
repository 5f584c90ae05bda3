/*
 * Scaler that either returns a fixed 720 by 1280 size whatever the input, or runs the input
 * through its list of scalers in sequence.
 */
package app.sizing;

import com.otaliastudios.transcoder.common.Size;

import java.util.ArrayList;
import java.util.List;

public final class ScalerPipeline implements Scaler {

    // Mode 0 holds a fixed size, otherwise a list of scalers applied in order
    public final int mode;
    public final Object value;

    public ScalerPipeline() {
        mode = 1;
        value = new ArrayList<>();
    }

    public ScalerPipeline(int i) {
        mode = 0;
        value = new Size(720, 1280);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Size scale(Size src) {
        switch (mode) {
            case 0:
                return (Size) value;
            default:
                // Each scaler receives the previous scaler's output; with an empty list, src comes
                // back unchanged.
                Size current = src;
                for (Scaler s : (List<Scaler>) value)
                    current = s.scale(current);

                return current;
        }
    }
}
