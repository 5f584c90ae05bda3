/*
 * Shared default settings value, built once as an AudioProcessor.
 */
package app.http2;

import app.config.AudioProcessor;

public interface Http2Constants {
    AudioProcessor DEFAULT_SETTINGS = new AudioProcessor(9);
}
