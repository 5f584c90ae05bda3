/*
 * Holds three shared AudioProcessor resamplers: mode 1 takes the downsampling branch, 2 the
 * pass-through and 3 the upsampling branch.
 */
package app.config;

public interface ResampleModes {
    public static final AudioProcessor RESAMPLE_UP = new AudioProcessor(1);
    public static final AudioProcessor RESAMPLE_DOWN = new AudioProcessor(3);
    public static final AudioProcessor RESAMPLE_EQUAL = new AudioProcessor(2);
}
