/*
 * Resizer whose getOutputSize calls scale, so implementers provide only scale.
 */
package app.sizing;

import com.otaliastudios.transcoder.common.Size;
import com.otaliastudios.transcoder.resize.Resizer;

public interface Scaler extends Resizer {
    Size scale(Size videoSize);

    @Override
    default Size getOutputSize(Size inputSize) {
        return scale(inputSize);
    }
}
