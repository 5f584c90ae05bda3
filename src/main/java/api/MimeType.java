/*
 * Immutable value tying a MIME string to a file extension and a MimeKind; equality checks all
 * three fields, mime and ext by equals and kind by reference.
 */
package api;

import kotlin.jvm.internal.Intrinsics;

public final class MimeType {
    public final String ext;
    public final String mime;
    public final MimeKind kind;
    public MimeType(String mime, String ext, MimeKind kind) {
        this.mime = mime;
        this.ext = ext;
        this.kind = kind;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        boolean sameType = obj instanceof MimeType;
        if (!sameType) {
            return false;
        }
        MimeType mimeType = (MimeType) obj;
        if (!Intrinsics.areEqual(this.mime, mimeType.mime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ext, mimeType.ext)) {
            return false;
        }
        return this.kind == mimeType.kind;
    }

    @Override
    public final int hashCode() {
        // Hash is (mime*31 + ext)*31 + kind, so objects equal under equals hash alike; all three
        // fields must be non-null here since each is dereferenced.
        return this.kind.hashCode() + (this.mime.hashCode() * 31 + this.ext.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "Type(mime=" + this.mime + ", ext=" + this.ext + ", kind=" + this.kind + ")";
    }
}
