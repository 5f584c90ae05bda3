/*
 * Spreads mono or interleaved stereo source frames evenly across a larger target buffer and fills
 * the gaps with quiet random-noise frames.
 */
package app.audio2;

import java.nio.ShortBuffer;
import java.util.Random;

public final class InsertStretcher implements AudioStretcher {

    public static final Random random = new Random();

    @Override
    public final void insert(
        ShortBuffer source,
        ShortBuffer target,
        int config
    ) {
        // The target must be strictly larger than the source, because the extra room is what the
        // noise fills.
        if (source.remaining() >= target.remaining()) {
            throw new IllegalArgumentException(
                "Illegal use of AudioStretcher.INSERT"
            );
        }
        if (config != 1 && config != 2) {
            throw new IllegalArgumentException(
                "Illegal use of AudioStretcher.INSERT. Channels:" + config
            );
        }

        int sourceRemaining = source.remaining() / config;
        // Noise frames are the extra samples divided by the channel count, rounded down. For
        // example, stereo with 10 source and 15 target samples gives 5 source frames and 2 noise
        // frames.
        int targetRemaining = (int) Math.floor(
            (target.remaining() - source.remaining()) / (double)config
        );
        float sourceTotal = sourceRemaining;
        float targetTotal = targetRemaining;

        // Both ratios start at 1 and fall toward 0. Each step emits whichever side has more of its
        // share left, and ties go to the source.
        float ratioSource = sourceRemaining / (float)sourceRemaining;
        float ratioTarget = targetRemaining / (float)targetRemaining;

        // Spreads low-level random noise frames between the source frames
        while (sourceRemaining > 0 && targetRemaining > 0) {
            // Trace for mono, 4 source and 2 noise frames: copy (0.75), noise (0.5), copy (0.5),
            // copy (0.25), noise (0), giving S N S S N. The loop stops once either count reaches
            // zero.
            if (ratioSource >= ratioTarget) {
                target.put(source.get());
                if (config == 2) target.put(source.get());
                sourceRemaining--;
                ratioSource = sourceRemaining / sourceTotal;
            } else {
                target.put((short) random.nextInt(300));
                if (config == 2) target.put((short) random.nextInt(300));
                targetRemaining--;
                ratioTarget = targetRemaining / targetTotal;
            }
        }
    }
}
