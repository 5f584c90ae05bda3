/*
 * Declares a contract for writing a source sample buffer into a larger target, with shared
 * AudioProcessor configs and one InsertStretcher instance.
 */
package app.audio2;

import app.config.AudioProcessor;

import java.nio.ShortBuffer;

public interface AudioStretcher {

    static final AudioProcessor configSix = new AudioProcessor(6);
    static final AudioProcessor configFour = new AudioProcessor(4);
    static final InsertStretcher insertStretcher = new InsertStretcher();


    void insert(ShortBuffer source, ShortBuffer target, int channels);
}
