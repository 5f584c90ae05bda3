/*
 * Immutable value holding a track length in seconds, a title and an artist, compared field by
 * field; the constructor checks nothing for null.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

public final class MusicMeta {
    public final int durationSec;
    public final String title;
    public final String artist;

    @Override
    public final int hashCode() {
        // Combines as (durationSec*31 + title)*31 + artist. For example, a 2-second track whose
        // title and artist hash to t and a gives (62 + t)*31 + a.
        return this.artist.hashCode() + (this.durationSec * 31 + this.title.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return (new StringBuilder("MusicMeta(durationSec=").append(this.durationSec).append(", title=").append(this.title).append(", artist=")).append(this.artist).append(")").toString();
    }

    public MusicMeta(int durationSec, String title, String artist) {
        this.durationSec = durationSec;
        this.title = title;
        this.artist = artist;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MusicMeta)) {
            return false;
        }
        MusicMeta musicMeta = (MusicMeta) obj;
        // Duration is compared first, so a differing length returns before either string is read.
        if (this.durationSec != musicMeta.durationSec || !Intrinsics.areEqual(this.title, musicMeta.title) || !Intrinsics.areEqual(this.artist, musicMeta.artist)) {
            return false;
        }
        return true;
    }
}
