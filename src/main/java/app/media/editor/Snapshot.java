/*
 * Immutable pair of stroke and text lists, compared by list equality.
 */
package app.media.editor;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Snapshot of the doodle strokes and text overlays.
 *
 * @property strokes Doodle strokes.
 * @property texts   Text overlays.
 */
public final class Snapshot {
    public final List strokes;
    public final List texts;

    /**
     * Both lists must be non-null, or construction throws; they are stored as passed, so later
     * changes to the same list objects show through this snapshot and alter its equality and hash.
     */
    public Snapshot(List strokes, List texts) {
        Intrinsics.checkNotNullParameter(strokes, "strokes");
        Intrinsics.checkNotNullParameter(texts, "texts");
        this.strokes = strokes;
        this.texts = texts;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Snapshot)) return false;
        Snapshot o = (Snapshot) other;
        if (!Intrinsics.areEqual(this.strokes, o.strokes)) return false;
        return Intrinsics.areEqual(this.texts, o.texts);
    }

    @Override
    public int hashCode() {
        // Hash is the strokes hash times 31 plus the texts hash.
        return this.texts.hashCode() + (this.strokes.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "Snapshot(strokes=" + this.strokes + ", texts=" + this.texts + ")";
    }
}
