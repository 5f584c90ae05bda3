/*
 * Immutable playback snapshot of one item holding a playing flag, progress, position, speed,
 * repeat flag and duration. copy$default builds a changed copy, taking each field either from an
 * argument or from the old snapshot according to a mask bit. equals and hashCode cover all seven
 * fields, with floats compared through Float.compare.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;


public final class NowPlaying {
    public final int durationMs;
    public final VoiceItem item;
    public final int positionMs;
    public final float progress;
    public final boolean repeat;
    public final boolean playing;
    public final float speed;

    /**
     * item is stored without a null check, yet hashCode calls item.hashCode, so hashing needs a
     * non-null item.
     */
    public NowPlaying(VoiceItem voiceItem, boolean playing, float progress, int positionMs, float speed, boolean repeat, int durationMs) {
        this.item = voiceItem;
        this.playing = playing;
        this.progress = progress;
        this.positionMs = positionMs;
        this.speed = speed;
        this.repeat = repeat;
        this.durationMs = durationMs;
    }

    // Each set bit in mask takes that value from nowPlaying instead of the argument.
    public static NowPlaying copy$default(NowPlaying nowPlaying, boolean playing, float progress, int positionMs, float speed, boolean repeat, int mask) {
        // Bit 1 is the only way item gets a value. Without it item is null and the check below
        // throws, so callers must set bit 1.
        VoiceItem voiceItem = (mask & 1) != 0 ? nowPlaying.item : null;
        if ((mask & 2) != 0) {
            playing = nowPlaying.playing;
        }
        boolean newPlaying = playing;
        if ((mask & 4) != 0) {
            progress = nowPlaying.progress;
        }
        float newProgress = progress;
        if ((mask & 8) != 0) {
            positionMs = nowPlaying.positionMs;
        }
        int newPositionMs = positionMs;
        if ((mask & 16) != 0) {
            speed = nowPlaying.speed;
        }
        float newSpeed = speed;
        if ((mask & 32) != 0) {
            repeat = nowPlaying.repeat;
        }
        boolean newRepeat = repeat;
        // durationMs has no argument: bit 64 keeps the old value, otherwise it becomes 0. Example:
        // mask 125 (1+4+8+16+32+64) keeps every field except playing, which comes from the
        // argument.
        int newDurationMs = (mask & 64) != 0 ? nowPlaying.durationMs : 0;
        Intrinsics.checkNotNullParameter(voiceItem, "item");
        return new NowPlaying(voiceItem, newPlaying, newProgress, newPositionMs, newSpeed, newRepeat, newDurationMs);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NowPlaying)) {
            return false;
        }
        NowPlaying nowPlaying = (NowPlaying) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        return Intrinsics.areEqual(this.item, nowPlaying.item)
            && this.playing == nowPlaying.playing
            && Float.compare(this.progress, nowPlaying.progress) == 0
            && this.positionMs == nowPlaying.positionMs
            && Float.compare(this.speed, nowPlaying.speed) == 0
            && this.repeat == nowPlaying.repeat
            && this.durationMs == nowPlaying.durationMs;
    }

    public final int hashCode() {
        int hash = ((this.item.hashCode() * 31) + (this.playing ? 1231 : 1237)) * 31;
        hash = ((hash + Float.hashCode(this.progress)) * 31 + this.positionMs) * 31;
        // Booleans map to 1231 or 1237 as in Boolean.hashCode. Float.hashCode follows the same
        // bit-level equality as Float.compare, so hash and equals agree.
        return ((hash + Float.hashCode(this.speed)) * 31 + (!this.repeat ? 1237 : 1231)) * 31 + this.durationMs;
    }

    public final String toString() {
        // The printed prefix is "Now(", not the class name.
        StringBuilder sb = new StringBuilder("Now(item=");
        sb.append(this.item);
        sb.append(", playing=");
        sb.append(this.playing);
        sb.append(", progress=");
        sb.append(this.progress);
        sb.append(", positionMs=");
        sb.append(this.positionMs);
        sb.append(", speed=");
        sb.append(this.speed);
        sb.append(", repeat=");
        sb.append(this.repeat);
        sb.append(", durationMs=");
        return sb.append(this.durationMs).append(")").toString();
    }
}
