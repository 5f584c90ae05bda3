/*
 * Bundles a block of 16-bit samples with a start time in microseconds, a time-stretch factor and a
 * callback to run on release, as an immutable value with field-by-field equality. EMPTY supplies a
 * shared zero-length instance at time 0 with stretch 0.0, whose release does nothing.
 */
package app.audio;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.nio.ShortBuffer;

public final class Chunk {

    public static final Chunk EMPTY;
    public final ShortBuffer buffer;

    public final Function0 release;
    public final double timeStretch;
    public final long timeUs;

    static {
        ShortBuffer allocate = ShortBuffer.allocate(0);
        Intrinsics.checkNotNullExpressionValue(allocate, "allocate(0)");
        EMPTY = new Chunk(allocate, 0L, 0.0d, () -> kotlin.Unit.INSTANCE);
    }

    public Chunk(ShortBuffer buffer, long timeUs, double timeStretch, Function0 release) {
        this.buffer = buffer;
        this.timeUs = timeUs;
        this.timeStretch = timeStretch;
        this.release = release;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Chunk)) {
            return false;
        }
        Chunk chunk = (Chunk) other;
        // ShortBuffer equality compares only the elements between position and limit, so the
        // result depends on each buffer's current position and limit, and moving either changes
        // both equals and hashCode.
        if (!Intrinsics.areEqual(this.buffer, chunk.buffer)) {
            return false;
        }
        if (this.timeUs != chunk.timeUs) {
            return false;
        }
        if (Double.compare(this.timeStretch, chunk.timeStretch) != 0) {
            return false;
        }
        // A lambda that does not override equals is compared by identity, so two chunks built with
        // separate but identical release lambdas are not equal.
        return Intrinsics.areEqual(this.release, chunk.release);
    }

    @Override
    public int hashCode() {
        int hashCode = this.buffer.hashCode() * 31;
        long timeUs = this.timeUs;
        long doubleToLongBits = Double.doubleToLongBits(this.timeStretch);
        // Each long is folded to an int by xor-ing its two halves, as Long.hashCode does, and the
        // fields are mixed with factor 31 in the same order that equals checks them.
        return this.release.hashCode() + ((((hashCode + ((int) (timeUs ^ (timeUs >>> 32)))) * 31) + ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32)))) * 31);
    }

    @Override
    public String toString() {
        return "Chunk(buffer=" + this.buffer + ", timeUs=" + this.timeUs + ", timeStretch=" + this.timeStretch + ", release=" + this.release + ")";
    }
}
